/*
 * Builds FormEditText fields from small JSON definitions and calls validate, where null means
 * valid and non-null is the error. The cases are: a required blank, an empty optional field, ZIP
 * codes, dates and a non-numeric currency value. A second test checks MultiSelectDialog.chosen
 * with maximums of 0 and 1.
 */
package fields

import android.view.ContextThemeWrapper
import app.forms.FormDefinition
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A custom form field's format and required checks, and the multiple choice cut to its maximum. */
@RunWith(RobolectricTestRunner::class)
class FormFieldsTest {

    /**
     * Each field gets a Material-themed context and a definition whose type and required flag vary
     * per case.
     */
    private fun field(type: String, text: String, required: Boolean = false): FormEditText {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.ralmetia.loans.client.R.style.Theme_MaterialComponents_Light)
        val definition = FormDefinition(JSONObject("""{"key":"k","type":"$type","title":"Field","required":$required}"""))
        return FormEditText(context, text, definition)
    }

    @Test
    fun fieldsCheckTheirTypeAndRequiredFlag() {
        // A lone space fails a required field, so blank counts as empty.
        assertNotNull(field("text", " ", required = true).validate())
        // An empty optional field passes.
        assertNull(field("text", "", required = false).validate())
        // A ZIP accepts five digits with a four-digit suffix and rejects four digits.
        assertNull(field("zip", "84101-1234").validate())
        assertNotNull(field("zip", "8410").validate())
        assertNull(field("date", "02/28/2024").validate())
        // February 30 is rejected, so dates are checked as real calendar days, not only by
        // pattern.
        assertNotNull(field("date", "02/30/2024").validate())
        assertNotNull(field("currency", "abc").validate())
        // The formatter groups thousands and drops the trailing zero: 1234.5 gives "1,234.5".
        assertEquals("1,234.5", FormEditText.formatter().format(1234.5))
    }

    @Test
    fun multipleChoiceKeepsOrderAndMaximum() {
        val labels = arrayOf("A", "B", "C")
        val checked = booleanArrayOf(true, false, true)
        // A maximum of 0 keeps every checked label in order, while a maximum of 1 keeps only the
        // first, "A".
        assertArrayEquals(arrayOf("A", "C"), MultiSelectDialog.chosen(labels, checked, 0))
        assertArrayEquals(arrayOf("A"), MultiSelectDialog.chosen(labels, checked, 1))
    }
}
