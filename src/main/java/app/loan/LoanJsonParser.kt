package app.loan

import app.forms.FormType
import org.json.JSONObject
import models.Appraisal
import ratelock.RateLock
import app.util.getBoolean as boolean
import app.util.getIntOrDefault as int
import app.util.getStringOrNull as nullableString
import app.util.JsonFieldReader
import app.util.getObjectList as objectList
import app.util.getObjectList as objectListOrNull
import app.util.getStringOrEmpty as string
import app.util.getString as stringOr

/**
 * Arguments are positional, so their order must match the Loan.RemoteLoan constructor exactly.
 * Swapping two neighbours of the same type, such as two string or two boolean fields, still
 * compiles but fills the wrong fields. A missing flag falls back to false, except allow_voa_order,
 * which falls back to true. Missing counts become 0, and rate_lock_color and rate_expiration_time
 * become "". Only created_at and loan_amount can end up null among the plain strings. The getter
 * builds a new lambda on every access.
 */
internal val loanInfoJsonParser: (JSONObject) -> Loan.RemoteLoan
    get() = { jsonObject ->
        val guid = JsonKeys.readLoanId(jsonObject, LoanType.LOAN, "loan_guid")
        val obLoanAppId = JsonKeys.readGroupId(jsonObject, LoanType.LOAN_APP, "loan_app_guid")
        Loan.RemoteLoan(
            guid,
            obLoanAppId,
            jsonObject.string("updated_at"),
            jsonObject.nullableString("created_at"),
            jsonObject.string("loan_number"),
            jsonObject.string("loan_program"),
            jsonObject.string("loan_purpose"),
            jsonObject.nullableString("loan_amount"),
            jsonObject.boolean("active", false),
            jsonObject.string("loan_term"),
            jsonObject.string("loan_type"),
            jsonObject.string("amortization_type"),
            jsonObject.boolean("allow_credit_order", false),
            jsonObject.boolean("has_credit_reports", false),
            jsonObject.boolean("allow_loan_app_access", false),
            jsonObject.boolean("has_appraisal", false),
            jsonObject.boolean("has_completed_appraisal", false),
            jsonObject.boolean("partner_can_view_doc_status_section", false),
            jsonObject.boolean("partner_can_view_milestones", false),
            JsonFieldReader.parsed(jsonObject, "partner_task_count", PartnerTaskCount.parser),
            jsonObject.boolean("dynamic_letters_enabled", false),
            jsonObject.boolean("has_loan_docs", false),
            jsonObject.boolean("prequal_letter_sent", false),
            jsonObject.boolean("pre_approval_letter_sent", false),
            jsonObject.boolean("allow_pre_approval", false),
            jsonObject.boolean("allow_voa_order", true),
            jsonObject.boolean("allow_prequal", false),
            jsonObject.boolean("allow_ob_search", false),
            jsonObject.objectList("loan_milestones", LoanMilestone.jsonParser),
            jsonObject.string("loan_folder"),
            JsonFieldReader.parsed(jsonObject, "loan_property", Property.jsonParser),
            jsonObject.objectListOrNull("loan_docs", Document.parser),
            jsonObject.objectListOrNull("appraisals", Appraisal.fromJson),
            jsonObject.boolean("rate_lock_enabled", false),
            jsonObject.boolean("rate_locked", false),
            jsonObject.stringOr("rate_lock_color", ""),
            jsonObject.stringOr("rate_expiration_time", ""),
            JsonFieldReader.parsed(jsonObject, "ob_rate_info", RateLock.jsonParser),
            jsonObject.boolean("can_view_du_findings", false),
            jsonObject.boolean("can_request_du_findings", false),
            jsonObject.boolean("has_custom_form_requests", false),
            jsonObject.boolean("has_disclosures", false),
            jsonObject.int("disclosure_alert_count", 0),

            JsonFieldReader.parsed(jsonObject, "buyer_agent", Agent.jsonParser),

            JsonFieldReader.parsed(jsonObject, "seller_agent", Agent.jsonParser),
            jsonObject.boolean("allow_request_loan_info_access", false),
            jsonObject.boolean("is_last_completed_milestone_visible", false),
            jsonObject.objectList("loan_details", LoanListItem.jsonParser),
            jsonObject.boolean("has_voa_order", false),
            jsonObject.int("pending_voa_orders", 0),
            jsonObject.int("needing_report_approval_voa_orders", 0),
            jsonObject.objectListOrNull("allowable_form_requests", FormType.jsonParser),
            Loan.participants(jsonObject),
            JsonFieldReader.parsed(jsonObject, "loan_borrower", LoanBorrower.fromJson),
            jsonObject.objectList("loan_doc_folders", Folder.mapper),
        )
    }
