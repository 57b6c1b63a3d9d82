package app.util

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

/**
 * A touch on this view or on any view inside it that is not a text field closes the soft keyboard;
 * the touch itself goes on as before.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setupKeyboardDismiss() {
    if (this !is EditText) {
        setOnTouchListener { view, _ ->
            view.hideKeyboard()
            false
        }
    }
    if (this is ViewGroup) {
        for (i in 0 until childCount) getChildAt(i).setupKeyboardDismiss()
    }
}

@JvmName("setupKeyboardDismissOf")
fun setupKeyboardDismiss(root: View) = root.setupKeyboardDismiss()
