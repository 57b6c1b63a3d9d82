package util

import android.app.Activity
import android.view.View
import com.ralmetia.loans.client.R

/**
 * The toolbar's back button shows and runs [action] (a screen's own back step, e.g. a web view
 * going back in its history). Layouts without one are left alone.
 */
fun Activity.showBackNavigationWithAction(action: (View) -> Unit) {
    findViewById<View?>(R.id.goBackButton)?.apply {
        visibility = View.VISIBLE
        setOnClickListener(action)
    }
}
