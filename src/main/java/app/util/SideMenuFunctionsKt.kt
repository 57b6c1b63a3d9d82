package app.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.analytics.LogUtils
import app.contacts3.Profile
import app.documents.PicassoUtils
import com.ralmetia.core.views.SNDrawerLayout

/** Fills the screen's side menu (the SNDrawerLayout in its layout) for the signed-in user. */
fun configureSideMenu(activity: AppCompatActivity, profile: Profile) {
    (activity.window.decorView.firstOfType(SNDrawerLayout::class.java) as SNDrawerLayout?)?.setUpSideMenu(activity, profile)
}

@JvmName("configureSideMenuOf")
fun AppCompatActivity.configureSideMenu(profile: Profile) = configureSideMenu(this, profile)

/**
 * Binds the loan officer's compliance footer (copyright, privacy and consumer-access links, logos)
 * found in the screen's content, as list holders bind theirs.
 */
fun setupComplianceFooter(activity: Activity, profile: Profile, picassoUtils: PicassoUtils, logUtils: LogUtils) {
    val content = activity.findViewById<View>(android.R.id.content) ?: return
    object : RecyclerView.ViewHolder(content) {}
        .bindComplianceFooter(profile, picassoUtils, logUtils, footerExtras = false, showWatermark = false)
}

@JvmName("setupComplianceFooterOf")
fun Activity.setupComplianceFooter(profile: Profile, picassoUtils: PicassoUtils, logUtils: LogUtils) =
    setupComplianceFooter(this, profile, picassoUtils, logUtils)

private fun View.firstOfType(type: Class<out View>): View? {
    if (type.isInstance(this)) return this
    if (this is ViewGroup) {
        for (i in 0 until childCount) getChildAt(i).firstOfType(type)?.let { return it }
    }
    return null
}
