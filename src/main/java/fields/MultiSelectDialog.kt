package fields

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.forms.FormDefinition
import com.ralmetia.loans.client.R
import org.json.JSONObject

/**
 * Picks several options of a custom form's multiple-choice field: the options' labels with check
 * boxes, the field's current choice checked. OK hands the checked labels, in the options' order, to
 * the listener (at most the field's max_selected when it sets one).
 */
class MultiSelectDialog : DialogFragment() {

    private var onSelected: ((Array<String>) -> Unit)? = null

    fun setOnSelectedListener(listener: (Array<String>) -> Unit) {
        onSelected = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val definition = FormDefinition(JSONObject(args.getString(DEFINITION) ?: "{}"))
        val labels = definition.options().map { it.label ?: it.value }.toTypedArray()
        val selected = args.getStringArray(SELECTED).orEmpty()
        val checked = BooleanArray(labels.size) { labels[it] in selected }
        return AlertDialog.Builder(requireContext())
            .setTitle(definition.title())
            .setMultiChoiceItems(labels, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.basic_ok) { _, _ ->
                onSelected?.invoke(chosen(labels, checked, definition.maxSelected))
            }
            .setNegativeButton(R.string.basic_cancel, null)
            .create()
    }

    companion object {
        private const val DEFINITION = "definition"
        private const val SELECTED = "selected"

        fun newInstance(definition: FormDefinition, selected: Array<String>): MultiSelectDialog =
            MultiSelectDialog().apply {
                arguments = Bundle().apply {
                    putString(DEFINITION, definition.toJson().toString())
                    putStringArray(SELECTED, selected)
                }
            }

        /** The checked labels in order, cut to [max] when it is above 0. */
        internal fun chosen(labels: Array<String>, checked: BooleanArray, max: Int): Array<String> {
            val picked = labels.filterIndexed { i, _ -> checked[i] }
            return (if (max > 0) picked.take(max) else picked).toTypedArray()
        }
    }
}
