package app.documents

import android.content.Context
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import okhttp3.OkHttpClient

/** Loads profile pictures and other remote images through the app's HTTP client. */
class PicassoUtils(context: Context, client: OkHttpClient) {

    private val picasso: Picasso = Picasso.Builder(context.applicationContext)
        .downloader(OkHttp3Downloader(client))
        .build()

    fun load(url: String): RequestCreator = picasso.load(url)
}
