/*
 * Signs in through the real screens, typing into fields found by their labels and tapping buttons
 * until a condition on the visible texts holds. One test enters a wrong password first and must
 * stay on the sign-in screen with the error shown. The right password must then reach the
 * borrower's home. The other test signs a loan officer in, who must land on the activity feed.
 */
package com.ralmetia.auth.controllers

import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.contacts.controllers.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppBackend
import start.Screens

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignInJobTest {

    @get:Rule
    val backend = AppBackend()

    private val screens = Screens()

    /**
     * Types both fields, then passes until on to the tap so the helper returns only once the
     * expected screen content is visible.
     */
    private fun signIn(email: String, password: String, until: () -> Boolean) {
        screens.type("E-mail", email)
        screens.type("Password", password)
        screens.tap("Sign in", until)
    }

    @Test
    fun borrowerSignsInFromTheLauncherAfterAWrongPassword() {
        screens.launch()
        // Exactly two texts on the authentication screen is taken as the sign-in form being ready
        // for typing.
        screens.tap("Sign in") { screens.top is AuthenticationMainActivity && screens.texts().size == 2 }
        signIn("bella.borrower@example.com", "wrong") { "The e-mail or password is not right." in screens.texts() }
        // After the error the app must still be on the authentication screen, not on a home
        // screen.
        assertTrue(screens.top is AuthenticationMainActivity)

        val home = listOf("Acme Lending", "Senior Loan Officer\nOlsen", "rates", "apply")
        signIn("bella.borrower@example.com", "bella-pass") { screens.texts().containsAll(home) }
        assertEquals(HomeActivity::class.java, screens.top.javaClass)
        // The texts are passed as the failure message, so a mismatch shows what the screen did
        // display.
        assertTrue(screens.texts().toString(), screens.texts().containsAll(home))
    }

    @Test
    fun loanOfficerSignsInToTheActivityFeed() {
        screens.launch()
        screens.tap("Sign in") { screens.top is AuthenticationMainActivity && screens.texts().size == 2 }
        val feed = listOf("Upload your W-2", "Sign disclosures", "Order appraisal", "1 unread")
        signIn("lars.officer@example.com", "lars-pass") { screens.texts().containsAll(feed) }
        assertEquals(ActivityFeedActivity::class.java, screens.top.javaClass)
        assertTrue(screens.texts().toString(), screens.texts().containsAll(feed))
    }
}
