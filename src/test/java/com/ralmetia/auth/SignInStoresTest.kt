/*
 * Exercises four sign-in helpers directly, without the stubbed backend: the background runner's
 * thread handoff, the passcode store, the login state's listener fan-out, and the borrower context
 * repository. Each test builds its own objects from the Robolectric application, so the tests
 * share no state through fields.
 */
package com.ralmetia.auth

import android.os.Looper
import app.documents.BackgroundRunner
import borrower.BorrowerContext
import borrower.BorrowerContext.BorrowerContextType
import com.ralmetia.auth.utils.AuthState
import com.ralmetia.auth.utils.AuthStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.BorrowerContextRepository
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SignInStoresTest {

    /**
     * A getter rather than a stored value, so each read returns the application of the test now
     * running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun runAsyncWorksOnIoAndDeliversOnMain() {
        // Both stay null until the worker and the completion callback run, which lets the loop
        // below tell when delivery has happened.
        var workThread: Thread? = null
        var doneThread: Thread? = null
        BackgroundRunner.runAsync { workThread = Thread.currentThread() }
            .subscribe { doneThread = Thread.currentThread() }
        // Robolectric runs queued main-looper work only when the test advances it, so the loop
        // idles the main looper in 10 ms steps until the completion has run or five seconds have
        // passed.
        val deadline = System.currentTimeMillis() + 5_000
        while (doneThread == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        }
        assertNotSame(Looper.getMainLooper().thread, workThread)
        // If the deadline passed with nothing delivered, doneThread is still null and this fails
        // instead of hanging.
        assertSame(Looper.getMainLooper().thread, doneThread)
    }

    @Test
    fun passcodeIsKeptHashedAndMatchedAndCleared() {
        val store = AuthStore(context)
        assertFalse(store.hasPasscode())
        store.savePasscode("1234")
        assertTrue(store.matches("1234"))
        assertFalse(store.matches("4321"))
        // The raw code must not appear among the values stored in the "sn_auth" preferences, so a
        // plain-text save fails here; the stored form itself isn't checked.
        assertFalse(context.getSharedPreferences("sn_auth", 0).all.values.contains("1234"))
        store.clear()
        // With ||, a single assertion fails if either the flag or the match survives clear().
        assertFalse(store.hasPasscode() || store.matches("1234"))
    }

    @Test
    fun logOutReachesEachListenerOnceAndFailuresReachTheCaller() {
        val state = AuthState()
        val calls = mutableListOf<String>()
        val listener = object : AuthState.Listener {
            override fun onLogin() { calls += "in" }
            // Throws once a third call is recorded: after one login and one logout the list holds
            // two entries, so only a second logout reaches the error.
            override fun onLogout() { calls += "out"; if (calls.size > 2) error("offline") }
        }
        state.addListener(listener)
        // Registered twice, yet the expected calls show one "in" and one "out", so a duplicate
        // listener must not be notified twice.
        state.addListener(listener)
        state.onLogin()
        state.logOut()
        assertEquals(listOf("in", "out"), calls)
        // The second logout makes the listener throw, and logOut is expected to let that failure
        // reach the caller.
        assertTrue(runCatching { state.logOut() }.isFailure)
    }

    @Test
    fun borrowerContextIsSavedFlowedAndReadBack() = runBlocking {
        val repository = BorrowerContextRepository.create(context)
        // create must return the same instance for the same context.
        assertSame(repository, BorrowerContextRepository.create(context))
        // Before anything is saved, the first value from the flow is the empty context.
        assertEquals(BorrowerContext.empty(), repository.contextFlow().first())

        val loan = BorrowerContext.builder().id("L1").type(BorrowerContextType.LOAN).borrowerName("Ann").build()
        repository.save(loan)
        // After save, the flow's first value is the saved loan context.
        assertEquals(loan, repository.contextFlow().first())
        assertEquals("L1", loan.contextId())
    }
}
