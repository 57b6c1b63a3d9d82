package app.loan

import app.forms.FormType
import app.loan2.FullLoanFragment
import app.loan2.PaginatedLoanSnapshotFragment
import ratelock.RateLock
import app.util.isAbsent
import app.util.isPresent
import models.Appraisal
import app.util.DateFormat
import app.util.JsonFieldReader
import org.json.JSONObject
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType

/**
 * Holds the two loan models: RemoteLoan, parsed from JSON, and LoanSnapshot, mapped from a
 * PaginatedLoanSnapshotFragment.
 */
sealed class Loan : AbstractLoan() {

  /** A loan of the lending portal ("/app_api/v1/loan/{guid}", LOAN ids), with its full record. */
  data class Local(val loan: RemoteLoan) : Loan() {
    companion object {
      /** Reads a loan object (the "loan_*" keys), as the backend sends it and the cache keeps it. */
      fun deserializer(): Parser<Local> = { json -> Local(loanInfoJsonParser(json)) }

      /** The loan from the full loan fragment that the loan queries carry. */
      val mapper: (FullLoanFragment) -> Local = { Local(LoanResponseMapper(it)) }

      /** Reads the loan answer of SNService.getLoan. */
      val converter: retrofit2.Converter<okhttp3.ResponseBody, Local> = app.network.RetrofitConverters.responseConverter(deserializer())
    }
  }

  /** A loan of the lender's own system ("/app_api/v1/remote_loan/{guid}", REMOTE_LOAN ids). */
  data class Remote(val loan: RemoteLoan) : Loan() {
    companion object {
      /** Reads a remote loan object (the "remote_loan_*" keys), as the backend sends it and the cache keeps it. */
      fun deserializer(): Parser<Remote> = { json -> Remote(RemoteLoan.PARSER(json)) }

      /** Reads the loan answer of SNService.getRemoteLoan. */
      val converter: retrofit2.Converter<okhttp3.ResponseBody, Remote> = app.network.RetrofitConverters.responseConverter(deserializer())
    }
  }

  /** A loan as one row of the paged loan list: the fields the list query carries. */
  data class Summary(val loan: LoanSnapshot) : Loan() {
    companion object {
      /** Reads a loan row object (the "loan_*" keys of a loan object). */
      fun deserializer(): Parser<Summary> = { json -> Summary(fromRecord(loanInfoJsonParser(json), json)) }

      /** A row from a loan object: its fields, and the "appraisal_count" and "approval_history_count". */
      private fun fromRecord(r: RemoteLoan, json: JSONObject): LoanSnapshot = LoanSnapshot(
            id = r.id,
            groupId = r.groupId.takeIf { it.isValid() },
            updatedAt = r.updatedAt,
            createdAt = r.createdAt.orEmpty(),
            loanNumber = r.loanNumber,
            loanProgram = r.loanProgram,
            loanPurpose = r.loanPurpose,
            loanAmount = r.loanAmount,
            active = r.active,
            loanTerm = r.loanTerm,
            loanType = r.loanType,
            amortizationType = r.amortizationType,
            allowCreditOrder = r.allowCreditOrder,
            hasCreditReports = r.hasCreditReports,
            allowLoanApp = r.allowLoanApp,
            hasAppraisal = r.hasAppraisal,
            hasCompletedAppraisal = r.hasCompletedAppraisal,
            partnerCanViewDocStatusSection = r.partnerCanViewDocStatusSection,
            partnerCanViewMilestones = r.partnerCanViewMilestones,
            partnerTaskCount = r.partnerTaskCount,
            dynamicLettersEnabled = r.dynamicLettersEnabled,
            hasLoanDocs = r.hasLoanDocs,
            prequalLetterSent = r.prequalLetterSent,
            preApprovalLetterSent = r.preApprovalLetterSent,
            allowPreApproval = r.allowPreApproval,
            allowVoaOrder = r.allowVoaOrder,
            allowPrequal = r.allowPrequal,
            allowObSearch = r.allowObSearch,
            milestones = r.milestones,
            folderId = r.folderId,
            property = r.property,
            docs = r.docs,
            appraisals = r.appraisals,
            rateLockEnabled = r.rateLockEnabled,
            rateLocked = r.rateLocked,
            rateLockColor = r.rateLockColor,
            rateExpirationTime = r.rateExpirationTime,
            rateLockInfo = r.rateLockInfo,
            canViewFindings = r.canViewFindings,
            canRequestFindings = r.canRequestFindings,
            hasCustomFormRequests = r.hasCustomFormRequests,
            hasDisclosures = r.hasDisclosures,
            disclosureAlertCount = r.disclosureAlertCount,
            buyerAgent = r.buyerAgent,
            sellerAgent = r.sellerAgent,
            allowRequestLoanInfoAccess = r.allowRequestLoanInfoAccess,
            isLastCompletedMilestoneVisible = r.isLastCompletedMilestoneVisible,
            loanDetails = r.loanDetails,
            hasVoaOrder = r.hasVoaOrder,
            pendingVoaOrders = r.pendingVoaOrders,
            needingReportApprovalVoaOrders = r.needingReportApprovalVoaOrders,
            allowableFormTypes = r.allowableFormTypes,
            loanParticipants = r.borrowerPairs,
            loanBorrower = r.loanBorrower,
            folders = r.folders,
            appraisalCount = JsonFieldReader.int(json, "appraisal_count", 0),
            approvalHistoryCount = JsonFieldReader.int(json, "approval_history_count", 0))

      /** The row as a full record, missing texts as "" (the map of a row is the record's map plus the counts). */
      fun toMap(l: LoanSnapshot): Map<String, Any?> = RemoteLoan(
            id = l.id,
            groupId = l.groupId ?: LoanId(LoanType.LOAN_APP),
            updatedAt = l.updatedAt,
            createdAt = l.createdAt,
            loanNumber = l.loanNumber.orEmpty(),
            loanProgram = l.loanProgram.orEmpty(),
            loanPurpose = l.loanPurpose.orEmpty(),
            loanAmount = l.loanAmount,
            active = l.active,
            loanTerm = l.loanTerm.orEmpty(),
            loanType = l.loanType.orEmpty(),
            amortizationType = l.amortizationType.orEmpty(),
            allowCreditOrder = l.allowCreditOrder,
            hasCreditReports = l.hasCreditReports,
            allowLoanApp = l.allowLoanApp,
            hasAppraisal = l.hasAppraisal,
            hasCompletedAppraisal = l.hasCompletedAppraisal,
            partnerCanViewDocStatusSection = l.partnerCanViewDocStatusSection,
            partnerCanViewMilestones = l.partnerCanViewMilestones,
            partnerTaskCount = l.partnerTaskCount,
            dynamicLettersEnabled = l.dynamicLettersEnabled,
            hasLoanDocs = l.hasLoanDocs,
            prequalLetterSent = l.prequalLetterSent,
            preApprovalLetterSent = l.preApprovalLetterSent,
            allowPreApproval = l.allowPreApproval,
            allowVoaOrder = l.allowVoaOrder,
            allowPrequal = l.allowPrequal,
            allowObSearch = l.allowObSearch,
            milestones = l.milestones,
            folderId = l.folderId.orEmpty(),
            property = l.property,
            docs = l.docs,
            appraisals = l.appraisals,
            rateLockEnabled = l.rateLockEnabled,
            rateLocked = l.rateLocked,
            rateLockColor = l.rateLockColor,
            rateExpirationTime = l.rateExpirationTime.orEmpty(),
            rateLockInfo = l.rateLockInfo,
            canViewFindings = l.canViewFindings,
            canRequestFindings = l.canRequestFindings,
            hasCustomFormRequests = l.hasCustomFormRequests,
            hasDisclosures = l.hasDisclosures,
            disclosureAlertCount = l.disclosureAlertCount,
            buyerAgent = l.buyerAgent,
            sellerAgent = l.sellerAgent,
            allowRequestLoanInfoAccess = l.allowRequestLoanInfoAccess,
            isLastCompletedMilestoneVisible = l.isLastCompletedMilestoneVisible,
            loanDetails = l.loanDetails.orEmpty(),
            hasVoaOrder = l.hasVoaOrder,
            pendingVoaOrders = l.pendingVoaOrders,
            needingReportApprovalVoaOrders = l.needingReportApprovalVoaOrders,
            allowableFormTypes = l.allowableFormTypes,
            borrowerPairs = l.loanParticipants,
            loanBorrower = l.loanBorrower,
            folders = l.folders).toMap(LoanType.LOAN) +
          mapOf("appraisal_count" to l.appraisalCount, "approval_history_count" to l.approvalHistoryCount)
    }
  }

  /** The full record of a Local or Remote loan; null for a list row. */
  val record: RemoteLoan?
    get() = when (this) {
      is Local -> loan
      is Remote -> loan
      is Summary -> null
    }

  /** A field read from the full record, or from the list row. */
  protected inline fun <T> field(full: (RemoteLoan) -> T, row: (LoanSnapshot) -> T): T = when (this) {
    is Local -> full(loan)
    is Remote -> full(loan)
    is Summary -> row(loan)
  }

  val loanId: LoanId get() = field({ it.id }, { it.id })
  /** The loan application the loan came from; null when there is none. */
  val loanAppId: LoanId? get() = field({ it.groupId }, { it.groupId })?.takeIf { it.isValid() }
  val updatedAt: String get() = field({ it.updatedAt }, { it.updatedAt })
  val createdAt: String? get() = field({ it.createdAt }, { it.createdAt })
  val loanNumber: String get() = field({ it.loanNumber }, { it.loanNumber }).orEmpty()
  val loanAmount: String? get() = field({ it.loanAmount }, { it.loanAmount })
  val active: Boolean get() = field({ it.active }, { it.active })
  val milestones: List<LoanMilestone> get() = field({ it.milestones }, { it.milestones })
  val property: Property? get() = field({ it.property }, { it.property })
  val folders: List<Folder> get() = field({ it.folders }, { it.folders }).orEmpty()
  val participants: List<LoanParticipant> get() = field({ it.borrowerPairs }, { it.loanParticipants })
  val loanBorrower: LoanBorrower? get() = field({ it.loanBorrower }, { it.loanBorrower })
  val rateLock: RateLock? get() = field({ it.rateLockInfo }, { it.rateLockInfo })
  val allowCreditOrder: Boolean get() = field({ it.allowCreditOrder }, { it.allowCreditOrder })

  /** The first borrower's name: the first borrower pair's, else the loan borrower's full name; "" when none. */
  val borrowerName: String
    get() = participants.firstNotNullOfOrNull { it.displayName }
        ?: loanBorrower?.getFullName().orEmpty()

  override val loanSpec: LoanId get() = loanId
  override val name: String get() = borrowerName
  override val title: String get() = borrowerName
  /** The property's address, else the loan number. */
  override val subtitle: String get() = property?.fullAddress?.takeIf { it.isNotBlank() } ?: loanNumber
  override val pages: List<Folder> get() = folders
  override val keys: Set<String>
    get() = setOf(borrowerName, loanNumber, property?.fullAddress.orEmpty(), loanId.guid).filter { it.isNotBlank() }.toSet()

  /** The borrower's app user, else the first borrower's when they have signed up (their person carries a linked id). */
  override val paymentInfo: Contact.AppUser?
    get() = loanBorrower?.appUser ?: participants.firstOrNull()?.primaryContact?.takeIf { !it.linkedId.isNullOrBlank() }?.let {
      Contact.AppUser(id = ContactId(ContactType.APP_USER, it.linkedId.orEmpty()), name = it.name, email = it.email, phone = it.phone)
    }

  /** Every milestone is complete. */
  override val isDone: Boolean get() = milestones.isNotEmpty() && milestones.all { it.isComplete }
  override val isActive: Boolean get() = active

  /** The title, followed by the position [without] when one is given. */
  override fun formatCount(without: Int?): String = if (without == null) title else "$title $without"

  /** The loan as the JSON object its [deserializer][Local.deserializer] reads, with its "abstract_loan_type". */
  override fun buildSerializedMap(): Map<String, Any?> = when (this) {
    is Local -> loan.toMap(LoanType.LOAN)
    is Remote -> loan.toMap(LoanType.REMOTE_LOAN)
    is Summary -> Summary.toMap(loan)
  } + ("abstract_loan_type" to loanId.type.code)

  companion object {
    /**
     * Reads "partners" with the partner parser; when that gives none, the "loan_borrowers" list,
     * read with the borrower parser.
     */
    fun participants(json: JSONObject): List<LoanParticipant> {
      return JsonFieldReader.list(json,
          "partners",
          LoanParticipant.parserForPartners).ifEmpty {
          JsonFieldReader.list(json, "loan_borrowers", LoanParticipant.parserForBorrowers) }
    }
  }

  /**
   * Missing boolean keys become false, missing counts become 0, and rate lock color and expiration
   * become "". Only createdAt and loanAmount among the plain strings may be null.
   */
  data class RemoteLoan(val id: LoanId,
                        val groupId: LoanId,
                        val updatedAt: String,
                        val createdAt: String?,

                        val loanNumber: String,
                        val loanProgram: String,
                        val loanPurpose: String,
                        val loanAmount: String?,
                        val active: Boolean,
                        val loanTerm: String,
                        val loanType: String,
                        val amortizationType: String,

                        val allowCreditOrder: Boolean,
                        val hasCreditReports: Boolean,
                        val allowLoanApp: Boolean,

                        val hasAppraisal: Boolean,
                        val hasCompletedAppraisal: Boolean,

                        val partnerCanViewDocStatusSection: Boolean,
                        val partnerCanViewMilestones: Boolean,
                        val partnerTaskCount: PartnerTaskCount?,

                        val dynamicLettersEnabled: Boolean,
                        val hasLoanDocs: Boolean,
                        val prequalLetterSent: Boolean,
                        val preApprovalLetterSent: Boolean,
                        val allowPreApproval: Boolean,

                        val allowVoaOrder: Boolean,
                        val allowPrequal: Boolean,
                        val allowObSearch: Boolean,
                        val milestones: List<LoanMilestone>,

                        val folderId: String,
                        val property: Property?,
                        val docs: List<Document>?,
                        val appraisals: List<Appraisal>?,

                        val rateLockEnabled: Boolean,
                        /** Indicates whether the loan is locked or not. */
                        val rateLocked: Boolean,
                        val rateLockColor: String,
                        /** The timestamp at which this rate lock expires. */
                        val rateExpirationTime: String,
                        val rateLockInfo: RateLock?,

                        val canViewFindings: Boolean,
                        val canRequestFindings: Boolean,

                        val hasCustomFormRequests: Boolean,
                        val hasDisclosures: Boolean,
                        val disclosureAlertCount: Int,
                        val buyerAgent: Agent?,
                        val sellerAgent: Agent?,
                        val allowRequestLoanInfoAccess: Boolean,
                        val isLastCompletedMilestoneVisible: Boolean,
                        val loanDetails: List<LoanListItem>,
                        val hasVoaOrder: Boolean,
                        val pendingVoaOrders: Int,
                        val needingReportApprovalVoaOrders: Int,
                        val allowableFormTypes: List<FormType>?,
                        val borrowerPairs: List<LoanParticipant>,
                        val loanBorrower: LoanBorrower?,
                        val folders: List<Folder>?) {
    companion object {
      /**
       * Several JSON keys differ from the property names: allowLoanApp comes from
       * "allow_loan_app_access", folderId from "loan_folder", rateLockInfo from "ob_rate_info",
       * canViewFindings and canRequestFindings from the "du_findings" keys, and allowableFormTypes
       * from "allowable_form_requests". The two ids use different loan types: REMOTE_LOAN from
       * "remote_loan_guid", and LOAN_APP from "loan_app_guid" for the group.
       */
      val PARSER = { json: JSONObject ->
        RemoteLoan(id = JsonKeys.readLoanId(json, LoanType.REMOTE_LOAN, "remote_loan_guid"),
            groupId = JsonKeys.readGroupId(json, LoanType.LOAN_APP, "loan_app_guid"),
            updatedAt = JsonFieldReader.string(json, "updated_at"),
            createdAt = JsonFieldReader.optionalString(json, "created_at"),
            loanNumber = JsonFieldReader.string(json, "loan_number"),
            loanProgram = JsonFieldReader.string(json, "loan_program"),
            loanPurpose = JsonFieldReader.string(json, "loan_purpose"),
            loanAmount = JsonFieldReader.optionalString(json, "loan_amount"),
            active = JsonFieldReader.boolean(json, "active", false),
            loanTerm = JsonFieldReader.string(json, "loan_term"),
            loanType = JsonFieldReader.string(json, "loan_type"),
            amortizationType = JsonFieldReader.string(json, "amortization_type"),
            allowCreditOrder = JsonFieldReader.boolean(json, "allow_credit_order", false),
            hasCreditReports = JsonFieldReader.boolean(json, "has_credit_reports", false),
            hasLoanDocs = JsonFieldReader.boolean(json, "has_loan_docs", false),
            allowLoanApp = JsonFieldReader.boolean(json, "allow_loan_app_access", false),
            hasAppraisal = JsonFieldReader.boolean(json, "has_appraisal", false),
            hasCompletedAppraisal = JsonFieldReader.boolean(json, "has_completed_appraisal", false),
            partnerCanViewDocStatusSection = JsonFieldReader.boolean(json, "partner_can_view_doc_status_section", false),
            partnerCanViewMilestones = JsonFieldReader.boolean(json, "partner_can_view_milestones", false),
            partnerTaskCount = JsonFieldReader.parsed(json,
                "partner_task_count",
                PartnerTaskCount.parser),
            dynamicLettersEnabled = JsonFieldReader.boolean(json, "dynamic_letters_enabled", false),
            prequalLetterSent = JsonFieldReader.boolean(json, "prequal_letter_sent", false),
            preApprovalLetterSent = JsonFieldReader.boolean(json, "pre_approval_letter_sent", false),
            allowPreApproval = JsonFieldReader.boolean(json, "allow_pre_approval", false),
            allowVoaOrder = JsonFieldReader.boolean(json, "allow_voa_order", false),
            allowPrequal = JsonFieldReader.boolean(json, "allow_prequal", false),
            allowObSearch = JsonFieldReader.boolean(json, "allow_ob_search", false),
            milestones = JsonFieldReader.list(json,
                "remote_loan_milestones",
                LoanMilestone.jsonParser),
            folderId = JsonFieldReader.string(json, "loan_folder"),
            property = JsonFieldReader.parsed(json, "remote_loan_property", Property.jsonParser),
            docs = JsonFieldReader.optionalList(json, "loan_docs", Document.parser),
            appraisals = JsonFieldReader.optionalList(json, "appraisals", Appraisal.fromJson),
            rateLockEnabled = JsonFieldReader.boolean(json, "rate_lock_enabled", false),
            rateLocked = JsonFieldReader.boolean(json, "rate_locked", false),
            rateLockColor = JsonFieldReader.stringOr(json, "rate_lock_color", ""),
            rateExpirationTime = JsonFieldReader.stringOr(json, "rate_expiration_time", ""),
            rateLockInfo = JsonFieldReader.parsed(json, "ob_rate_info", RateLock.jsonParser),
            canViewFindings = JsonFieldReader.boolean(json, "can_view_du_findings", false),
            canRequestFindings = JsonFieldReader.boolean(json, "can_request_du_findings", false),
            hasCustomFormRequests = JsonFieldReader.boolean(json, "has_custom_form_requests", false),
            hasDisclosures = JsonFieldReader.boolean(json, "has_disclosures", false),
            disclosureAlertCount = JsonFieldReader.int(json, "disclosure_alert_count", 0),
            buyerAgent = JsonFieldReader.parsed(json, "buyer_agent", Agent.jsonParser),
            sellerAgent = JsonFieldReader.parsed(json, "seller_agent", Agent.jsonParser),
            allowRequestLoanInfoAccess = JsonFieldReader.boolean(json, "allow_request_loan_info_access", false),
            isLastCompletedMilestoneVisible = JsonFieldReader.boolean(json,
                "is_last_completed_milestone_visible",
                false),
            loanDetails = JsonFieldReader.list(json, "loan_details", LoanListItem.jsonParser),
            hasVoaOrder = JsonFieldReader.boolean(json, "has_voa_order", false),
            pendingVoaOrders = JsonFieldReader.int(json, "pending_voa_orders", 0),
            needingReportApprovalVoaOrders = JsonFieldReader.int(json,
                "needing_report_approval_voa_orders",
                0),
            allowableFormTypes = JsonFieldReader.optionalList(json,
                "allowable_form_requests",
                FormType.parser),
            borrowerPairs = participants(json),
            loanBorrower = JsonFieldReader.parsed(json,
                "remote_loan_borrower",
                LoanBorrower.fromJson),
            folders = JsonFieldReader.list(json, "loan_doc_folders", Folder.mapper))
      }
    }

    /**
     * The record as the loan object its parser reads back: "loan_*" keys for a LOAN
     * ([loanInfoJsonParser]), "remote_loan_*" keys for a REMOTE_LOAN ([PARSER]).
     */
    fun toMap(type: LoanType): Map<String, Any?> {
      val prefix = if (type == LoanType.REMOTE_LOAN) "remote_loan" else "loan"
      return mapOf(
          "${prefix}_guid" to id.guid,
          "loan_app_guid" to groupId.guid.takeIf { it.isNotBlank() },
          "updated_at" to updatedAt,
          "created_at" to createdAt,
          "loan_number" to loanNumber,
          "loan_program" to loanProgram,
          "loan_purpose" to loanPurpose,
          "loan_amount" to loanAmount,
          "active" to active,
          "loan_term" to loanTerm,
          "loan_type" to loanType,
          "amortization_type" to amortizationType,
          "allow_credit_order" to allowCreditOrder,
          "has_credit_reports" to hasCreditReports,
          "allow_loan_app_access" to allowLoanApp,
          "has_appraisal" to hasAppraisal,
          "has_completed_appraisal" to hasCompletedAppraisal,
          "partner_can_view_doc_status_section" to partnerCanViewDocStatusSection,
          "partner_can_view_milestones" to partnerCanViewMilestones,
          "partner_task_count" to partnerTaskCount?.let { mapOf("complete" to it.complete, "total" to it.total) },
          "dynamic_letters_enabled" to dynamicLettersEnabled,
          "has_loan_docs" to hasLoanDocs,
          "prequal_letter_sent" to prequalLetterSent,
          "pre_approval_letter_sent" to preApprovalLetterSent,
          "allow_pre_approval" to allowPreApproval,
          "allow_voa_order" to allowVoaOrder,
          "allow_prequal" to allowPrequal,
          "allow_ob_search" to allowObSearch,
          "${prefix}_milestones" to milestones.map { it.toMap() },
          "loan_folder" to folderId,
          "${prefix}_property" to property?.toMap(),
          "loan_docs" to docs?.map { it.toMap() },
          "appraisals" to appraisals?.map { it.details },
          "rate_lock_enabled" to rateLockEnabled,
          "rate_locked" to rateLocked,
          "rate_lock_color" to rateLockColor,
          "rate_expiration_time" to rateExpirationTime,
          "ob_rate_info" to rateLockInfo?.toMap(),
          "can_view_du_findings" to canViewFindings,
          "can_request_du_findings" to canRequestFindings,
          "has_custom_form_requests" to hasCustomFormRequests,
          "has_disclosures" to hasDisclosures,
          "disclosure_alert_count" to disclosureAlertCount,
          "buyer_agent" to buyerAgent?.toMap(),
          "seller_agent" to sellerAgent?.toMap(),
          "allow_request_loan_info_access" to allowRequestLoanInfoAccess,
          "is_last_completed_milestone_visible" to isLastCompletedMilestoneVisible,
          "loan_details" to loanDetails.map { it.toMap() },
          "has_voa_order" to hasVoaOrder,
          "pending_voa_orders" to pendingVoaOrders,
          "needing_report_approval_voa_orders" to needingReportApprovalVoaOrders,
          "allowable_form_requests" to allowableFormTypes?.map { mapOf("type_key" to it.typeKey, "label" to it.label) },
          "loan_borrowers" to borrowerPairs.map { it.toMap() },
          "${prefix}_borrower" to loanBorrower?.toMap(),
          "loan_doc_folders" to folders?.map { it.toMap() })
    }
  }

  /**
   * LoanMapper sets only a subset of these fields. A mapped snapshot therefore always keeps the
   * defaults for the rest: null groupId, loanNumber, folderId, docs, property and agents, and
   * false for flags such as allowCreditOrder and hasLoanDocs.
   */
  data class LoanSnapshot(val id: LoanId,
                          val groupId: LoanId? = null,
                          val updatedAt: String,
                          val createdAt: String,

                          val loanNumber: String? = null,
                          val loanProgram: String? = null,
                          val loanPurpose: String? = null,
                          val loanAmount: String?,
                          val active: Boolean,
                          val loanTerm: String? = null,
                          val loanType: String? = null,
                          val amortizationType: String? = null,

                          val allowCreditOrder: Boolean = false,
                          val hasCreditReports: Boolean = false,
                          val allowLoanApp: Boolean = false,

                          val hasAppraisal: Boolean = false,
                          val hasCompletedAppraisal: Boolean = false,

                          val partnerCanViewDocStatusSection: Boolean,
                          val partnerCanViewMilestones: Boolean,
                          val partnerTaskCount: PartnerTaskCount?,

                          val dynamicLettersEnabled: Boolean = false,
                          val hasLoanDocs: Boolean = false,
                          val prequalLetterSent: Boolean = false,
                          val preApprovalLetterSent: Boolean = false,
                          val allowPreApproval: Boolean = false,

                          val allowVoaOrder: Boolean = false,
                          val allowPrequal: Boolean = false,
                          val allowObSearch: Boolean = false,
                          val milestones: List<LoanMilestone>,

                          val folderId: String? = null, // Optional.
                          val property: Property? = null,
                          val docs: List<Document>? = null,
                          val appraisals: List<Appraisal>? = null,

                          val rateLockEnabled: Boolean,
                          /** Indicates whether the loan is locked or not. */
                          val rateLocked: Boolean,
                          val rateLockColor: String,
                          /** The timestamp at which this rate lock expires. */
                          val rateExpirationTime: String? = null,
                          val rateLockInfo: RateLock?,

                          /** If user has view permission of DU file  */
                          val canViewFindings: Boolean = false,
                          /** If user has request permission of DU file */
                          val canRequestFindings: Boolean = false,

                          val hasCustomFormRequests: Boolean = false,
                          val hasDisclosures: Boolean = false,
                          val disclosureAlertCount: Int,
                          val buyerAgent: Agent? = null,
                          val sellerAgent: Agent? = null,
                          val allowRequestLoanInfoAccess: Boolean = false,
                          val isLastCompletedMilestoneVisible: Boolean,
                          val loanDetails: List<LoanListItem>? = null,

                          val hasVoaOrder: Boolean = false,
                          val pendingVoaOrders: Int,
                          val needingReportApprovalVoaOrders: Int,

                          val allowableFormTypes: List<FormType>? = null,
                          val loanParticipants: List<LoanParticipant>,
                          val loanBorrower: LoanBorrower? = null,
                          val folders: List<Folder>? = null,
                          val appraisalCount: Int,
                          val approvalHistoryCount: Int) {
    companion object {
      /**
       * The id is built as LoanType.LOAN from the fragment's guid and id, and both timestamps go
       * through DateFormat.format. Nullable booleans fall back to false, nullable counts to 0, and
       * a null rate color to "". Null list entries are dropped before parsing. appraisalCount
       * counts the non-null appraisals. approvalHistoryCount sums, across those appraisals, the
       * history nodes whose servicerRead passes CoreUtils.isAbsent. For example, two appraisals
       * with 2 and 1 such nodes give appraisalCount 2 and approvalHistoryCount 3. An appraisal
       * with no histories or no nodes adds 0.
       */
      val LoanMapper: (PaginatedLoanSnapshotFragment) -> LoanSnapshot = { loan ->
        LoanSnapshot(id = LoanId(LoanType.LOAN, loan.guid, loan.id),
            updatedAt = DateFormat.format(loan.updated_at),
            createdAt = DateFormat.format(loan.created_at),
            loanAmount = loan.loan_amount?.toString(),
            active = isPresent(loan.active),
            partnerCanViewDocStatusSection = loan.partner_can_view_doc_status_section ?: false,
            partnerCanViewMilestones = loan.partner_can_view_milestones ?: false,
            partnerTaskCount = PartnerTaskCount.fromRecord(loan.partner_loan_task_count),
            milestones = loan.loan_milestones.filterNotNull().map {
              // Only the milestone fragment of each entry is parsed. The outer list itself is not
              // null-checked here.
              LoanMilestone.apiParser.invoke(it.fragments.loanMilestoneFragment)
            },
            rateLockEnabled = isPresent(loan.rate_lock_enabled),
            rateLocked = isPresent(loan.rate_locked),
            rateLockColor = loan.rate_lock_color ?: "",
            rateLockInfo = loan.ob_loan?.fragments?.oBLoanFragment?.let { RateLock.mapper(it) },
            disclosureAlertCount = loan.disclosure_alert_count ?: 0,
            isLastCompletedMilestoneVisible = loan.is_last_completed_milestone_visible ?: false,
            pendingVoaOrders = loan.pending_voa_orders ?: 0,
            needingReportApprovalVoaOrders = loan.needing_report_approval_voa_orders ?: 0,
            loanParticipants = loan.borrower_pairs?.filterNotNull()?.map {
              // A null borrowerPairs list yields an empty list rather than null, since
              // loanParticipants is non-nullable.
              LoanParticipant.apiParser.invoke(it.fragments.borrowerPairFragment)
            } ?: emptyList(),
            appraisalCount = loan.appraisals?.filterNotNull()?.size ?: 0,
            approvalHistoryCount = loan.appraisals?.filterNotNull()?.fold(0,
                { acc: Int, appraisal: PaginatedLoanSnapshotFragment.Appraisal ->
                  acc + (appraisal.appraisal_histories?.nodes?.filter { isAbsent(it?.servicer_read) }?.count()
                      ?: 0)
                }) ?: 0)
      }
    }
  }

  // What the loan sheets (app.loan.dialogs) read of a loan, from the full record or the list row.

  /** The rate is locked. */
  val isRateLocked: Boolean get() = field({ it.rateLocked }, { it.rateLocked })
  /** Rate locking is on for this loan. */
  val hasRateLock: Boolean get() = field({ it.rateLockEnabled }, { it.rateLockEnabled })
  /** When the rate lock expires, as the server sends it; "" when unknown. */
  val rateLockExpiration: String get() = field({ it.rateExpirationTime }, { it.rateExpirationTime.orEmpty() })
  /** The locked rate in percent ("6.5"), else the loan details' interest rate row; "" when neither. */
  val interestRate: String
    get() = rateLock?.rate?.toString()
        ?: field({ it.loanDetails }, { it.loanDetails.orEmpty() })
            .firstOrNull { it.title.contains("rate", ignoreCase = true) }?.value.orEmpty()

  /** The first pair's borrower and co-borrower. */
  val borrower: LoanParticipant.Person? get() = participants.firstOrNull()?.primaryContact
  val coBorrower: LoanParticipant.Person? get() = participants.firstOrNull()?.secondaryContact
  val coBorrowerName: String get() = coBorrower?.name.orEmpty()
  /** Every borrower and co-borrower of every pair. */
  val allBorrowers: List<LoanParticipant.Person>
    get() = participants.flatMap { listOfNotNull(it.primaryContact, it.secondaryContact) }
  /** The borrower's app user, whom the sheet's contact action reaches. */
  val appUser: Contact.AppUser? get() = paymentInfo

  /** The milestone the loan is at: the last one completed, else the first. */
  val latestMilestone: LoanMilestone? get() = milestones.lastOrNull { it.isComplete } ?: milestones.firstOrNull()
  /** When the loan last changed. */
  val lastUpdated: String get() = updatedAt

  /** The documents asked of the borrowers. */
  val documentRequests: List<Document> get() = field({ it.docs }, { it.docs }).orEmpty()
  /** Every document asked for has been uploaded (false while none is asked for). */
  val isScannerDone: Boolean get() = documentRequests.isNotEmpty() && documentRequests.all { it.isUploaded }
  /** The loan has documents for the servicer to work on. */
  val isServicerTasks: Boolean get() = field({ it.hasLoanDocs }, { it.hasLoanDocs })
  /** The custom forms that can be requested on this loan. */
  val formRequests: List<FormType> get() = field({ it.allowableFormTypes }, { it.allowableFormTypes }).orEmpty()

  /** Credit reports exist or can be ordered. */
  val canOrderCredit: Boolean get() = allowCreditOrder || field({ it.hasCreditReports }, { it.hasCreditReports })
  val canSendPrequal: Boolean get() = field({ it.allowPrequal }, { it.allowPrequal })
  val canSendPreApproval: Boolean get() = field({ it.allowPreApproval }, { it.allowPreApproval })

  /** A VOA order exists for the loan. */
  val hasVoa: Boolean get() = field({ it.hasVoaOrder }, { it.hasVoaOrder })
  /** A VOA can be ordered for the loan. */
  val isVoaEligible: Boolean get() = field({ it.allowVoaOrder }, { it.allowVoaOrder })
  /** VOA orders still waiting for the borrower. */
  val pendingVoaCount: Int get() = field({ it.pendingVoaOrders }, { it.pendingVoaOrders })
  /** VOA reports waiting for approval. */
  val voaRequiredCount: Int get() = field({ it.needingReportApprovalVoaOrders }, { it.needingReportApprovalVoaOrders })

  val hasDuFindings: Boolean get() = field({ it.canViewFindings }, { it.canViewFindings })
  val canRequestDu: Boolean get() = field({ it.canRequestFindings }, { it.canRequestFindings })

  val hasAppraisals: Boolean get() = field({ it.hasAppraisal }, { it.hasAppraisal })
  val appraisalCount: Int get() = field({ it.appraisals.orEmpty().size }, { it.appraisalCount })

  /** The loan application the loan came from, whose versions make the loan's history. */
  val loanHistoryId: LoanId? get() = loanAppId
  val canOpenLoanHistory: Boolean get() = field({ it.allowLoanApp }, { it.allowLoanApp })
  /** The user may ask for access to the loan's information. */
  val canRequestAccess: Boolean get() = field({ it.allowRequestLoanInfoAccess }, { it.allowRequestLoanInfoAccess })

  // What the loan list rows (app.loans.list) read of a loan.

  fun hasMilestones(): Boolean = milestones.isNotEmpty()
  /** The milestone the server marks as the loan's current one. */
  val currentMilestone: LoanMilestone? get() = milestones.firstOrNull { it.isCurrentMilestone }
  /** The current milestone's position in [milestones]; null when none is current. */
  val currentStep: Int? get() = milestones.indexOfFirst { it.isCurrentMilestone }.takeIf { it >= 0 }
  /** The first milestone not yet complete; null once every one is. */
  val currentStage: LoanMilestone? get() = milestones.firstOrNull { !it.isComplete }
  /** The rate lock's colour as the server sends it ("#RRGGBB"). */
  val lockColor: String get() = field({ it.rateLockColor }, { it.rateLockColor })
  /** The partner's document tasks: how many are complete of the total. */
  val documentProgress: PartnerTaskCount? get() = field({ it.partnerTaskCount }, { it.partnerTaskCount })
  val documentsEnabled: Boolean get() = field({ it.partnerCanViewDocStatusSection }, { it.partnerCanViewDocStatusSection })
  val secondaryStatusEnabled: Boolean get() = field({ it.partnerCanViewMilestones }, { it.partnerCanViewMilestones })
  /** The documents asked for that are not uploaded yet. */
  val documentCount: Int get() = documentRequests.count { !it.isUploaded }
  /** The last completed milestone's message; "" before any is complete. */
  fun formatLastActivity(): String = milestones.lastOrNull { it.isComplete }?.statusMessageCompleted.orEmpty()

  // What the loan details screen (LoanDetailsV2) and the appraisals screen read of a loan.

  /** The loan's dynamic letters are turned on. */
  val hasLetters: Boolean get() = field({ it.dynamicLettersEnabled }, { it.dynamicLettersEnabled })
  /** The loan has a property with an address to show. */
  val hasProperty: Boolean get() = !property?.fullAddress.isNullOrBlank()
  /** The loan has detail rows (program, term, rate, ...) to show besides the property. */
  val hasSecondaryInfo: Boolean get() = field({ it.loanDetails }, { it.loanDetails.orEmpty() }).isNotEmpty()
  /** The loan's appraisals with their history events; empty when none are loaded. */
  val appraisals: List<Appraisal> get() = field({ it.appraisals }, { it.appraisals }).orEmpty()
}
