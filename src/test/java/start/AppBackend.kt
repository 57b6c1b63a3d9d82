package start

import android.os.Looper
import app.core.EnvironmentManager
import com.ralmetia.GlobalApplication
import java.lang.reflect.Proxy
import javax.inject.Provider
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The backend on this machine for tests that run the app from its start: the app's own text
 * command "env.set.local" (EnvironmentManager, as the dev tools run it) points it at this server,
 * which answers each path with the JSON a test gives (404 for any other) and records the requests.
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
        server.start()
        // the app's one EnvironmentManager, from its component (di.DaggerAppComponent)
        val component = Proxy.getInvocationHandler(GlobalApplication.component)
        val field = component.javaClass.getDeclaredField("environmentManager").apply { isAccessible = true }
        val environments = (field.get(component) as Provider<*>).get() as EnvironmentManager
        environments.runCommand("env.set.local", "localhost:${server.port}")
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
