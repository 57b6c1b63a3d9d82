/*
 * A dropdown widget: clicking anywhere on the inflated layout toggles a ListPopupWindow anchored
 * under the spinner, whose rows are whole View objects supplied through the inner ItemAdapter. The
 * arrow image flips to up when shown and back to down on dismissal, including dismissals the popup
 * makes itself, via its dismiss listener. Callers fill rows with replaceItems and record a choice
 * with setSelectedContent, which shows the view in the content frame and stores its id.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow

class SNUISpinner @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {
    var selected = String()
    lateinit var popupWindow: ListPopupWindow
    var adapter: ItemAdapter

    init {
        // With this as root, View.inflate returns this spinner, so the click listener covers the
        // whole widget.
        View.inflate(context, res.LayoutRes.spinnerLayout, this).setOnClickListener { v -> toggleDropdown(this, v) }
        popupWindow = ListPopupWindow(context)
        popupWindow.height = FrameLayout.LayoutParams.WRAP_CONTENT
        popupWindow.setBackgroundDrawable(context.getDrawable(res.DrawableRes.popupBackground))
        // Modal makes outside touches dismiss the popup, which runs the listener below and resets
        // the arrow.
        popupWindow.isModal = true
        popupWindow.setOnDismissListener { resetArrowIcon(this, context) }
        // A fresh ArrayList lets the MutableList cast in ItemAdapter succeed, so clear and addAll
        // work.
        adapter = ItemAdapter(context, res.LayoutRes.itemLayout, ArrayList())
        popupWindow.setAdapter(adapter)
    }

    private fun setView(view: View) {
        // Clearing first keeps only the latest selected view in the frame.
        findViewById<FrameLayout>(res.IdRes.spinnerContent).removeAllViews()
        findViewById<FrameLayout>(res.IdRes.spinnerContent).addView(view)
    }

    fun dismissDropdown() {
        (findViewById<ImageView>(res.IdRes.spinnerArrow)).setImageDrawable(context.getDrawable(res.DrawableRes.arrowDown))
        popupWindow.dismiss()
    }

    fun setSelectedContent(view: View, id: String) {
        this.setView(view)
        this.selected = id
    }

    fun showDropdown() {
        (findViewById<ImageView>(res.IdRes.spinnerArrow)).setImageDrawable(context.getDrawable(res.DrawableRes.arrowUp))
        popupWindow.setAnchorView(findViewById<LinearLayout>(res.IdRes.spinnerAnchor))
        // Gap in pixels between the anchor and the popup.
        popupWindow.verticalOffset = 8
        popupWindow.show()
    }

    fun replaceItems(views: List<View>) {
        // Clear then addAll replaces every row.
        adapter.clear()
        adapter.addAll(views)
        adapter.notifyDataSetChanged()
    }

    private fun toggleDropdown(spinner: SNUISpinner, v: View) {
        if (spinner.popupWindow.isShowing) spinner.dismissDropdown()
        else spinner.showDropdown()
    }

    private fun resetArrowIcon(spinner: SNUISpinner, context: Context) {
        spinner.findViewById<ImageView>(res.IdRes.spinnerArrow).setImageDrawable(context.getDrawable(res.DrawableRes.arrowDown))
    }

    /**
     * items is the same list ArrayAdapter mutates, so replaceItems changes show through
     * items[position].
     */
    inner class ItemAdapter(context: Context, private val layoutRes: Int, private val items: List<View>) : ArrayAdapter<View>(context, layoutRes, items as MutableList<View>) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var v = convertView
            if (v == null) {
                v = LayoutInflater.from(context).inflate(layoutRes, null, false)
            }
            // The row layout's root must be a LinearLayout or this cast fails.
            val container = v as (LinearLayout)?
            container!!.removeAllViews()
            // An item view can only have one parent, so detach it from the row that held it before
            if (items[position].parent != null) {
                (items[position].parent as ViewGroup).removeAllViews()
            }
            container.addView(items[position])
            return v
        }
    }
}
