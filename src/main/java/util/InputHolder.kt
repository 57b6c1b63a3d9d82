package util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row holding one input view ([view]). */
class InputHolder(val view: View) : RecyclerView.ViewHolder(view)
