package app.loan

import app.forms.FormType
import app.loan2.PaginatedLoanSnapshotFragment
import ratelock.RateLock
import app.util.isNotEmpty
import app.util.isPresent
import models.Appraisal
import app.util.DateFormat
import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * Holds the two loan models: RemoteLoan, parsed from JSON, and LoanSnapshot, mapped from a
 * PaginatedLoanSnapshotFragment.
 */
class Loan {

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
       * history nodes whose servicerRead passes CoreUtils.isNotEmpty. For example, two appraisals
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
                  acc + (appraisal.appraisal_histories?.nodes?.filter { isNotEmpty(it?.servicer_read) }?.count()
                      ?: 0)
                }) ?: 0)
      }
    }
  }
}
