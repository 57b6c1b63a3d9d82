/*
 * A search field that wraps an SNUIInput and shows caller-supplied views in a ListPopupWindow
 * anchored to it. The text, hint, label, input type and watcher setters store each value and
 * forward it to the inner input. The init block replaces the inner EditText's focus listener with
 * applyFocusChange. On blur, that method dismisses the popup and copies the typed text into text,
 * and on every focus change it still calls the input's own applyFocus so the label behaviour
 * survives. Callers fill the list with updateItems and open it with showPopUp.
 */
package com.ralmetia.snui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import snui.R

@SuppressLint("ViewConstructor")
@Suppress("MemberVisibilityCanBePrivate")
class SNUISearchDropdown @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    var textWatcher: TextWatcher? = null
        set(value) {
            field = value
            findViewById<SNUIInput>(R.id.inputContainer).textWatcher = value
        }

    var text: String = ""
        set(value) {
            field = value
            findViewById<SNUIInput>(R.id.inputContainer).text = value
        }

    var hint: String = ""
        set(value) {
            field = value
            findViewById<SNUIInput>(R.id.inputContainer).hint = value
        }

    var label: String = ""
        set(value) {
            field = value
            findViewById<SNUIInput>(R.id.inputContainer).label = value
        }

    var inputType: Int = InputType.TYPE_CLASS_TEXT
        set(value) {
            field = value
            findViewById<SNUIInput>(R.id.inputContainer).inputType = value
        }

    var popUpWindow: ListPopupWindow

    var adapter: SearchDropdownViewAdapter

    init {
        inflate(context, R.layout.search_dropdown, this)

        popUpWindow = ListPopupWindow(context).apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        adapter =
            SearchDropdownViewAdapter(context, R.layout.search_dropdown_item, mutableListOf())

        popUpWindow.setAdapter(adapter)

        // This replaces the listener SNUIInput set in its own init, which is why applyFocusChange
        // calls applyFocus itself.
        findViewById<SNUIInput>(R.id.inputContainer)
            .findViewById<android.widget.EditText>(R.id.snui_input_edit_text)
            .setOnFocusChangeListener { _, hasFocus -> applyFocusChange(hasFocus) }
    }

    fun dismiss() {
        popUpWindow.dismiss()
    }

    fun applyFocusChange(
        hasFocus: Boolean,
        change: () -> Unit = { }
    ) {
        if (!hasFocus) {
            dismiss()
            // Assigning through the setter writes the text back into the input, so the input's
            // text setter can restore the label from the hint.
            text = findViewById<SNUIInput>(R.id.inputContainer).text
        }

        findViewById<SNUIInput>(R.id.inputContainer).applyFocus(hasFocus)

        change()
    }

    /**
     * Replaces the listener installed in init. The given change runs after applyFocusChange, which
     * is called with its default empty callback.
     */
    fun bindFocusChange(change: () -> Unit) {
        val ets = findViewById<SNUIInput>(R.id.inputContainer)
            .findViewById<android.widget.EditText>(R.id.snui_input_edit_text)

        ets.setOnFocusChangeListener { _: View, hasFocus: Boolean ->
            applyFocusChange(hasFocus)
            change()
        }
    }

    fun showPopUp() {
        // The anchor is set on every call so that show always has a view to attach the popup to.
        popUpWindow.anchorView = findViewById<SNUIInput>(R.id.inputContainer)
        popUpWindow.show()
    }

    fun updateItems(views: List<View>) {
        // clear and addAll change the list handed to the adapter, which is the same list getView
        // reads as items.
        adapter.clear()
        adapter.addAll(views)
        adapter.notifyDataSetChanged()
    }

    inner class SearchDropdownViewAdapter(
        context: Context,
        private val layoutRes: Int,
        private val items: List<View>
    ) :
        ArrayAdapter<View>(context, layoutRes, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Rows are cast to LinearLayout, so the root of layoutRes must be a LinearLayout.
            val view = convertView
                ?: LayoutInflater.from(context).inflate(layoutRes, null, false)

            ((view as LinearLayout).removeAllViews())

            // A view can have only one parent. An item still attached to an earlier row is
            // therefore detached, together with that row's other children, before it is added
            // here.
            if (items[position].parent != null) {
                (items[position].parent as ViewGroup).removeAllViews()
            }

            view.addView(items[position])

            return view
        }
    }
}
