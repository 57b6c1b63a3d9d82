/*
 * Checks the launcher shortcuts the app publishes for each signed-in role and the home-screen
 * shortcut the settings screen pins. The open helper starts the main routing screen from an
 * intent, waits until it starts another activity and builds that one, so every shortcut is judged
 * by the screen it finally reaches. signIn saves a session and then goes through open, so
 * shortcuts are published by the normal start path. Shortcut lists are read from the platform
 * ShortcutManager as Robolectric provides it.
 */
package com.ralmetia.auth.controllers

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import android.view.View
import app.core.SessionStorage
import com.ralmetia.calc.controllers.CalculatorWebActivity
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.loans.client.R
import com.ralmetia.loans.client.activities.LoanListActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.scanner.controllers.ScannerMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class AppShortcutJobTest {

    @get:Rule
    val backend = AppBackend()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read asks the current application for the service.
     */
    private val shortcuts get() = app.getSystemService(ShortcutManager::class.java)

    /** Starts the start screen from [intent] and opens the screen it routes to. */
    private fun open(intent: Intent): Activity {
        // Clears activities queued by earlier steps, so the wait below sees only what this launch
        // starts.
        shadowOf(app).clearNextStartedActivities()
        Robolectric.buildActivity(RalmeTiaMain::class.java, intent).setup()
        var next: Intent? = null
        backend.waitFor { next = shadowOf(app).nextStartedActivity; next != null }
        // asSubclass throws ClassCastException if the routed class is not an Activity.
        val cls = Class.forName(next!!.component!!.className).asSubclass(Activity::class.java)
        // Built with the routed intent itself, so its extras reach the destination screen.
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    private fun signIn(vararg session: Pair<String, String>) {
        // The caller's pairs come first and the timestamp last; with duplicate keys mapOf keeps
        // the last, so a caller's own session_last_updated would be replaced.
        SessionStorage(app).saveSession(mapOf(*session, "session_last_updated" to System.currentTimeMillis().toString()))
        open(Intent(app, RalmeTiaMain::class.java).putExtra("SKIP_SPLASH_ANIM", true))
    }

    @Test
    fun eachLauncherShortcutOfTheUsersRoleOpensItsScreen() {
        signIn("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer", "user_has_calculator" to "true",
            "user_has_scanner" to "true", "user_has_loans" to "true")
        // Opens every published shortcut and maps its label to the class it lands on; associate
        // keeps the last entry when two labels are equal.
        val officer = shortcuts.dynamicShortcuts.associate { it.shortLabel.toString() to open(it.intent!!).javaClass }
        assertEquals(mapOf("Loans" to LoanListActivity::class.java, "Scan a document" to ScannerMain::class.java,
            "Calculators" to CalculatorWebActivity::class.java), officer)

        // Signing in again with another role replaces the session; the expected map then holds one
        // entry, so the earlier role's shortcuts must be gone.
        signIn("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user")
        val borrower = shortcuts.dynamicShortcuts.associate { it.shortLabel.toString() to open(it.intent!!).javaClass }
        assertEquals(mapOf("My loan" to NewMyLoanActivity::class.java), borrower)
    }

    @Test
    fun settingsPinTheLoanOfficersShortcutThatOpensTheAppWhereTheLauncherTakesOne() {
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The profile answer supplies the first and last name that the pinned shortcut's label is
        // expected to join.
        backend.answers["/app_api/v1/profile.json"] = """{"guid":"s-lars","first_name":"Lars","last_name":"Olsen"}"""
        val settings = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        // With pinning unsupported, the tap must show the "Shortcut not added" dialog and pin
        // nothing.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false)
        settings.findViewById<View>(R.id.app_shortcut_to_home).performClick()
        backend.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title } == "Shortcut not added" }
        assertTrue(shortcuts.pinnedShortcuts.isEmpty())

        // With pinning supported, the same tap must succeed and show the confirmation toast.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true)
        settings.findViewById<View>(R.id.app_shortcut_to_home).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() == "Shortcut added to your home screen." }

        val pinned = shortcuts.pinnedShortcuts.single()
        assertEquals("Lars Olsen", pinned.shortLabel.toString())
        // The pinned shortcut must route through the start screen to HomeActivity.
        assertEquals(HomeActivity::class.java, open(pinned.intent!!).javaClass)
    }
}
