/*
 * Starts HomeActivity with a stored servicer session against the AppBackend rule's server. It then
 * triggers pull-to-refresh and waits until the server has seen a request to the user endpoint.
 */
package app.documents

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.SessionStorage
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.loans.client.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UpdaterRefreshTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun pullToRefreshOnHomeRefreshesTheSession() {
        // The session is saved before the activity is built, so the home screen starts from it.
        SessionStorage(RuntimeEnvironment.getApplication()).saveSession(mapOf("token" to "t1", "guid" to "u1",
            "account_type" to "servicer", "session_last_updated" to System.currentTimeMillis().toString()))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val swipe = home.findViewById<SwipeRefreshLayout>(R.id.home_swipe_refresh)
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading that field
        // by reflection lets the test call onRefresh as a swipe would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        val paths = mutableListOf<String?>()
        backend.waitFor {
            // takeRequest with a zero timeout returns null when no request is queued, which ends
            // the sequence. Each poll therefore drains what has arrived so far, then checks for
            // the user path.
            generateSequence { backend.server.takeRequest(0, TimeUnit.SECONDS) }.forEach { paths += it.path }
            "/app_api/v1/user" in paths
        }
    }
}
