package app.contacts3

import android.content.Context
import android.view.View

/** One row of a list card: it builds its own view. */
abstract class ListItem {
    abstract fun createView(context: Context): View
}
