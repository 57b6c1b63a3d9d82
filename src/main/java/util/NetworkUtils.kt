package util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.Toolbar
import app.analytics.LogUtils
import app.contacts3.Profile
import app.documents.PicassoUtils
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Network checks for screens, and the profile branding those screens load over the network.
 */
object NetworkUtils {

    /** True when the device has a connected default network (see [GlobalApplication.isNetworkAvailable]). */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean =
        (context.applicationContext as GlobalApplication).isNetworkAvailable()

    @JvmStatic
    fun noNetworkMessage(context: Context): String = context.getString(R.string.not_connected_message)

    /**
     * Shows the [profile]'s company logo in the activity's toolbar once it is loaded. Nothing is
     * loaded offline or when the profile has no logo.
     */
    @JvmStatic
    fun bindBranding(activity: Activity, profile: Profile, picassoUtils: PicassoUtils, logUtils: LogUtils) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar) ?: return
        if (profile.logoUrl.isBlank() || !isNetworkAvailable(activity)) return
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                toolbar.logo = BitmapDrawable(activity.resources, bitmap)
                logUtils.trackAction("PROFILE_branding")
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                toolbar.logo = null
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        // Picasso keeps targets weakly; the toolbar holds this one until the load ends.
        toolbar.tag = target
        picassoUtils.load(profile.logoUrl).into(target)
    }
}
