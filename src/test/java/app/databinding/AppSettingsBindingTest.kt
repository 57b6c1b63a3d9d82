/*
 * Inflates the generated AppSettingsBinding under the app theme and checks that each bound field
 * is the same view object found by id in the inflated tree. The check covers the nested toolbar
 * binding and its footer.
 */
package app.databinding

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppSettingsBindingTest {

    @Test
    fun inflatesItsLayoutAndFindsViewsByIdIncludingTheIncludedToolbar() {
        // Wrapping the application in the app theme lets the layout resolve theme attributes
        // during inflation.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = AppSettingsBinding.inflate(LayoutInflater.from(context))

        assertSame(binding.appVersion, binding.root.findViewById(R.id.app_version))
        assertSame(binding.avatarPic, binding.root.findViewById(R.id.avatar_pic))
        assertSame(binding.settingsProgress, binding.root.findViewById(R.id.settings_progress))
        assertEquals(R.id.top_toolbar, binding.topToolbar.root.id)
        assertSame(binding.topToolbar.title, binding.topToolbar.root.findViewById(R.id.title))
        assertEquals(R.id.footer, binding.topToolbar.footer.root.id)
    }
}
