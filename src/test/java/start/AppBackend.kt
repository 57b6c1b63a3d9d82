package start

import android.os.Looper
import com.ralmetia.core.data.PrefKey
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.Preferences

/**
 * The backend on this machine for tests that run the app from its start: the app's own "local"
 * environment setting (PrefKey.ENV) points it at localhost:3000, where this server answers each
 * path with the JSON a test gives (404 for any other) and records the requests.
 */
class AppBackend : ExternalResource() {
    val server = MockWebServer()
    val answers = mutableMapOf<String, String>()

    override fun before() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.orEmpty().substringBefore('?')
                val body = answers[path] ?: return MockResponse().setResponseCode(404)
                return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
            }
        }
        server.start(3000)
        Preferences(RuntimeEnvironment.getApplication()).putString(PrefKey.ENV, "local")
    }

    override fun after() = server.shutdown()

    /** Runs the main looper until [done] holds (the app's background work posts back to it). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
