/*
 * Subclasses name the activity to open; createIntent builds an explicit Intent for it, and start
 * launches it, doing nothing when getActivityClass returns null.
 */
package app.toast

import android.app.Activity
import android.content.Context
import android.content.Intent

abstract class ActivityLauncher {
    abstract fun getActivityClass(): Class<out Activity>?

    open fun start(context: Context) {
        val intent = createIntent(context)

        if (intent != null) {
            context.startActivity(intent)
        }
    }

    fun createIntent(context: Context): Intent? {
        val activityClass = getActivityClass()

        return if (activityClass == null) null else Intent(context, activityClass)
    }
}
