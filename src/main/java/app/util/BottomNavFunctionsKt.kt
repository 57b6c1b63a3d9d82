package app.util

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes
import com.ralmetia.core.views.SNBottomNav

/**
 * Marks the tab with the given button and label as the current one in the screen's bottom
 * navigation (the SNBottomNav holding that button). Screens without it are left as they are.
 */
fun setBottomNavColors(activity: Activity, @IdRes btnId: Int, @IdRes txtId: Int) {
    val button = activity.findViewById<View>(btnId) ?: return
    generateSequence(button.parent) { it.parent }.filterIsInstance<SNBottomNav>().firstOrNull()?.refresh(btnId, txtId)
}
