/*
 * Publishes the app's launcher shortcuts to the system. updateShortcuts picks the shortcuts the
 * user's current permissions allow and replaces the whole dynamic set. shortcut builds each entry.
 * Call updateShortcuts again after sign-in, sign-out or a permission change, or stale shortcuts
 * stay on the launcher.
 */
package app.documents

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import app.core.UserPermissions
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.loans.client.R

/**
 * The app's launcher shortcuts (calculator, scanner, loans, my loan), as the signed-in user's
 * permissions allow; none while signed out. Each opens the start screen with its APP_SHORTCUT key.
 */
class CService(private val context: Context, private val permissions: UserPermissions) {

    fun updateShortcuts() {
        // ShortcutManager exists only from API 25 (N_MR1), so older devices get nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return
        val manager = context.getSystemService(ShortcutManager::class.java) ?: return
        // listOfNotNull drops each entry whose takeIf test fails. The list order sets priority for
        // the cap below. When signed out, the empty list clears any shortcuts already published.
        val shortcuts = if (!permissions.isAuthenticated()) emptyList() else listOfNotNull(
            shortcut("SHORTCUT_CALC", R.string.shortcut_calculator).takeIf { permissions.hasPermission("user_has_calculator") },
            shortcut("SHORTCUT_SCANNER", R.string.shortcut_scanner).takeIf { permissions.hasScannerAccess() },
            shortcut("SHORTCUT_LO_LOANS", R.string.shortcut_loans).takeIf { permissions.isServicer() && permissions.hasPermission("user_has_loans") },
            shortcut("SHORTCUT_BORROWER_MY_LOAN", R.string.shortcut_my_loan).takeIf { permissions.isAppUser() }
        )
        // If the system allows three per activity and all four pass, "my loan" is dropped.
        manager.dynamicShortcuts = shortcuts.take(manager.maxShortcutCountPerActivity)
    }

    /**
     * The key serves as both the shortcut id and the APP_SHORTCUT extra. ShortcutInfo needs an
     * intent with an action, which is why ACTION_VIEW is set.
     */
    private fun shortcut(key: String, label: Int): ShortcutInfo =
        ShortcutInfo.Builder(context, key)
            .setShortLabel(context.getString(label))
            .setIcon(Icon.createWithResource(context, R.drawable.splash_img))
            .setIntent(
                Intent(context, RalmeTiaMain::class.java)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("APP_SHORTCUT", key)
                    .putExtra("SKIP_SPLASH_ANIM", true)
            )
            .build()
}
