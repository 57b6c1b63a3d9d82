package app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens a web page in a Custom Tab when a browser supports them, else in the browser, with the
 * given request headers in both cases.
 */
fun openCustomTab(activity: Activity, url: String, headers: Bundle?, customTabSupported: Boolean) {
    val intent = if (customTabSupported) {
        CustomTabsIntent.Builder().setShowTitle(true).build().intent.setData(Uri.parse(url))
    } else {
        Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }
    if (headers != null) intent.putExtra(Browser.EXTRA_HEADERS, headers)
    activity.startActivity(intent)
}
