/*
 * Checks that the stats logged while the app starts are posted to "/stats/collect" at a later
 * start. It launches the main activity twice under a saved session and drains the backend's
 * recorded requests until that path appears.
 */
package app.analytics

import android.content.Intent
import app.core.SessionStorage
import com.ralmetia.auth.controllers.RalmeTiaMain
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StatsUploadTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun statsLoggedAtOneStartAreSentAtTheNext() {
        val app = RuntimeEnvironment.getApplication()
        // A saved app_user session stamped with the current time.
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "u1", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The stats endpoint gets an empty JSON object as its answer.
        backend.answers["/stats/collect"] = "{}"
        // SKIP_SPLASH_ANIM is set on the start Intent, and the second launch reuses it through a
        // copy.
        val start = Intent(app, RalmeTiaMain::class.java).putExtra("SKIP_SPLASH_ANIM", true)
        val requests = mutableListOf<RecordedRequest>()
        val first = Robolectric.buildActivity(RalmeTiaMain::class.java, start).setup().get()
        // The first launch is done once it has started its next screen.
        backend.waitFor { shadowOf(first).nextStartedActivity != null }
        Robolectric.buildActivity(RalmeTiaMain::class.java, Intent(start)).setup()
        backend.waitFor {
            // takeRequest with a zero timeout returns null when none is queued, which ends the
            // sequence. Requests taken here are gone from the server, so they are kept in
            // "requests" across polls.
            generateSequence { backend.server.takeRequest(0, TimeUnit.SECONDS) }.forEach { requests += it }
            requests.any { it.path == "/stats/collect" }
        }
        // The first stats request found is expected to carry the "app_opened" event.
        assertTrue(requests.first { it.path == "/stats/collect" }.body.readUtf8().contains("app_opened"))
    }
}
