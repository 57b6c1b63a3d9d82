/*
 * Shows a modal dialog as its own activity. Builder gathers a title, a message, button labels and
 * callbacks. show() writes the texts and flags into intent extras and parks the callbacks in a
 * shared companion map under random integer keys, because lambdas can't go in an intent.
 * SNUIDialog then builds its view from those extras, adds it over the window and fades it in. Each
 * button click takes its callback out of the map, runs it and fades the dialog out before
 * finishing. Callbacks for buttons that were never tapped are cleared in onDestroy.
 */
package com.ralmetia.snui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.ralmetia.snui.R
import com.ralmetia.snui.widget.SNUIButtonPrimary
import java.util.Random
import app.util.fadeIn
import app.util.fadeOut
import app.util.setGone
import app.util.setInvisible

class SNUIDialog : AppCompatActivity() {

    /**
     * super.finish() runs only inside the block given to fadeOut, so the activity closes after the
     * fade. The zero pending transition stops a window animation from playing on top of it.
     */
    override fun finish() {
        fadeView.fadeOut {
            super.finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * The CANCELABLE extra defaults to true when absent. When it is false, back presses and scrim
     * taps do nothing.
     */
    override fun onBackPressed() {
        if (intent.getBooleanExtra("CANCELABLE", true)) {
            cancel()
        }
    }

    /**
     * Calls the superclass back handling directly, skipping the CANCELABLE check, so code that
     * holds the dialog can still close it.
     */
    fun cancel() {
        super.onBackPressed()
    }

    /**
     * Assigned in onCreate to the inflated dialog view; finish and fadeIn both read it, so it must
     * be set before either runs.
     */
    lateinit var fadeView: View
    /**
     * Being in the companion, the map is shared by every dialog and outlives any one instance. The
     * key travels in the intent, so a recreated activity finds the same callback.
     */
    companion object {
        // Button listeners, keyed by the id passed to the dialog in its intent
        val listeners = mutableMapOf<Int, (SNUIDialog.(View) -> Unit)>()
    }

    /**
     * Scrim taps go through onBackPressed, so they obey CANCELABLE just like the back key.
     */
    private fun onCancelClicked(it: View) {
        onBackPressed()
    }

    private fun onCardClicked(it: View) {
        // do nothing and eat eventing
    }

    private fun onPositiveClicked(it: View) {
        // remove both looks up and deletes, so a callback runs at most once. The callback gets
        // this dialog as its receiver before finish starts the fade.
        listeners.remove(intent.getIntExtra("POSITIVE_LISTENER", -1))?.also { listener -> listener(this, it) }
        finish()
    }

    private fun onNegativeClicked(it: View) {
        listeners.remove(intent.getIntExtra("NEGATIVE_LISTENER", -1))?.also { listener -> listener(this, it) }
        finish()
    }

    /**
     * isFinishing is false on a configuration change, so the entries survive for the recreated
     * instance, which reads the same keys from its intent.
     */
    override fun onDestroy() {
        // Entries for buttons that were never tapped are dropped once the dialog is closing for good.
        if (isFinishing) {
            listeners.remove(intent.getIntExtra("POSITIVE_LISTENER", -1))
            listeners.remove(intent.getIntExtra("NEGATIVE_LISTENER", -1))
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An empty plain View fills the content area; the visible dialog is added straight onto
        // the decor view below.
        setContentView(View(this))

        layoutInflater.inflate(R.layout.snui_dialog, null)?.also { dialogView ->

            dialogView.setBackgroundColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(dialogView.context, R.color.dialog_scrim), 229))
            // The view starts transparent and gone, so nothing shows until fadeIn runs.
            dialogView.alpha = 0f
            dialogView.setGone()

            dialogView.setOnClickListener {

                onCancelClicked(it)
            }

            dialogView.findViewById<CardView>(R.id.card).setOnClickListener {

                onCardClicked(it)
            }

            dialogView.findViewById<TextView>(R.id.title).also { title ->

                if (intent.hasExtra("TITLE")) {
                    title.text = intent.getStringExtra("TITLE")
                } else {
                    title.setGone()
                }
            }

            dialogView.findViewById<TextView>(R.id.message).also { message ->

                if (intent.hasExtra("MESSAGE")) {
                    message.text = intent.getStringExtra("MESSAGE")
                } else {
                    message.setGone()
                }
            }

            dialogView.findViewById<SNUIButtonPrimary>(R.id.positive).also {

                if (intent.hasExtra("POSITIVE_LABEL")) {
                    it.text = intent.getStringExtra("POSITIVE_LABEL")
                } else {
                    it.setInvisible()
                }
            }

            dialogView.findViewById<SNUIButtonPrimary>(R.id.negative).also {

                if (intent.hasExtra("NEGATIVE_LABEL")) {
                    it.text = intent.getStringExtra("NEGATIVE_LABEL")
                } else {
                    it.setInvisible()
                }
            }

            // The spacer only makes sense between a title and a message, so it goes as soon as
            // either one is gone.
            if (dialogView.findViewById<TextView>(R.id.message).visibility == View.GONE || dialogView.findViewById<TextView>(R.id.title).visibility == View.GONE) {

                dialogView.findViewById<View>(R.id.title_spacer).setGone()
            }

            // A missing button is INVISIBLE rather than GONE, so it keeps its space and a single
            // button stays where it is. The whole row is removed only when neither button has a
            // label.
            if (dialogView.findViewById<SNUIButtonPrimary>(R.id.positive).visibility == View.INVISIBLE && dialogView.findViewById<SNUIButtonPrimary>(R.id.negative).visibility == View.INVISIBLE) {

                dialogView.findViewById<LinearLayout>(R.id.buttons).setGone()
            }

            dialogView.findViewById<SNUIButtonPrimary>(R.id.positive).setOnClickListener {

                onPositiveClicked(it)
            }
            dialogView.findViewById<SNUIButtonPrimary>(R.id.negative).setOnClickListener {

                onNegativeClicked(it)
            }

            fadeView = dialogView
            (window.decorView as FrameLayout).addView(dialogView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // Posting delays the fade until after onCreate returns and the view has been attached.
            Handler(Looper.getMainLooper()).post {

                fadeIn()
            }
        }
    }

    private fun fadeIn() {

        fadeView?.also {
            it.fadeIn()
        }
    }

    /**
     * Each setter records a value and returns the builder for chaining; the resId overloads
     * resolve the string through the builder's context first. Nothing is sent until show().
     */
    class Builder(val context: Context) {

        var title: CharSequence? = null
            private set
        var message: CharSequence? = null
            private set
        var positiveLabel: CharSequence? = null
            private set
        var negativeLabel: CharSequence? = null
            private set
        var positiveListener: ((SNUIDialog, View) -> Unit)? = null
            private set
        var negativeListener: ((SNUIDialog, View) -> Unit)? = null
            private set
        var cancelable: Boolean = true
            private set

        fun setMessage(resId: Int) = setMessage(context.getString(resId))
        fun setMessage(message: CharSequence?): Builder {

            this.message = message
            return this
        }

        fun setNegativeButton(resId: Int, listener: ((SNUIDialog, View) -> Unit)?) = setNegativeButton(context.getString(resId), listener)
        fun setNegativeButton(label: CharSequence?, listener: ((SNUIDialog, View) -> Unit)?): Builder {

            this.negativeLabel = label
            this.negativeListener = listener
            return this
        }

        fun setPositiveButton(resId: Int, listener: ((SNUIDialog, View) -> Unit)?) = setPositiveButton(context.getString(resId), listener)
        fun setPositiveButton(label: CharSequence?, listener: ((SNUIDialog, View) -> Unit)?): Builder {

            this.positiveLabel = label
            this.positiveListener = listener
            return this
        }

        fun setTitle(resId: Int) = setTitle(context.getString(resId))
        fun setTitle(title: CharSequence?): Builder {

            this.title = title
            return this
        }

        /**
         * Returns the same context it was given. The zero transition applies only when that
         * context is an Activity.
         */
        fun show(): Context {

            val intent = Intent(context, SNUIDialog::class.java)
            // Only set parts are passed, so the dialog hides the missing ones
            title?.also { intent.putExtra("TITLE", it) }
            message?.also { intent.putExtra("MESSAGE", it) }
            positiveLabel?.also { intent.putExtra("POSITIVE_LABEL", it) }
            negativeLabel?.also { intent.putExtra("NEGATIVE_LABEL", it) }
            // CANCELABLE is always written. No setter is shown for cancelable, so here it keeps
            // its default of true.
            intent.putExtra("CANCELABLE", cancelable)

            positiveListener?.also {

                // A fresh random key stores the callback in the map; for example, key 42 is put in
                // the extras and the dialog later calls listeners.remove(42).
                val id = Random().nextInt()
                listeners.put(id, it)
                intent.putExtra("POSITIVE_LISTENER", id)
            }

            negativeListener?.also {

                val id = Random().nextInt()
                listeners.put(id, it)
                intent.putExtra("NEGATIVE_LISTENER", id)
            }

            // The map entries are written before the dialog starts, so they are already there when
            // its buttons become tappable.
            context.startActivity(intent)
            (context as? Activity)?.also {

                it.overridePendingTransition(0,0)
            }

            return context
        }
    }
}
