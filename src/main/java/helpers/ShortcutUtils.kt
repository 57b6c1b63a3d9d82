package helpers

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.contacts3.Profile
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.Maybe

/**
 * The home-screen shortcut that opens the app under the loan officer's name: created on the
 * user's request in the settings, and kept up to date with the profile when it loads.
 */
class ShortcutUtils(private val context: Context) {

    /**
     * Asks the launcher to pin the shortcut. True when the request went out, false when the
     * launcher takes no pinned shortcuts.
     */
    fun createShortcut(profile: Profile): Maybe<Boolean> = Maybe.fromCallable {
        ShortcutManagerCompat.isRequestPinShortcutSupported(context) &&
            ShortcutManagerCompat.requestPinShortcut(context, shortcutFor(profile), null)
    }

    /**
     * Rewrites a pinned shortcut with the profile's current name. Without force, only a shortcut
     * the user pinned is touched; with it, the shortcut is also published among the dynamic ones.
     * Completes empty when there is nothing to update.
     */
    fun updateShortcuts(profile: Profile, force: Boolean): Maybe<Boolean> = Maybe.fromCallable<Boolean> {
        val info = shortcutFor(profile)
        val pinned = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
            .any { it.id == SHORTCUT_ID }
        when {
            pinned -> ShortcutManagerCompat.updateShortcuts(context, listOf(info))
            force -> ShortcutManagerCompat.pushDynamicShortcut(context, info).let { true }
            else -> null
        }
    }

    private fun shortcutFor(profile: Profile): ShortcutInfoCompat {
        val label = profile.fullName.ifBlank { context.getString(R.string.app_name) }
        return ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
            .setShortLabel(label)
            .setIcon(IconCompat.createWithResource(context, R.drawable.splash_img))
            .setIntent(
                Intent(context, RalmeTiaMain::class.java)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("SKIP_SPLASH_ANIM", true)
            )
            .build()
    }

    companion object {
        const val SHORTCUT_ID = "loan_officer_shortcut"
    }
}
