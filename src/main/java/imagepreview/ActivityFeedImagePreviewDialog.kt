package imagepreview

import android.content.Context
import com.squareup.picasso.Picasso

/**
 * The activity feed's image preview. The application sets up, at start, the one Picasso instance
 * the previews (and every other Picasso.get() caller) load through.
 */
object ActivityFeedImagePreviewDialog {

    /**
     * Makes Picasso's process-wide instance from the application context. A process keeps the
     * first instance: a second call (another Application object in the same process, as under
     * tests) leaves it in place.
     */
    @JvmStatic
    fun initPicasso(context: Context) {
        try {
            Picasso.setSingletonInstance(Picasso.Builder(context.applicationContext).build())
        } catch (alreadySet: IllegalStateException) {
            // Picasso refuses a second singleton; the first one keeps serving.
        }
    }
}
