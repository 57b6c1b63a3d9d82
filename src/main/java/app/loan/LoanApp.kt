package app.loan

import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.forms.ListItem
import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * A borrower's loan application: its id ([loanId], a LOAN_APP id), the borrower, the purpose and
 * status, how far it got ([phaseNumber], started/completed), the loan it turned into, its earlier
 * versions ([history]), its VOA orders and what the user may do with it. It is parsed from the
 * backend's "loan_app_info" object ([jsonParser]) and cached as the same JSON
 * ([buildSerializedMap]).
 */
class LoanApp(
    val loanId: LoanId,
    val createdAtIndex: Int = 0,
    val createdAt: String = "",
    val embeddedUrl: String? = null,
    val enabled: Boolean = false,
    val borrowerName: String = "",
    private val purpose: String = "",
    /** The status as a text or a "res:" resource key. */
    val statusKey: String = "",
    private val phase: Int = 0,
    private val started: Boolean = false,
    private val completed: Boolean = false,
    private val linkedLoanId: LoanId? = null,
    val history: List<LoanApp> = emptyList(),
    override val paymentInfo: Contact.AppUser? = null,
    override val pages: List<Folder> = emptyList(),
    val revisionItems: List<ListItem> = emptyList(),
    val unreadCount: Int = 0,
    val isEditable: Boolean = false,
    private val returnable: Boolean = false,
    private val deletable: Boolean = false,
    private val prequalAllowed: Boolean = false,
    private val preApprovalAllowed: Boolean = false,
    private val voaOrderAllowed: Boolean = false,
    private val voaOrderCount: Int = 0,
    private val processingVoaOrders: Int = 0,
    private val pendingVoaReviews: Int = 0,
    /** How many phases the application has; it is done once [phaseNumber] reaches it. */
    val phaseCount: Int = 0,
    /** The person the details screen lets the user call or e-mail, or null when there is none. */
    val contact: LoanAppContact? = null,
    /** Whether the application is opened only after the passcode is entered. */
    val requiresPasscode: Boolean = false,
    val canOrderCredit: Boolean = false,
    val canViewCreditReports: Boolean = false
) : AbstractLoan() {

    override val loanSpec: LoanId get() = loanId
    override val name: String get() = borrowerName
    val displayName: String get() = borrowerName
    override val title: String get() = borrowerName
    override val subtitle: String get() = createdAt
    override val keys: Set<String>
        get() = setOf(borrowerName, purpose, loanId.guid).filter { it.isNotBlank() }.toSet()
    override val isDone: Boolean get() = completed
    override val isActive: Boolean get() = started && !completed

    /** How many revision choices the application can be returned with. */
    val revisionCount: Int get() = revisionItems.size

    fun loanPurpose(): String = purpose
    fun subtitle(): String = subtitle
    fun isStarted(): Boolean = started
    fun isCompleted(): Boolean = completed
    fun phaseNumber(): Int = phase

    /** The loan this application became, or null while there is none. */
    fun linkedLoan(): LoanId? = linkedLoanId?.takeIf { it.isValid() }

    fun history(): List<LoanApp> = history
    fun canReturn(): Boolean = returnable
    fun canDelete(): Boolean = deletable
    fun canGeneratePrequal(): Boolean = prequalAllowed
    fun canGeneratePreApproval(): Boolean = preApprovalAllowed
    fun canOrderVoa(): Boolean = voaOrderAllowed
    fun hasVoaOrders(): Boolean = voaOrderCount > 0
    fun processingVoaCount(): Int = processingVoaOrders
    fun pendingVoaReviewCount(): Int = pendingVoaReviews

    /** The title, followed by the position [without] when one is given. */
    override fun formatCount(without: Int?): String = if (without == null) title else "$title $without"

    override fun buildSerializedMap(): Map<String, Any?> = mapOf(
        "abstract_loan_type" to LoanType.LOAN_APP.code,
        "guid" to loanId.guid,
        "id" to loanId.id,
        "created_at_index" to createdAtIndex,
        "created_at" to createdAt,
        "embedded_url" to embeddedUrl,
        "enabled" to enabled,
        "borrower_name" to borrowerName,
        "loan_purpose" to purpose,
        "status" to statusKey,
        "phase_number" to phase,
        "started" to started,
        "completed" to completed,
        "loan_guid" to linkedLoanId?.guid,
        "history" to history.map { it.buildSerializedMap() },
        "payment_info" to paymentInfo?.let {
            mapOf("guid" to it.id.guid, "name" to it.name, "email" to it.email, "phone" to it.phone)
        },
        "folders" to pages.map { it.toMap() },
        "revision_items" to revisionItems.map { it.toMap() },
        "unread_count" to unreadCount,
        "editable" to isEditable,
        "can_return" to returnable,
        "can_delete" to deletable,
        "can_generate_prequal" to prequalAllowed,
        "can_generate_pre_approval" to preApprovalAllowed,
        "can_order_voa" to voaOrderAllowed,
        "voa_order_count" to voaOrderCount,
        "processing_voa_count" to processingVoaOrders,
        "pending_voa_review_count" to pendingVoaReviews,
        "phase_count" to phaseCount,
        "contact" to contact?.toMap(),
        "requires_passcode" to requiresPasscode,
        "can_order_credit" to canOrderCredit,
        "can_view_credit_reports" to canViewCreditReports)

    companion object {
        /** Reads a "loan_app_info" object; missing texts become "", flags false, counts 0. */
        val jsonParser: Parser<LoanApp> = { json -> parse(json) }

        /** An app user's loan application from the GraphQL user query; null gives an empty application. */
        val modelParser: (unnamed.AppUserQuery.UserLoanApp?) -> LoanApp = { app ->
            fromProgress(app?.guid, app?.loanId, app?.submitted, app?.createdAt, app?.createdAtIndex, app?.totalPhases, app?.phasesComplete)
        }

        /** The same from the user fragment (LoanAppUserFragment). */
        val responseParser: (app.loan2.LoanAppUserFragment.User_loan_app?) -> LoanApp = { app ->
            fromProgress(app?.guid, app?.loan_id, app?.submitted, app?.created_at, app?.created_at_index, app?.total_phases, app?.phases_complete)
        }

        /**
         * An application known by its progress only: started once a phase is complete, completed
         * when submitted or when every phase is complete; the loan it became is [loanGuid].
         */
        private fun fromProgress(
            guid: String?, loanGuid: String?, submitted: Boolean?, createdAt: java.util.Date?,
            createdAtIndex: Int?, totalPhases: Int?, phasesComplete: Int?
        ): LoanApp {
            val done = phasesComplete ?: 0
            val total = totalPhases ?: 0
            return LoanApp(
                loanId = LoanId(LoanType.LOAN_APP, guid.orEmpty()),
                createdAtIndex = createdAtIndex ?: 0,
                createdAt = createdAt?.let(app.util.DateFormat::formatDate).orEmpty(),
                phase = done,
                started = done > 0,
                completed = submitted == true || (total > 0 && done >= total),
                linkedLoanId = loanGuid?.takeIf { it.isNotBlank() }?.let { LoanId(LoanType.LOAN, it) },
                phaseCount = total
            )
        }

        /** Reads the loan app the backend answers a return for revision with (its "loan_app_info"). */
        val converter: retrofit2.Converter<okhttp3.ResponseBody, LoanApp> =
            app.network.RetrofitConverters.responseConverter { json -> parse(json.optJSONObject("loan_app_info") ?: json) }

        /** The parser for a cached loan app (the map [buildSerializedMap] wrote). */
        fun deserializer(): Parser<LoanApp> = jsonParser

        private fun parse(json: JSONObject): LoanApp = LoanApp(
            loanId = LoanId(LoanType.LOAN_APP, JsonFieldReader.string(json, "guid"), JsonFieldReader.string(json, "id")),
            createdAtIndex = JsonFieldReader.int(json, "created_at_index", 0),
            createdAt = JsonFieldReader.string(json, "created_at"),
            embeddedUrl = JsonFieldReader.optionalString(json, "embedded_url"),
            enabled = JsonFieldReader.boolean(json, "enabled", false),
            borrowerName = JsonFieldReader.string(json, "borrower_name"),
            purpose = JsonFieldReader.string(json, "loan_purpose"),
            statusKey = JsonFieldReader.string(json, "status"),
            phase = JsonFieldReader.int(json, "phase_number", 0),
            started = JsonFieldReader.boolean(json, "started", false),
            completed = JsonFieldReader.boolean(json, "completed", false),
            linkedLoanId = JsonFieldReader.optionalString(json, "loan_guid")?.let { LoanId(LoanType.LOAN, it) },
            history = JsonFieldReader.list(json, "history", ::parse),
            paymentInfo = JsonFieldReader.optObject(json, "payment_info") {
                Contact.AppUser(
                    id = ContactId(ContactType.APP_USER, JsonFieldReader.string(it, "guid")),
                    name = JsonFieldReader.string(it, "name"),
                    email = JsonFieldReader.string(it, "email"),
                    phone = JsonFieldReader.string(it, "phone"))
            },
            pages = JsonFieldReader.list(json, "folders", Folder.mapper),
            revisionItems = JsonFieldReader.list(json, "revision_items", ListItem.parser),
            unreadCount = JsonFieldReader.int(json, "unread_count", 0),
            isEditable = JsonFieldReader.boolean(json, "editable", false),
            returnable = JsonFieldReader.boolean(json, "can_return", false),
            deletable = JsonFieldReader.boolean(json, "can_delete", false),
            prequalAllowed = JsonFieldReader.boolean(json, "can_generate_prequal", false),
            preApprovalAllowed = JsonFieldReader.boolean(json, "can_generate_pre_approval", false),
            voaOrderAllowed = JsonFieldReader.boolean(json, "can_order_voa", false),
            voaOrderCount = JsonFieldReader.int(json, "voa_order_count", 0),
            processingVoaOrders = JsonFieldReader.int(json, "processing_voa_count", 0),
            pendingVoaReviews = JsonFieldReader.int(json, "pending_voa_review_count", 0),
            phaseCount = JsonFieldReader.int(json, "phase_count", 0),
            contact = JsonFieldReader.optObject(json, "contact", LoanAppContact.parser),
            requiresPasscode = JsonFieldReader.boolean(json, "requires_passcode", false),
            canOrderCredit = JsonFieldReader.boolean(json, "can_order_credit", false),
            canViewCreditReports = JsonFieldReader.boolean(json, "can_view_credit_reports", false))
    }

    /** Only an application with a guid can be stored in the loan cache, which keys loans by guid. */
    val isCacheable: Boolean get() = loanId.isValid()

    /** The phone number of the application's [contact]; "" when there is none. */
    val phone: String get() = contact?.info?.mobilePhone.orEmpty()
}
