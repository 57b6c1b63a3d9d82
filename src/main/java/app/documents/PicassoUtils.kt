package app.documents

import app.contacts3.Profile
import com.ralmetia.GlobalApplication
import com.squareup.picasso.Callback
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.OkHttpClient

/**
 * The app's image loader: a Picasso that downloads through the app's OkHttp client (so images on
 * the lending portal get the session's headers), and the preloading of a profile's images.
 */
class PicassoUtils(application: GlobalApplication, client: OkHttpClient) {

    private val picasso: Picasso = Picasso.Builder(application)
        .downloader(OkHttp3Downloader(client))
        .build()

    /** A request for the image at url; a blank or missing url shows the placeholder only. */
    fun load(url: String?): RequestCreator = picasso.load(url?.takeUnless { it.isBlank() })

    /**
     * Fetches the profile's photo, company logo and banner into the cache. Completes when all are
     * fetched, fails with the first failure.
     */
    fun preloadImages(profile: Profile): Completable =
        Completable.merge(
            listOfNotNull(profile.photo?.url, profile.company?.logoUrl, profile.company?.bannerUrl)
                .filter { it.isNotBlank() }
                .distinct()
                .map(::fetch)
        )

    private fun fetch(url: String): Completable = Completable.create { emitter ->
        picasso.load(url).fetch(object : Callback {
            override fun onSuccess() = emitter.onComplete()
            override fun onError(e: Exception) = emitter.tryOnError(e).let { }
        })
    }.subscribeOn(AndroidSchedulers.mainThread())
}
