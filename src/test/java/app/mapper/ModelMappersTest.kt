/*
 * Builds a FormsDto answer with four form entries that carry different mixes of bookA, bookB and
 * bookC, and runs it through toUserProfile. The test reads FormData's private json field by
 * reflection and checks each resulting field row and the page and data sections. The expected rows
 * show which source supplies document_type, year, order, requirement_type and mismo_name.
 */
package app.mapper

import app.forms.FormData
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.FormsDto

/** A profile-form answer read through FormsDto's parser and mapped to a FormData. */
@RunWith(RobolectricTestRunner::class)
class ModelMappersTest {

    /**
     * The extra text is spliced in before the closing brace, so it must start with a comma when it
     * is not empty.
     */
    private fun entry(type: String, extra: String) =
        """{"__typename":"Doc","category":"Income","subCategory":null,"documentType":"$type","mandatory":true,
            "mismoName":{"__typename":"Mismo","string":"M_$type"}$extra}"""

    @Test
    fun laterBookSourcesWinAndAMissingUserGivesEmptyValues() {
        val bookA = "\"bookA\":" + entry("A", ",\"year\":2020,\"order\":3")
        val bookB = "\"bookB\":" + entry("B", ",\"earliest\":\"2021-03-01\",\"latest\":\"2023-06-30\"")
        val bookC = "\"bookC\":" + entry("C", ",\"requirementType\":true")
        // The entries carry own with A and B, own with A and C, own alone, and own with A. The
        // user is null.
        val answer = """{"data":{"payload":{"__typename":"Forms","bookId":"b1","user":null,
            "sections":[{"__typename":"Section","name":"Income","fieldNames":["w2","paystub"]}],
            "formDataList":[${entry("own", ",$bookA,$bookB")},${entry("own", ",$bookA,$bookC")},${entry("own", "")},
            ${entry("own", ",$bookA")}]}}}"""
        val profile = FormsDto().parse(Buffer().writeUtf8(answer)).data!!.payload!!.toUserProfile()
        // The whole form document: toJson gives only the entered values.
        val form = FormData::class.java.getDeclaredField("json").apply { isAccessible = true }.get(profile) as JSONObject

        val fields = form.getJSONArray("fields")
        val picked = (0 until fields.length()).map { fields.getJSONObject(it) }
            .map { listOf(it.getString("document_type"), it.getInt("year"), it.getInt("order"), it.getBoolean("requirement_type")) }
        // A and B give B, with year 2021 from B's earliest date and order 2023 from its latest. A
        // and C give C, with requirement_type true and zero year and order. An entry with no book
        // keeps its own values, and an entry with only A gives 2020 and 3.
        assertEquals(listOf(listOf("B", 2021, 2023, false), listOf("C", 0, 0, true), listOf("own", 0, 0, false),
            listOf("A", 2020, 3, false)), picked)
        // mismo_name comes from the chosen source too, so the whole entry is taken from that book.
        assertEquals("M_C", fields.getJSONObject(1).getString("mismo_name"))
        assertEquals("b1", form.getString("book_id"))
        // Each section becomes a page whose title is the section name and whose keys are its
        // fieldNames in order.
        assertEquals("Income", form.getJSONArray("pages").getJSONObject(0).getString("title"))
        assertEquals("paystub", form.getJSONArray("pages").getJSONObject(0).getJSONArray("keys").getString(1))
        // A null user still produces a data object, with "" for first_name.
        assertEquals("", form.getJSONObject("data").getString("first_name"))
    }
}
