package app.documents

import android.content.Context
import android.widget.ImageView
import app.contacts3.Profile
import com.squareup.picasso.Callback
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import io.reactivex.Completable
import okhttp3.OkHttpClient

/** Loads profile pictures and other remote images through the app's HTTP client. */
class PicassoUtils(context: Context, client: OkHttpClient) {

    private val picasso: Picasso = Picasso.Builder(context.applicationContext)
        .downloader(OkHttp3Downloader(client))
        .build()

    fun load(url: String): RequestCreator = picasso.load(url.takeIf { it.isNotBlank() })

    /** Drops the load pending for [view], so it no longer lands there. */
    fun cancelRequest(view: ImageView) = picasso.cancelRequest(view)

    /** Drops every pending load tagged with [tag], with its callback. */
    fun cancelTag(tag: Any) = picasso.cancelTag(tag)

    /**
     * Fetches the profile's photo and logo into Picasso's caches, so later screens show them at
     * once. Blank addresses are skipped; completes when every image is fetched, errors with the
     * first failure.
     */
    fun preloadImages(profile: Profile): Completable =
        Completable.merge(listOf(profile.photoUrl, profile.logoUrl).filter { it.isNotBlank() }.distinct().map(::fetch))

    private fun fetch(url: String): Completable = Completable.create { emitter ->
        load(url).fetch(object : Callback {
            override fun onSuccess() = emitter.onComplete()
            override fun onError(e: Exception) = emitter.tryOnError(e).let { }
        })
    }
}
