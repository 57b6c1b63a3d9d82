/*
 * Checks core operations through their parse and marshal code. It covers the pricing query's
 * engine enum and the loan-apps query with its loan and loan-app fragments and optional variable.
 * It also covers the feedback answer turned into ReportState, the folder list filtered by
 * extractFolders, and the fields AgentInput writes. Answers come from JSON strings in okio
 * Buffers. Only the loan-apps parse takes the scalar adapters, because only its answer holds a
 * date-time field.
 */
package unnamed

import app.loan.model.AgentInput
import app.loan.model.FieldDataType
import app.loan.model.PricingEngine
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.ScalarTypeAdapters
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import state.ReportState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class CoreOperationsTest {

    private fun source(json: String) = Buffer().writeUtf8(json)

    /**
     * The X in the pattern reads the answers' trailing Z as a zero offset. The UTC zone makes
     * format write Z back, so decode and encode round-trip.
     */
    private val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * Registers a Date adapter for the ISO8601DATETIME custom scalar: it decodes by the pattern
     * above and encodes back to a GraphQL string.
     */
    private val adapters = ScalarTypeAdapters(mapOf(FieldDataType.ISO8601DATETIME to object : CustomTypeAdapter<Date> {
        // A malformed string throws from parse itself; the !! only turns a null result into an
        // exception.
        override fun decode(value: CustomTypeValue<*>): Date = iso.parse(value.value.toString())!!
        override fun encode(value: Date): CustomTypeValue<*> = CustomTypeValue.GraphQLString(iso.format(value))
    }))

    @Test
    fun pricingVendorIsReadAsItsEngine() {
        // Splices the raw JSON value, so a known name, an unknown name and null can each be tried.
        // An unknown name maps to UNKNOWN__ and JSON null to a null vendor, while a null pricing
        // object leaves pricing itself null.
        fun vendor(raw: String) = PricingQuery().parse(source("""{"data":{"pricing":{"__typename":"Pricing","vendor":$raw}}}"""))
            .data?.pricing?.vendor
        assertEquals(PricingEngine.OPTIMAL_BLUE, vendor("\"OPTIMAL_BLUE\""))
        assertEquals(PricingEngine.UNKNOWN__, vendor("\"ANOTHER\""))
        assertNull(vendor("null"))
        assertNull(PricingQuery().parse(source("""{"data":{"pricing":null}}""")).data?.pricing)
    }

    @Test
    fun loansAndLoanAppsAreReadThroughTheirFragments() {
        // Input.fromNullable(true) marks the variable as given, so valueMap carries it. The
        // no-argument constructor leaves it absent, and valueMap is then empty rather than holding
        // a null.
        val query = LoanAppsQuery(Input.fromNullable(true))
        assertEquals(mapOf("canViewLoanApps" to true), query.variables().valueMap())
        assertTrue(LoanAppsQuery().variables().valueMap().isEmpty())

        // The second loan edge is JSON null and stays a null element of the list instead of being
        // dropped. The loan's created_at goes through the date adapter, while the loan app's null
        // created_at stays null.
        val data = query.parse(source("""{"data":{"account":{"__typename":"Account","connection":{"__typename":"Connection",
            "loan_edges":[{"__typename":"LoanEdge","node":{"__typename":"Loan","id":"1","created_at":"2024-01-31T12:00:00.000Z",
              "loan_app_guid":null,"loan_guid":"L1","loan_number":"42","loan_amount":250000.0,"has_disclosure_packages":true,
              "disclosure_alert_count":2,"loan_property":{"__typename":"Property","street":"1 Main St"}}},null],
            "loan_app_edges":[{"__typename":"LoanAppEdge","node":{"__typename":"LoanApp","id":"9","guid":"A9","created_at_index":3,
              "created_at":null,"embedded_url":"https://apps.example.com/9","submitted":false}}]}}}}"""), adapters).data!!

        val connection = data.account!!.connection!!
        // Fields spread from a fragment are reached through node.loanFragment, not on node itself.
        val loan = connection.loanEdges!![0]!!.node!!.loanFragment!!
        assertEquals("L1", loan.loan_guid)
        assertEquals(250000.0, loan.loan_amount!!, 0.0)
        assertEquals("1 Main St", loan.loan_property?.street)
        assertNull(connection.loanEdges!![1])
        val app = connection.loanAppEdges!!.single()!!.node!!.loanAppFragment!!
        assertEquals("A9", app.guid)
        assertEquals(3, app.created_at_index)
        assertFalse(app.submitted!!)
    }

    @Test
    fun feedbackReportStateFollowsTheFirstOrder() {
        val orders = ReportResponse().parse(source("""{"data":{"orders":[{"__typename":"FeedbackLink","enabled":true,
            "route":"/survey/1","title":"Survey","text":"Tell us","notify":true}]}}""")).data!!.orders!!
        // ReportState.from copies one order's enabled, route, title, text and notify in the
        // constructor's order. shouldNotify is true here but false once copy clears enabled, and a
        // null order gives a state that is not enabled.
        val state = ReportState.from(orders.first())
        assertEquals(ReportState(true, "/survey/1", "Survey", "Tell us", true), state)
        assertTrue(state.shouldNotify())
        assertFalse(ReportState.from(orders.first().copy(enabled = false)).shouldNotify())
        assertFalse(ReportState.from(null).isEnabled)
    }

    @Test
    fun dashboardTasksAreTheFoldersWithAGuid() {
        // Builds one folder's JSON with every field the fragment reads. A null name is written as
        // JSON null and any other name is quoted.
        fun folder(guid: String, name: String?) = """{"__typename":"LoanDocFolder","guid":"$guid","name":${name?.let { "\"$it\"" } ?: "null"},
            "status":null,"status_message":null,"borrower_complete_count":null,"borrower_marked_completed_at":null,"loan_docs":[]}"""
        // The list holds, in order, a folder with guid F1, a null entry, a folder with an empty
        // guid, and one with a null name.
        val answer = LoanDocFoldersForAppUserQuery().parse(source("""{"data":{"app_user":{"__typename":"AppUser",
            "loan_doc_folders":[${folder("F1", "Pay stubs")},null,${folder("", "Draft")},${folder("F2", null)}]}}}"""))
        // extractFolders drops the null entry and the folder with an empty guid, keeps list order,
        // and turns a null name into an empty string. That yields F1 to Pay stubs, then F2 to an
        // empty name. A null app_user gives an empty list.
        assertEquals(listOf("F1" to "Pay stubs", "F2" to ""), answer.extractFolders().map { it.guid to it.name })
        assertTrue(LoanDocFoldersForAppUserQuery().parse(source("""{"data":{"app_user":null}}""")).extractFolders().isEmpty())
    }

    @Test
    fun agentInputWritesOnlyTheIdsThatAreSet() {
        // Marshals the input as the single field partnerInput of an ad hoc Variables object, then
        // reads it back as JSON. The test thus sees exactly the keys the input's marshaller
        // writes.
        fun written(agent: AgentInput) = JSONObject(object : Operation.Variables() {
            override fun marshaller() = InputFieldMarshaller.invoke { it.writeObject("partnerInput", agent.marshaller()) }
        }.marshal()).getJSONObject("partnerInput")
        val both = written(AgentInput(Input.optional("L1"), Input.optional("P1"), buyer_agent = true))
        assertEquals("L1", both.getString("loanGuid"))
        assertEquals("P1", both.getString("partnerGuid"))
        assertTrue(both.getBoolean("buyer_agent"))
        // With partnerGuid left out of the call, its key is not written at all. The plain Boolean
        // buyer_agent is written even when false.
        val loanOnly = written(AgentInput(loanGuid = Input.optional("L1"), buyer_agent = false))
        assertFalse(loanOnly.has("partnerGuid"))
        assertFalse(loanOnly.getBoolean("buyer_agent"))
    }
}
