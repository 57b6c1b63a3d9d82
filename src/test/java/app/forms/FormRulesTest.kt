/*
 * Builds a small custom form from JSON and checks page navigation, value readers with their
 * defaults, field definitions and the parsing of form-request answers. The form has one phase of
 * three pages, and the middle page shows only when employed is 1.
 */
package app.forms

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Custom form paging (skipped pages, phase end) and the value readers' defaults. */
@RunWith(RobolectricTestRunner::class)
class FormRulesTest {

    /**
     * employed starts as 0, so the Employer page stays hidden until a test sets it to 1. kind has
     * an other option whose value is o.
     */
    private fun form() = FormData.fromJson(JSONObject("""{
        "phases":[{"pages":[{"title":"Income","keys":["employed","salary"]},
                            {"title":"Employer","keys":["employer"],"show_if":{"key":"employed","value":"1"}},
                            {"title":"Other","keys":["notes"]}]}],
        "fields":[{"key":"salary","type":"currency","required":true},
                  {"key":"kind","type":"single_choice","options":[{"label":"A","value":"a"},{"label":"Other","value":"o"}],
                   "other_key":"kind_other","other_value":"o"}],
        "data":{"salary":"1200.50","tags":["x","y"],"employed":"0"}}"""))

    @Test
    fun pagesSkipHiddenOnesAndEndPastTheLast() {
        val form = form()
        // Phase 0 has three pages, and a phase that does not exist gives 0 instead of failing.
        assertEquals(3, form.phasePageCount(0))
        assertEquals(0, form.phasePageCount(1))
        assertEquals(2, form.nextPage(0, 0))          // employer page hidden while employed != 1
        // previousPage from the last page also skips the hidden page and goes back to 0.
        assertEquals(0, form.previousPage(0, 2))
        // From the last page, nextPage returns the page count 3, which marks the end of the phase.
        // That end index counts as complete.
        assertEquals(3, form.nextPage(0, 2))
        assertFalse(form.hasNextPage(0, 2))
        assertTrue(form.isPageComplete(0, 3))
        assertTrue(form.isOnPage(0, 0))
        form.setValue("employed", "1")
        // Once employed is 1, the Employer page shows and next from page 0 goes to 1.
        assertEquals(1, form.nextPage(0, 0))
        assertEquals("Employer", form.pageFor(0, 1).title())
        // An index past the end gives a page with an empty title.
        assertEquals("", form.pageFor(0, 9).title())
    }

    @Test
    fun valuesAndDefinitions() {
        val form = form()
        // salary is stored as the string 1200.50. getDouble parses it, getInt gives -1 for it, and
        // a missing key also gives -1.
        assertEquals(1200.5, form.getDouble("salary"), 0.0)
        assertEquals(-1, form.getInt("salary"))
        assertEquals(-1.0, form.getDouble("missing"), 0.0)
        assertEquals(listOf("x", "y"), form.getStrings("tags").toList())
        // getText joins a string list with a comma and a space.
        assertEquals("x, y", form.getText("tags"))
        // employed holds 0, which reads as false.
        assertFalse(form.getBoolean("employed"))
        form.put("salary", null)
        // A value put as null is left out of the output JSON.
        assertFalse(form.generateOutputJSON().has("salary"))
        form.putArray("tags", listOf("z"))
        assertEquals("[\"z\"]", form.toJson().get("tags").toString())

        val kind = form.findDefinition("kind")!!
        assertTrue(kind.hasOther())
        // The option whose value matches other_value o sits at index 1, and otherLabel gives o.
        assertEquals(1, kind.otherIndex())
        assertEquals("o", kind.otherLabel())
        // kind has no required flag, so isRequired is false, while salary sets required true.
        assertTrue(kind.isEnabled() && kind.isValidated && !kind.isRequired())
        assertTrue(form.findDefinition("salary")!!.isRequired())
        assertTrue(FormData.FIRST_PAGE_FIELDS.names().contains("currency"))
    }

    @Test
    fun requestAnswersNameTheirTargetFolderAndRecipientStatus() {
        // target and folder are read when present, and an empty object gives a null target.
        val request = FormResult(JSONObject("""{"guid":"r1","target":{"folder":{"guid":"f1","name":"Income"}}}"""))
        assertEquals("f1", request.target()?.folder()?.guid)
        assertEquals(null, FormResult(JSONObject("{}")).target())
        val recipients = FormRequestsResponse.parser(JSONObject("""{"recipients":[{"guid":"u1","name":"Ann","email":"",
            "requests":[{"form_type":"econsent_request","status":"pending"},{"form_type":"econsent_request","status":"accepted"}]}]}"""))
        // With a pending and an accepted request of the same form type, the expected status is
        // accepted. A type with no request gives an empty string.
        assertEquals("accepted", recipients.recipients[0].statusFor("econsent_request"))
        assertEquals("", recipients.recipients[0].statusFor("voa"))
    }
}
