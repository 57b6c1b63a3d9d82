package start

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The texts a user sees under [v] (views shown only), in layout order. */
fun texts(v: View): List<String> = when {
    !v.isShown -> emptyList()
    v is TextView -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** The shown view under [v] whose text is [text], or null. */
fun find(v: View, text: String): View? = when {
    !v.isShown -> null
    v is TextView && v.text.toString() == text -> v
    v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
    else -> null
}

/** Taps the view showing [text] under [root] (or the nearest parent that takes taps). */
fun tap(root: View, text: String) {
    var v: View = find(root, text) ?: error("no '$text' in ${texts(root)}")
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

/** Runs the main looper for [ms] of real time, the clock moving with it. */
fun idle(ms: Long = 1000) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}
