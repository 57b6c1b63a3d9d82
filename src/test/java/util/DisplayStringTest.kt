/*
 * Runs under Robolectric so toDisplayString can read the application label. A non-blank string
 * comes back as is, while null or a blank string gives the app's name.
 */
package util

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisplayStringTest {

    @Test
    fun settingValueOrAppName() {
        val context = RuntimeEnvironment.getApplication()
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        assertEquals("My loans", "My loans".toDisplayString(context))
        assertEquals(appName, null.toDisplayString(context))
        assertEquals(appName, "  ".toDisplayString(context))
    }
}
