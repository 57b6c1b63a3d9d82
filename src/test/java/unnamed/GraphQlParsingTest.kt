/*
 * Drives generated operation, fragment and input code with JSON answers that follow their query
 * documents, read through the library's own parser and response reader. Operation tests call parse
 * on an okio Buffer, passing the scalar adapters when the answer holds date-time fields. The
 * reader helper turns a JSON string into a map-backed SimpleResponseReader, so a single type's
 * MAPPER or constructor can run without an operation. The last test goes the other way: it
 * marshals an operation's variables, input object included, to JSON and checks which keys are
 * written.
 */
package unnamed

import app.loan.model.AusVendor
import app.loan.model.FieldDataType
import app.loan.model.OrderVOIEInput
import app.loan.model.PartyRole
import app.loan2.DuFindingSource
import app.loan2.Loan
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.SimpleResponseReader
import com.apollographql.apollo.api.internal.json.BufferedSourceJsonReader
import com.apollographql.apollo.api.internal.json.ResponseJsonStreamReader
import com.apollographql.apollo.api.ScalarTypeAdapters
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** Operations' own mappers over JSON answers shaped like their query documents, through Apollo's parser. */
class GraphQlParsingTest {

    /**
     * The X reads a trailing Z as a zero offset. The same formatter decodes answers and builds the
     * expected Date values, so assertions compare equal instants rather than strings.
     */
    private val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * The one custom scalar adapter these answers need maps ISO8601DATETIME to java.util.Date.
     * Both parse and the reader helper take it.
     */
    private val adapters = ScalarTypeAdapters(mapOf(FieldDataType.ISO8601DATETIME to object : CustomTypeAdapter<Date> {
        override fun decode(value: CustomTypeValue<*>): Date = iso.parse(value.value.toString())!!
        override fun encode(value: Date): CustomTypeValue<*> = CustomTypeValue.GraphQLString(iso.format(value))
    }))

    @Test
    fun channelIsReadWithItsMessageFragments() {
        // The answer carries every field the channel query selects, with a __typename on each
        // object. Users and message nodes are lists, and each message node is read through a
        // fragment.
        val json = """{"data":{"channel":{"__typename":"Channel","id":"7","guid":"ch-1","displayName":"Loan 12",
            "previewText":null,"unread":true,"updatedAt":"2024-01-31T12:00:00.000Z",
            "users":[{"__typename":"ChatUser","guid":"u-1","name":"Ann","lastName":"Lee","fullName":"Ann Lee",
              "profileImageUrl":null,"isMe":true,"email":"ann@example.com","contactTypeFormatted":null}],
            "messages":{"__typename":"ChannelMessageConnectionWithTotalCount",
              "pageInfo":{"__typename":"PageInfo","startCursor":"c0","endCursor":"c9","hasNextPage":false,"hasPreviousPage":true},
              "nodes":[{"__typename":"ChannelMessage","guid":"m-1","message":"Hello","createdAt":"2024-01-31T12:00:00.000Z",
                "fromMe":false,"user":{"__typename":"ChatUser","name":"Bob Ray"},
                "attachments":[{"__typename":"ChannelMessageAttachment","attachmentType":"IMAGE","imageThumbnailUrl":null,
                  "fileUrl":"https://files.example.com/a.png","fileType":"png","displayText":"a.png","objectType":null,"objectGuid":null}],
                "isSystemMessage":false}]}}}}"""
        // Passing adapters lets updatedAt and createdAt decode to Date. The guid variable is given
        // but not checked here.
        val response = GetChannelQuery(guid = Input.optional("ch-1")).parse(Buffer().writeUtf8(json), adapters)

        val channel = response.data!!.channel!!
        assertEquals("ch-1", channel.guid)
        assertTrue(channel.unread)
        // Compares a Date against one parsed by the same formatter, so the check is on the instant
        // and not on the text.
        assertEquals(iso.parse("2024-01-31T12:00:00.000Z"), channel.updatedAt)
        assertEquals("Ann Lee", channel.users!![0].fullName)
        assertTrue(channel.users!![0].isMe)
        // The messages page is a spread fragment, so pageInfo and nodes live on
        // fragments.messagesFragment. Each node's fields likewise sit on
        // fragments.chatMessageDetails, one level further down.
        val page = channel.messages!!.fragments.messagesFragment
        assertEquals("c0", page.pageInfo.startCursor)
        assertTrue(page.pageInfo.hasPreviousPage)
        val message = page.nodes!![0].fragments.chatMessageDetails
        assertEquals("Hello", message.message)
        assertEquals("Bob Ray", message.user!!.name)
        assertEquals("https://files.example.com/a.png", message.attachments!![0].fileUrl)
    }

    @Test
    fun settingsFlagsAndEnumAreReadByTheirKeys() {
        // Every key the feature_setting selection reads; the answer gets one Boolean for each key
        // in this list.
        val flags = listOf("allow_sending_prequal_and_preapp_through_ralmetia", "log_analytics_to_segment",
            "show_snui_contact_page_mobile", "unified_share_flow_enabled", "view_dynamic_letters_from_mobile_loan",
            "edit_loan_related_contacts_on_mobile", "use_loan_context_for_borrower", "allow_in_app_feedback_links",
            "display_new_notification_in_app_feedback_links", "borrower_dashboard_v2_enabled",
            "borrower_multiple_doc_upload_enabled", "borrower_document_portal_enabled", "notification_control_enabled",
            "enable_new_partner_loan_experience", "sn_watermark_enabled", "order_credit_enabled_for_loan",
            "order_credit_enabled_for_loan_app", "borrower_1003_v2_enabled", "log_analytics_to_heap",
            "show_loa_on_borrower_dashboard")
        val feature = JSONObject().put("__typename", "FeatureSetting")
        // Only two of the keys are set true, so the checks below test both a true read and a false
        // read of the same object.
        flags.forEach { feature.put(it, it == "log_analytics_to_segment" || it == "show_loa_on_borrower_dashboard") }
        // Builds a JSON object with its __typename and the given pairs. org.json keeps each
        // value's kind, so Booleans and strings reach the parser as JSON booleans and strings, and
        // nested JSONObjects stay objects.
        fun obj(type: String, vararg kv: Pair<String, Any>) = JSONObject().put("__typename", type).apply { kv.forEach { put(it.first, it.second) } }
        val settings = obj("Settings",
            "feature_setting" to feature,
            "ob_setting" to obj("Ob", "rate_locking_enabled" to true, "push_updates_to_los_enabled" to false),
            "aus_setting" to obj("Aus", "du_enabled" to false, "view_du_findings_enabled" to true),
            "hermes_setting" to obj("Hermes", "hermes_enabled" to true, "hermes_selected_crm_partner" to "TOTAL_EXPERT"),
            "voa_setting" to obj("Voa", "refine_refreshed_reports_enabled" to false, "voie_enabled" to true, "refresh_enabled" to false),
            "chat_setting" to obj("Chat", "allow_sending_attachments" to true))
        // The response key is snake-case, while the parsed property below is
        // effectiveServicerProfileSettings in camel case. The mapper reads by the response name
        // and exposes the camel-case one.
        val json = JSONObject().put("data", JSONObject().put("effective_servicer_profile_settings", settings)).toString()

        val s = SettingsQuery().parse(Buffer().writeUtf8(json)).data!!.effectiveServicerProfileSettings!!
        assertTrue(s.featureSetting.logAnalyticsToSegment)
        assertTrue(s.featureSetting.showLoaOnBorrowerDashboard)
        assertFalse(s.featureSetting.logAnalyticsToHeap)
        assertTrue(s.obSetting.rateLockingEnabled)
        assertTrue(s.ausSetting.viewDuFindingsEnabled)
        // hermes_selected_crm_partner is read as an AusVendor enum matched by its raw value.
        assertEquals(AusVendor.TOTAL_EXPERT, s.hermesSetting.hermesSelectedCrmPartner)
        assertTrue(s.voaSetting.voieEnabled)
        assertTrue(s.chatSetting.allowSendingAttachments)
    }

    @Test
    fun typeConditionedFragmentsAreReadOnlyForTheirTypename() {
        // Four rows of different typenames sit in one list: a property card, a title, a spacer,
        // and a typename that no fragment's condition covers.
        val json = """{"data":{"contextPicker":[
            {"__typename":"PropertyCard","title":"12 Elm St","subtitle":"Purchase","description":null,"alertCount":2,
             "accentColor":"#00AA00","guid":"loan-1","guidType":"loan"},
            {"__typename":"Title","title":"Your loans","headingLevel":"h2","count":null,"countColor":null},
            {"__typename":"Spacer","space":16.0},
            {"__typename":"Unknown"}]}}"""
        val rows = BorrowerContextPickerQuery("user-1").parse(Buffer().writeUtf8(json)).data!!.contextPicker

        // Each row has every fragment slot, but a slot is filled only when the row's __typename
        // matches that fragment's type condition; the others are null. The Unknown row fills
        // neither of the slots checked.
        assertEquals(2, rows[0].fragments.propertyCardFragment!!.alertCount)
        assertEquals("loan-1", rows[0].fragments.propertyCardFragment!!.guid)
        assertNull(rows[0].fragments.titleFragment)
        assertEquals("Your loans", rows[1].fragments.titleFragment!!.title)
        assertNull(rows[1].fragments.propertyCardFragment)
        assertEquals(16.0, rows[2].fragments.spacerFragment!!.space, 0.0)
        assertNull(rows[3].fragments.propertyCardFragment)
        assertNull(rows[3].fragments.spacerFragment)

        // Union rows: each row fragment reads its inline part only for its own __typename.
        val details = """{"data":{"loanDetails":{"__typename":"LoanDetailsResult",
            "loanDetailsContext":{"__typename":"LoanDetailsContext","appUserGuid":"user-1","loanGuid":"loan-1",
              "loanAppGuid":null,"loanDocFolderGuid":"f-1","canUploadDocs":true},
            "loanDetailsRows":[{"__typename":"LoanDetailsDivider","placeholder":"-"},
              {"__typename":"LoanDetailsHeader","title":"Documents","type":"docs","headerLoanGuid":"loan-1",
               "loanAppGuid":null,"badgeCount":3},
              {"__typename":"LoanDetailsLoanTask","task":{"__typename":"LoanDoc","loanDocId":"9","loanDocGuid":"doc-9",
               "loanDocName":"W-2","status":"pending","can_view":true,"image_url":null,"notes":null}}]}}}"""
        // The union rows sit several fragment levels deep: loanDetails, then loanDetailsFragment,
        // then its own fragments for the context and the rows.
        val result = LoanDetailsLoanDocumentsQuery(loanGuid = Input.optional("loan-1")).parse(Buffer().writeUtf8(details))
            .data!!.loanDetails.fragments.loanDetailsFragment.fragments
        assertTrue(result.loanDetailsContextFragment.loanDetailsContext!!.canUploadDocs!!)
        // Destructures the three rows in answer order, giving divider, header and task, each as
        // its fragments holder.
        val (divider, header, task) = result.loanDetailsRowsFragment.loanDetailsRows.map { it.fragments }
        // Each row fragment exposes its inline part as an asX property that is non-null only for
        // the matching typename. So the divider's header part and the header's divider part are
        // null.
        assertEquals("-", divider.loanDetailsDividerFragment.asLoanDetailsDivider!!.placeholder)
        assertNull(divider.loanDetailsHeaderFragment.asLoanDetailsHeader)
        assertNull(header.loanDetailsDividerFragment.asLoanDetailsDivider)
        assertEquals(3, header.loanDetailsHeaderFragment.asLoanDetailsHeader!!.badgeCount)
        assertEquals("loan-1", header.loanDetailsHeaderFragment.asLoanDetailsHeader!!.headerLoanGuid)
        // The task's own fragments repeat the pattern one level down. A LoanDoc task fills
        // asLoanDoc and leaves asLoanDetailsAddLoanTask null.
        val taskFragments = task.loanDetailsLoanTaskFragment.asLoanDetailsLoanTask!!.task.fragments
        assertEquals("doc-9", taskFragments.loanDetailsLoanDocFragment.asLoanDoc!!.loanDocGuid)
        assertNull(taskFragments.loanDetailsAddLoanTaskFragment.asLoanDetailsAddLoanTask)
    }

    /**
     * Tokenizes the JSON into a map, then wraps it in a SimpleResponseReader with empty variables
     * and the date adapters. A type's MAPPER or constructor can then read it like an object field
     * of an answer.
     */
    private fun reader(json: String) = SimpleResponseReader(
        ResponseJsonStreamReader(BufferedSourceJsonReader(Buffer().writeUtf8(json))).toMap()!!, Operation.Variables(), adapters)

    @Test
    fun loanIsReadThroughItsFieldReadersAndSpreadFragments() {
        // Loan.MAPPER reads a whole Loan from one object, not from an operation answer. Nested
        // objects that spread fragments are read through those fragments, and completed_at decodes
        // through the date adapter.
        val loan = Loan.MAPPER.read(reader("""{"__typename":"Loan","id":"7",
            "partner_loan_task_count":{"__typename":"TaskCount","complete":2,"total":5},
            "loan_milestones":[{"__typename":"LoanMilestone","id":"m-1","completed_at":"2024-01-31T12:00:00.000Z",
              "isCurrentMilestone":false,"definition":{"__typename":"MilestoneDefinition","step":1,"name":"Application",
              "description":null,"client_message":"Received","partner_message":null,"originator_message":null}}],
            "loan_doc_folders":null,"loan_property":{"__typename":"LoanProperty","street":"12 Elm St","city":"Springfield",
              "state":"IL","zip":"62701"},"ob_loan":null,"buyer_agent":null,"seller_agent":null,
            "loan_details":[{"__typename":"LoanDetail","label":"Loan amount","value":"$300,000"}],
            "allowable_custom_form_requests":[{"__typename":"FormRequest","type_key":"econsent_request","label":"eConsent"}],
            "borrower_pairs":[{"__typename":"BorrowerPair","borrower":{"__typename":"LoanBorrower","first_name":"Ann",
              "last_name":"Lee","main_phone":null,"home_phone":null,"cell_phone":null,"work_phone":null,
              "email":"ann@example.com","econsent_status":null,"app_user":null,"guid":"b-1"},"co_borrower":null}],
            "borrower":null,"servicer_profile":{"__typename":"ServicerProfile","id":"3","guid":"sp-1","name":"Bo","last_name":"Ray"}}"""))

        assertEquals(5, loan.partner_loan_task_count!!.total)
        // A list entry's fields come through its fragment, for example
        // loan_milestones[0].fragments.loanMilestoneFragment, and the milestone's time decodes to
        // the same instant as the parsed string.
        val milestone = loan.loan_milestones!![0]!!.fragments.loanMilestoneFragment
        assertEquals(iso.parse("2024-01-31T12:00:00.000Z"), milestone.completed_at)
        assertEquals("Received", milestone.definition!!.client_message)
        // A JSON null for a list or object reads as null, as loan_doc_folders here and co_borrower
        // below show.
        assertNull(loan.loan_doc_folders)
        assertEquals("62701", loan.loan_property!!.fragments.loanPropertyFragment.zip)
        assertEquals("$300,000", loan.loan_details!![0]!!.fragments.loanDetailFragment.value)
        assertEquals("econsent_request", loan.allowable_custom_form_requests!![0]!!.fragments.allowableCustomFormRequestsFragment.type_key)
        val pair = loan.borrower_pairs!![0]!!.fragments.borrowerPairFragment
        assertEquals("b-1", pair.borrower!!.fragments.loanBorrowerFragment.guid)
        assertNull(pair.co_borrower)
        assertEquals("sp-1", loan.servicer_profile!!.guid)
    }

    @Test
    fun duFindingSourceReadsItsNestedRowsAndLoanItems() {
        // DuFindingSource is built directly from the reader. Its DuItem entries reuse the loanItem
        // fragment in both the mortgage summaries and the report flags.
        val source = DuFindingSource(reader("""{"__typename":"DuFindingSource","casefileId":"CF-1",
            "recommendation":"Approve/Eligible","lenderLoanNumber":null,"submissionNumber":"3",
            "submissionDate":"2024-01-31T12:00:00.000Z","resultsDate":null,"submittedBy":"Ann Lee",
            "borrowers":[{"__typename":"DuBorrower","name":"Ann Lee"},{"__typename":"DuBorrower","name":null}],
            "mortgage":{"__typename":"DuMortgage","summaries":[{"__typename":"DuItem","label":"Note rate","value":"6.5%"}]},
            "loan":{"__typename":"DuLoan","typeCode":"01","purpose":"Purchase","amount":300000.0,"noteRate":6.5,"termMonths":360},
            "property":null,
            "messages":{"__typename":"DuReport","flags":[{"__typename":"DuItem","label":"HPML","value":"No"}],
              "incomes":[],"assets":null,"details":[{"__typename":"DuMessage","category":"Verification","text":"Verify income","count":2}],
              "score":{"__typename":"DuScore","name":"Equifax","scores":["712","698"]},
              "options":[{"__typename":"DuOption","code":"SFC 118","description":null}]}}"""))

        assertEquals("CF-1", source.casefileId)
        // A null name in a list entry stays null, so the mapped list keeps both borrowers.
        assertEquals(listOf("Ann Lee", null), source.borrowers!!.map { it.name })
        assertEquals("6.5%", source.mortgage!!.summaries!![0].fragments.loanItem.value)
        assertEquals(360, source.loan!!.termMonths)
        assertNull(source.property)
        val report = source.messages!!
        assertEquals("HPML", report.flags!![0].fragments.loanItem.label)
        // An empty JSON list reads as an empty list and a JSON null as null; the two stay
        // distinct.
        assertTrue(report.incomes!!.isEmpty())
        assertNull(report.assets)
        assertEquals(2, report.details!![0].count)
        assertEquals(listOf("712", "698"), report.score!!.scores)
        assertEquals("SFC 118", report.options!![0].code)
    }

    @Test
    fun inputTypeIsWrittenThroughItsMarshaller() {
        // Fills the order form positionally, with only street2 passed as an Input, so the tests
        // can give it or leave it absent.
        fun form(street2: Input<String>) = OrderVOIEInput("a@example.com", "Ann", "Lee", "123-45-6789", "1980-02-03",
            "1 Elm St", street2, "Springfield", "IL", "62701", "5550100")
        // marshal writes the variables as a JSON string. Wrapping it in JSONObject lets each key
        // be looked up by name, with orderForm as a nested object.
        val withStreet2 = JSONObject(OrderVOIEMutation("sp-1", "loan-1", "app-1", PartyRole.values().first(),
            Input.optional(form(Input.optional("Apt 2")))).variables().marshal())
        val order = withStreet2.getJSONObject("orderForm")
        assertEquals("sp-1", withStreet2.getString("servicerProfileGuid"))
        // The PartyRole variable is written as its rawValue string.
        assertEquals(PartyRole.values().first().rawValue, withStreet2.getString("borrowerType"))
        assertEquals("Apt 2", order.getString("street2"))
        assertEquals("62701", order.getString("zip"))
        val without = JSONObject(OrderVOIEMutation("sp-1", "loan-1", "app-1", PartyRole.values().first(),
            Input.optional(form(Input.absent()))).variables().marshal()).getJSONObject("orderForm")
        // Input.absent leaves street2 out of orderForm altogether, while the other fields, such as
        // city, are still written.
        assertFalse(without.has("street2"))
        assertNotNull(without.getString("city"))
    }
}
