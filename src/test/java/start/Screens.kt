package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.io.File

/**
 * The host's part of running the app as a user does: starts the activity that the manifest's
 * launcher intent resolves to, starts each activity the app asks for (Robolectric only records
 * them), runs the main looper until the screen settles, and reads, taps, types into and pictures
 * the screen on top.
 */
class Screens {
    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = ArrayDeque<ActivityController<out Activity>>()
    private val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))

    val top: Activity get() = stack.last().get()

    fun launch(until: (() -> Boolean)? = null) {
        // Frames come as the clock goes, and settle() moves the clock with real time, as on a device.
        ShadowChoreographer.setPaused(true)
        start(app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity"))
        settle(until = until)
    }

    /** Starts the screen of [intent], as the app itself asks for it (a tab, a menu item, a shortcut), and settles. */
    fun open(intent: Intent) {
        ShadowChoreographer.setPaused(true)
        start(intent)
        settle()
    }

    private fun start(intent: Intent) {
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) while (stack.isNotEmpty()) stack.removeLast().pause().stop().destroy()
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.addLast(Robolectric.buildActivity(cls, intent).setup())
    }

    /**
     * Runs the main looper, following started activities, until [until] holds, or without it until
     * nothing changes for [quietMs] (at most 40 s).
     */
    fun settle(quietMs: Long = 5000, until: (() -> Boolean)? = null) {
        val end = System.currentTimeMillis() + 40_000
        var quietSince = System.currentTimeMillis()
        var last = snapshot()
        var clock = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && until?.invoke() != true) {
            val time = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(time - clock))
            clock = time
            // A frame is drawn, as on a device: views that move by scrolling (a side menu opening) move on.
            stack.lastOrNull()?.get()?.window?.decorView?.draw(frame)
            val next = shadowOf(app).nextStartedActivity
            if (next?.component != null && next.component!!.packageName == app.packageName) start(next)
            while (stack.size > 1 && stack.last().get().isFinishing) finishTop()
            val now = snapshot()
            if (now != last || next != null) { last = now; quietSince = System.currentTimeMillis() }
            else if (until == null && System.currentTimeMillis() - quietSince > quietMs) return
            Thread.sleep(25)
        }
    }

    /** Closes the finished screen on top and hands its result to the screen below, if it asked for one. */
    private fun finishTop() {
        val done = stack.removeLast()
        val result = shadowOf(done.get())
        runCatching { shadowOf(stack.last().get()).receiveResult(done.intent, result.resultCode, result.resultIntent) }
        done.pause().stop().destroy()
    }

    private fun snapshot() = stack.lastOrNull()?.let { it.get().javaClass.name + texts() }

    /** The texts shown on the screen on top, in view order. */
    fun texts(view: View = top.window.decorView): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        !view.isShown -> null
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /** Taps the view showing [text] (or the tab or list row holding it), then settles (or runs until [until] holds). */
    fun tap(text: String, until: (() -> Boolean)? = null) {
        val view = find(top.window.decorView) { it is TextView && it.text.toString().equals(text, true) && it.isEnabled && target(it) != null }
            ?: error("no '$text' to tap on ${top.javaClass.simpleName}: ${texts()}")
        val target = target(view)!!
        val list = target.parent as? AdapterView<*>
        if (list != null) list.performItemClick(target, list.getPositionForView(target), 0) else target.performClick()
        settle(until = until)
    }

    /** Taps the view [id] of the screen on top (a button without words), then settles. */
    fun tap(id: Int, until: (() -> Boolean)? = null) {
        top.findViewById<View>(id).performClick()
        settle(until = until)
    }

    /** What takes a tap on [view]: itself or the nearest parent that is clickable, or its row in a list. */
    private fun target(view: View): View? =
        if (view.isClickable || view.parent is AdapterView<*>) view else (view.parent as? View)?.let { target(it) }

    /** Presses Back on the screen on top, then settles. */
    fun back() {
        top.onBackPressed()
        settle()
    }

    /** Recreates the screen on top from its saved state, as after a rotation or a restored process, then settles. */
    fun recreate() {
        val old = stack.removeLast()
        val state = Bundle()
        old.saveInstanceState(state).pause().stop().destroy()
        stack.addLast(Robolectric.buildActivity(old.get().javaClass, old.intent).setup(state))
        settle()
    }

    /** Types [value] into the field labelled [hint]. */
    fun type(hint: String, value: String) {
        val field = find(top.window.decorView) { it is EditText && it.hint?.toString().equals(hint, true) } as EditText?
            ?: error("no field '$hint' on ${top.javaClass.simpleName}")
        field.requestFocus()
        field.setText(value)
    }

    /** Saves a picture of the screen on top as [file] (PNG). */
    fun picture(file: File) {
        val root = top.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
