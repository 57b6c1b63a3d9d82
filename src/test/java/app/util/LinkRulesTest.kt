/*
 * Checks that openLink adds the session token as an Authorization header in Browser.EXTRA_HEADERS
 * only for links marked internal. The test calls it both as a plain function and as an extension
 * on the activity, and reads each started intent through the activity's shadow.
 */
package app.util

import android.app.Activity
import android.provider.Browser
import app.contacts3.ContactLink
import app.core.SessionStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinkRulesTest {

    @Test
    fun onlyInternalLinksCarryTheSessionToken() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The token must be stored before openLink runs, because openLink reads it from the
        // session.
        SessionStorage(activity).putString("token", "T1")

        openLink(activity, ContactLink(url = "https://portal.example.com/a", isInternal = true), false)
        val internal = shadowOf(activity).nextStartedActivity
        assertEquals("https://portal.example.com/a", internal.dataString)
        // The header value is the stored token prefixed with "Token token=".
        assertEquals("Token token=T1", internal.getBundleExtra(Browser.EXTRA_HEADERS)!!.getString("Authorization"))

        activity.openLink(ContactLink(url = "https://example.com/b"), true)
        // The safe calls let the check pass whether the headers bundle is missing altogether or
        // simply has no Authorization entry.
        assertNull(shadowOf(activity).nextStartedActivity.getBundleExtra(Browser.EXTRA_HEADERS)?.getString("Authorization"))
    }
}
