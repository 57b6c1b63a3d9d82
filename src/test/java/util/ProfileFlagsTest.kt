/*
 * Under Robolectric, isProfileFlagSet is false in a fresh application and true once
 * LAST_PROFILE_UPDATE holds a value written through Preferences.
 */
package util

import com.ralmetia.core.data.LongPrefKey
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.Preferences

@RunWith(RobolectricTestRunner::class)
class ProfileFlagsTest {

    @Test
    fun profileFlagIsSetOnceAProfileUpdateIsStamped() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(app.isProfileFlagSet())

        Preferences(app).putLong(LongPrefKey.LAST_PROFILE_UPDATE, 1_000L)
        assertTrue(app.isProfileFlagSet())
    }
}
