package start

import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (tools/start.sh), not part of `mvn test`: runs the app from its
 * launcher against the backend stand-in, prints the screen reached and saves its picture under
 * target/start. Given -Dstart.email and -Dstart.password, it signs in through the sign-in screens
 * as a user does and prints and pictures the screen the app routes to.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @get:Rule
    val backend = AppBackend()

    private val screens = Screens()
    private val out = File("target/start")
    private var shown = 0

    @Test
    fun run() {
        screens.launch()
        show()
        val email = System.getProperty("start.email").orEmpty()
        if (email.isEmpty()) return
        screens.tap("Sign in")
        show()
        screens.type("E-mail", email)
        screens.type("Password", System.getProperty("start.password").orEmpty())
        screens.tap("Sign in")
        screens.settle(quietMs = 8000)
        show()
        println("== requests the backend got")
        backend.stub.received.forEach { println("   ${it.method} ${it.path} ${it.operation.orEmpty()} ${it.body.take(300)}") }
    }

    private fun show() {
        val file = File(out, "%02d-%s.png".format(++shown, screens.top.javaClass.simpleName))
        screens.picture(file)
        println("== ${screens.top.javaClass.name} ($file)")
        screens.texts().forEach { println("   $it") }
    }
}
