/*
 * Checks the loan models' JSON, parcel and mapping rules: a dotted-path field reader with
 * defaults, the Retrofit request and response converters, loan ids, filter sections and counties,
 * VOA reports and folders, the SSN formatter, and binding documents by loan type. Several tests
 * feed one piece's output into another, such as toMap through RetrofitConverters.toJson back into
 * a parser. Such a round trip fails if writer and reader stop agreeing on a key. Each test builds
 * its own data and shares no state with the others.
 */
package app.loan

import android.os.Parcel
import app.mapping.bindAll
import app.mapping.unbindAll
import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okio.Buffer
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies working Parcel and org.json classes, which the plain Android unit-test
 * stubs do not implement.
 */
@RunWith(RobolectricTestRunner::class)
class LoanModelRulesTest {

    @Test
    fun fieldReaderFollowsDottedPathsAndDefaults() {
        // The input holds odd values on purpose: "count" is the string "7", "name" is JSON null,
        // and "items" mixes objects with a bare number.
        val json = JSONObject("""{"report":{"ready":true,"count":"7","name":null,"items":[{"n":1},2,{"n":3}]}}""")
        // A dotted path walks nested objects one key at a time, so "report.ready" reads ready
        // inside report.
        assertTrue(JsonFieldReader.boolean(json, "report.ready", false))
        assertEquals(7, JsonFieldReader.int(json, "report.count", 0))
        // JSON null reads as "" through string, not as the text "null".
        assertEquals("", JsonFieldReader.string(json, "report.name"))
        // A path that breaks at "missing" gives null, even with another segment after the gap,
        // rather than throwing.
        assertNull(JsonFieldReader.optionalString(json, "report.missing.deeper"))
        assertEquals("x", JsonFieldReader.stringOr(json, "nothing", "x"))
        // Only the object entries reach the lambda, so [{n:1}, 2, {n:3}] maps to [1, 3] and the
        // bare 2 is skipped.
        assertEquals(listOf(1, 3), JsonFieldReader.list(json, "report.items") { it.getInt("n") })
        // A path that ends on a non-array value gives an empty list.
        assertEquals(emptyList<Int>(), JsonFieldReader.list(json, "report.ready") { 0 })
    }

    @Test
    fun convertersWriteNestedJsonAndReadBodies() {
        val body = Buffer().also {
            // The lambda turns the request into a plain map, and the converter writes that map as
            // the body. writeTo copies the body into the Buffer so that readUtf8 can return its
            // text.
            RetrofitConverters.requestConverter<LoanAppReturnRequest> { mapOf("m" to it.message, "l" to listOf(1, null)) }
                .convert(LoanAppReturnRequest(message = "hi"))!!.writeTo(it)
        }.readUtf8()
        // Keys come out in mapOf insertion order, and the null inside the list is written as JSON
        // null.
        assertEquals("""{"m":"hi","l":[1,null]}""", body)
        // The response converter parses the body into a JSONObject and returns whatever the lambda
        // makes of it.
        val parsed = RetrofitConverters.responseConverter { it.getString("a") }.convert("""{"a":"b"}""".toResponseBody())
        assertEquals("b", parsed)
    }

    @Test
    fun loanIdIsValidWithGuidAndSurvivesParcel() {
        val id = LoanId(LoanType.LOAN_APP, "g-1", "5")
        // A LoanId with a non-empty guid counts as valid, while the default LoanId does not.
        assertTrue(id.isValid())
        assertFalse(LoanId().isValid())
        // A JSON null under the given key becomes an empty guid, so the result equals
        // LoanId(REMOTE_LOAN, "").
        assertEquals(LoanId(LoanType.REMOTE_LOAN, ""), LoanId(JSONObject("""{"k":null}"""), LoanType.REMOTE_LOAN, "k"))
        val parcel = Parcel.obtain()
        parcel.writeParcelable(id, 0)
        // Rewinding to position 0 makes the read start where the write began; otherwise the read
        // would start past the written data.
        parcel.setDataPosition(0)
        assertEquals(id, parcel.readParcelable<LoanId>(LoanId::class.java.classLoader))
        parcel.recycle()
    }

    @Test
    fun filtersRoundTripByTypeAndCountiesSkipBadRecords() {
        // The parser picks the Filter2 subclass from each filter's "type": "Milestone" gives
        // MilestoneFilter and "Sorting" gives SortingFilter.
        val section = FilterSection.jsonParser(JSONObject(
            """{"section_key":"s","section_title":"T","filters":[
               {"key":"m","type":"Milestone","options":["A","B"],"selections":{"A":true}},
               {"key":"o","type":"Sorting","label":"Newest","selected":"Descending"}]}"""))
        val milestone = section.filters[0] as Filter2.MilestoneFilter
        assertEquals(mapOf("A" to true), milestone.selections)
        assertTrue(section.filters[1] is Filter2.SortingFilter)
        // It is called twice, yet only one is_connected filter is expected, so a second call adds
        // nothing. The cast on the next line shows that the filter is appended last.
        section.applyConnectedFilter()
        section.applyConnectedFilter()
        assertEquals(1, section.filters.count { it.key == "is_connected" })
        val bool = section.filters.last() as Filter2.BoolFilter
        // The checked filter is written with toMap, read back through Filter2.jsonParser and
        // compared by value.
        assertEquals(bool.withChecked(true, false), Filter2.jsonParser(JSONObject(bool.withChecked(true, false).toMap())))
        // The wrapper is written with toMap and RetrofitConverters.toJson, and
        // CustomLoanFilterParser reads the sections back as sortingOptions.
        val wrapper = CustomLoanFilterParser(JSONObject(RetrofitConverters.toJson(CustomLoanFilterWrapper(listOf(section)).toMap())))
        assertEquals(section.filters, wrapper.sortingOptions.single().filters)

        // Each record has six pipe-separated fields. The second record has a blank fourth field
        // and the third has "x" there, and both are dropped.
        val counties = StateCounties.parseCounties(JSONArray(listOf("Texas|Travis|TX|766550|472030|766550", "X|Y|ZZ| |1|1", "A|B|C|x|1|1")))
        assertEquals(listOf("Travis, TX"), counties.map { it.toString() })
        // fhaLimit returns the fifth field of the record as a Long.
        assertEquals(472030L, counties[0].fhaLimit())
    }

    @Test
    fun voaReportRoundTripsThroughItsConverterAndLiteIsExact() {
        val account = VoaAccount(id = "a1", accountNumber = "1234", currentBalance = 10.5, nsfCount = 2,
            transactions = listOf(VoaTransaction("2024-01-02", -3.25, "Fee")))
        val sent = VoaResponse(accounts = listOf(account), orderGuid = "o1", voaType = "lite")
        // The report goes through toMap and toJson and then into VoaResponse's own converter, so
        // the converter must read the keys that toMap writes.
        val json = RetrofitConverters.toJson(sent.toMap())
        val read = VoaResponse.responseConverter.convert(json.toResponseBody())!!
        assertEquals(listOf(account), read.accounts)
        assertEquals("o1", read.orderGuid)
        assertTrue(read.isLite)
        // "LITE" does not count as lite, so the comparison is case-sensitive.
        assertFalse(VoaResponse(voaType = "LITE").isLite)
        val folder = Folder.mapper(JSONObject("""{"guid":"f","name":"Bank","loan_guid":"l","restricted":true}"""))
        // loan_guid becomes a LoanId of type LOAN, absent fields take null and "", and
        // "restricted" fills the last argument.
        assertEquals(Folder("f", "Bank", LoanId(LoanType.LOAN, "l"), null, "", true), folder)
        assertTrue(Folder().isNew())
        // The non-digit and any digits past the ninth are dropped, so "1234567890x" becomes
        // "123-45-6789"; with only two digits no dash is added.
        assertEquals("123-45-6789", format.InputFormatters.SsnTextWatcher.format("1234567890x"))
        assertEquals("12", format.InputFormatters.SsnTextWatcher.format("12"))
    }

    @Test
    fun documentsBindByLoanTypeAndReadTheirStatus() {
        val loan = LoanId(LoanType.LOAN, "l")
        val appId = LoanId(LoanType.LOAN_APP, "a")
        // d2 starts bound to a different loan, to show that binding overwrites it.
        val docs = listOf(Document(guid = "d1"), Document(guid = "d2", loanId = LoanId(LoanType.LOAN, "other")))
        // The infix calls chain left to right. The LOAN id sets loanId on every document,
        // replacing d2's "other", and the LOAN_APP id sets loanAppId.
        docs bindAll loan bindAll appId
        assertEquals(listOf(loan, loan), docs.map { it.loanId })
        assertEquals(appId, docs[0].loanAppId)
        // Unbinding the application id clears loanAppId and leaves loanId as it was.
        docs unbindAll appId
        assertNull(docs[1].loanAppId)
        assertEquals(loan, docs[1].loanId)
        // The status " Rejected " still maps to REJECTED despite the spaces and capital letter,
        // and the "notes" key fills reason.
        val read = Document.parser(JSONObject("""{"guid":"g","status":" Rejected ","notes":"blurry"}"""))
        assertEquals(LoanDocStatus.REJECTED, read.status)
        assertEquals("blurry", read.reason)
        // A status name with no matching entry gives null, not a default status.
        assertNull(LoanDocStatus.from("accepted"))
    }
}
