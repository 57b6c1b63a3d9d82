/*
 * Adapts either plain labels or select options to a spinner, showing a placeholder header for
 * blank entries and indented rows in the dropdown. When options is non-empty, its labels and
 * values take precedence and labelItems is ignored; otherwise labelItems supplies both the display
 * text and the lookup keys. The collapsed header shows a blank selection in the error style only
 * when the field is required and setError(true) has been called, and the per-row widths set how
 * far each dropdown item is indented.
 */
package app.form

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import res.ViewIds
import com.ralmetia.loans.client.AppResources.R
import app.forms.SelectOption
import androidx.core.content.ContextCompat
import app.util.dpToRoundedPixels

class SpinnerAdapter2(private val context: Context, labelItems: List<String>?, private val options: List<SelectOption>?, private val required: Boolean, private val widths: List<Int>? = null) : BaseAdapter() {

    // --- BaseAdapter overrides --- //

    override fun getCount() : Int = labels.size

    override fun getItemId(position: Int) : Long = position.toLong()

    /**
     * Returns the SelectOption itself when options exist, so callers must cast according to which
     * list was supplied.
     */
    override fun getItem(position: Int) : Any? = if(options.isNullOrEmpty()) labels[position] else options[position]

    // --------------------------------------- //

    private val inflater : LayoutInflater = LayoutInflater.from(context)

    /**
     * A null option label becomes an empty string, which getView later shows as the placeholder.
     */
    private val labels : List<String> = if(options.isNullOrEmpty()) labelItems?.toList() ?: listOf() else options.map { it.label ?: "" }

    /**
     * With options, the lookup matches values rather than labels, and it returns -1 when nothing
     * matches.
     */
    fun indexOfLabel(s: String) = (if(options.isNullOrEmpty()) labels else options.map { it.value }).indexOf(s)

    private val errorTextColor : Int by lazy { ContextCompat.getColor(context, R.color.error_red) }
    private val textColor : Int by lazy { ContextCompat.getColor(context, R.color.main_fg) }
    private val errorBackground : Drawable by lazy { ContextCompat.getDrawable(context, R.drawable.spinner_background_error)!! }
    private val background : Drawable by lazy { ContextCompat.getDrawable(context, R.drawable.spinner_background)!! }
    private var showError = false

    private fun applyStyle(textView: TextView, errorStyle: Boolean) {
        if(errorStyle) {
            textView.setTextColor(errorTextColor)
            textView.background = errorBackground
        }
        else {
            textView.setTextColor(textColor)
            textView.background = background
        }
    }

    fun setError(show: Boolean) {
        showError = show
    }

    override fun getView(position: Int, optionalView: View?, parent: ViewGroup) : View {
        val view = optionalView ?: inflater.inflate(R.layout.custom_form_spinner_header, parent, false)

        val textView : TextView = view.findViewById(com.segment.analytics.core.R.id.text)
        // Blank labels render as a dimmed placeholder, and the error style applies only to a
        // required field after setError(true).
        val nullOrBlank = labels[position].isNullOrBlank()
        val str = if(nullOrBlank) {
            textView.alpha = 0.5f

            applyStyle(textView, required && showError)
            "(Choose one)"
        }
        else {
            textView.alpha = 1f
            applyStyle(textView, false)

            labels[position]
        }
        textView.text = str

        return view
    }

    override fun getDropDownView(position: Int, optionalView: View?, parent: ViewGroup) : View {
        val view = optionalView ?: inflater.inflate(R.layout.custom_form_spinner_item, parent, false)
        val textView : TextView = view.findViewById(ViewIds.itemText)
        textView.text = labels[position]

        val spacer : View = view.findViewById(ViewIds.indentSpacer)
        val params = spacer.layoutParams
        // Each width unit is 20 dp, so a width of 2 gives 40 dp converted to rounded pixels;
        // missing, zero or negative entries leave no indent.
        params.width = widths?.let {
            if(position < it.size && it[position] > 0) {
                val scaled = it[position] * 20f
                dpToRoundedPixels(scaled, context.resources)
            }
            else 0
        } ?: 0
        spacer.layoutParams = params

        return view
    }
}
