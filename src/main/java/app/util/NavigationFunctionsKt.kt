package app.util

import android.app.Activity
import android.view.View
import com.ralmetia.loans.client.R

/** The toolbar's back button steps back (onBackPressed). Layouts without one are left alone. */
fun showBackNavigation(activity: Activity) {
    activity.findViewById<View?>(R.id.goBackButton)?.apply {
        visibility = View.VISIBLE
        setOnClickListener { activity.onBackPressed() }
    }
}

/** The toolbar's back button closes the screen (finish). Layouts without one are left alone. */
fun finishOnClick(activity: Activity) {
    activity.findViewById<View?>(R.id.goBackButton)?.apply {
        visibility = View.VISIBLE
        setOnClickListener { activity.finish() }
    }
}
