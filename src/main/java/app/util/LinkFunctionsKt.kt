package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.contacts3.ContactLink
import app.core.SessionStorage
import interceptor.SnInterceptor

/**
 * Opens a contact's link in a Custom Tab when the browser supports them, else in the browser. An
 * internal link (a page of the lender's portal) goes with the signed-in user's session token, as
 * the app's own requests do, so the page opens signed in.
 */
fun openLink(activity: Activity, link: ContactLink, customTabSupported: Boolean) {
    openCustomTab(activity, link.url, sessionHeaders(activity, link), customTabSupported)
}

@JvmName("openLinkOf")
fun Activity.openLink(link: ContactLink, customTabSupported: Boolean) = openLink(this, link, customTabSupported)

/** From a context that may be no activity: the link opens in the browser, in a task of its own. */
fun Context.openLink(link: ContactLink) {
    if (this is Activity) return openLink(this, link, false)
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    sessionHeaders(this, link)?.let { intent.putExtra(android.provider.Browser.EXTRA_HEADERS, it) }
    startActivity(intent)
}

private fun sessionHeaders(context: Context, link: ContactLink): Bundle? {
    if (!link.isInternal) return null
    val token = SessionStorage(context).read("token")
    if (token.isNullOrEmpty()) return null
    return Bundle().apply { putString(SnInterceptor.HEADER, "Token token=$token") }
}
