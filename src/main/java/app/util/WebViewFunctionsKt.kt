package app.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Browser
import com.ralmetia.contacts.controllers.SocialLinkActivity

/**
 * Opens [url] in the app's own web view screen, with the given request headers, for a result under
 * [requestCode]. [allowAccept] goes along as the "allow_accept" extra (whether the page may be
 * accepted from that screen).
 */
fun openWebView(activity: Activity, url: String, headers: Bundle?, allowAccept: Boolean, requestCode: Int) {
    val intent = Intent(activity, SocialLinkActivity::class.java)
        .putExtra("link", url)
        .putExtra("allow_accept", allowAccept)
    if (headers != null) intent.putExtra(Browser.EXTRA_HEADERS, headers)
    activity.startActivityForResult(intent, requestCode)
}
