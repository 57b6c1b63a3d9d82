/*
 * Small Context, View, Bundle and fragment helpers; each toast helper goes through postDelayed2,
 * which posts the work on the application's globalHandler, so toasts show only when the
 * application context is a GlobalApplication.
 */
package app.util

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.AppResources.R

/**
 * Null when there is no primary navigation fragment or its child manager holds no fragments;
 * otherwise the last entry of its child fragment list.
 */
fun FragmentManager.lastChildFragment(): Fragment? = primaryNavigationFragment?.childFragmentManager?.fragments?.lastOrNull()

fun Context.inflateView(
    @LayoutRes layoutId: Int, view: ViewGroup? = null, attachToRoot: Boolean = false,
    generateId: Boolean = false
): View =
    LayoutInflater.from(this).inflate(layoutId, view, attachToRoot).apply {
        // With attachToRoot true and a non-null parent, inflate returns the parent, so the new id
        // then lands on the parent rather than on the inflated layout.
        if (generateId) {
            id = View.generateViewId()
        }
    }

fun Context.isAccentDark(): Boolean {
    val accentIntColor = ResourcesCompat.getColor(resources, R.color.sn_color_accent, null)
    val luminance = ColorUtils.calculateLuminance(accentIntColor)
    // calculateLuminance gives 0 for black up to 1 for white, so an accent below the midpoint,
    // such as pure black at 0.0, counts as dark.
    return (luminance < 0.5)
}

fun Context.postDelayed2(delay: Long = 0, codeToRun: () -> Unit) {
    val applicationContext = applicationContext
    // With any other application class, codeToRun is dropped without running.
    if (applicationContext is GlobalApplication) {
        applicationContext.globalHandler.postDelayed({
            codeToRun()
        }, delay)
    }
}

fun Bundle?.getBooleanOrDefault(key: String, default: Boolean): Boolean {
    // A null bundle and a missing key both yield default.
    return this?.getBoolean(key, default) ?: default
}

fun Bundle?.getIntOrDefault(key: String, default: Int): Int {
    return this?.getInt(key, default) ?: default
}

fun Bundle?.getStringOrEmpty(key: String): String {
    return this?.getString(key, "") ?: ""
}

fun TextView.setAdditionalBorrowersText(borrowerCount: Int) {
    text = resources.getString(R.string.loan_bottom_sheet_additional_borrowers, borrowerCount)
}

fun TextView.setNameOrDefault(name: String?) {
    if (name.isNullOrBlank()) {
        setText(R.string.default_name)
    } else {
        text = name
    }
}

fun Context.showSnackbar(view: View, text: String) {
    Snackbar.make(
        view, text, 3_000)
        .show()
}

fun Context.showLongToast(@StringRes textResId: Int) {
    postDelayed2 {
        Toast.makeText(this, textResId, Toast.LENGTH_LONG).show()
    }
}

fun Context.showLongToastText(text: String) {
    postDelayed2 {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }
}

fun Context.showShortToast(@StringRes textResId: Int) {
    postDelayed2 {
        Toast.makeText(this, textResId, Toast.LENGTH_SHORT).show()
    }
}

fun Context.showShortToastText(text: String) {
    postDelayed2 {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
