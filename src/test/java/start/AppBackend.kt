package start

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import backend.Backend
import com.ralmetia.core.data.PrefKey
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.Preferences

/**
 * The backend stand-in (stubs/backend) for tests that run the app from its start: the app's own
 * "local" environment setting (PrefKey.ENV) points it at localhost:3000, where the stand-in answers
 * from its seed, under the answers a test gives by path or by GraphQL operation name, and records
 * the requests.
 */
class AppBackend : ExternalResource() {
    val stub = Backend()
    val server get() = stub.server
    val answers get() = stub.answers

    /** The requests to a path or for a GraphQL operation, oldest first. */
    fun sent(pathOrOperation: String) = stub.sent(pathOrOperation)

    override fun before() {
        // The library's shared view-model factory keeps the application it was first made with (an
        // earlier test's), and the view models it makes would get that one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        stub.start(3000)
        Preferences(RuntimeEnvironment.getApplication()).putString(PrefKey.ENV, "local")
    }

    /**
     * Lets the test's own requests finish first (idling the main looper until none came for a
     * moment): an answer that came later would land in the next test's main looper.
     */
    override fun after() {
        val end = System.currentTimeMillis() + 5_000
        var seen = -1
        while (stub.received.size != seen && System.currentTimeMillis() < end) {
            seen = stub.received.size
            repeat(15) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        }
        stub.shutdown()
    }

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
