/*
 * Follows a signed-in borrower through the loan-context picker to the home screen. The stubbed
 * answers give the borrower no loans and no saved context and turn on the company's borrower
 * loan-context setting, so the start is expected to land on the picker. The test then taps a loan
 * card and checks that the choice is saved in the borrower context repository. Screens drives the
 * app from launch and reports the top activity and its visible texts; find searches a view tree by
 * exact text.
 */
package com.ralmetia.auth.controllers

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.contacts.controllers.HomeActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.BorrowerContextRepository
import borrower.BorrowerContext
import start.AppBackend
import start.Screens

@RunWith(RobolectricTestRunner::class)
class BorrowerContextPickerTest {

    @get:Rule
    val backend = AppBackend()

    /**
     * One helper for the whole class; launch, settle, top and texts all act on the screens it
     * started.
     */
    private val screens = Screens()

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given string,
     * visiting children in index order; any other kind of view yields null.
     */
    private fun find(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** A signed-in borrower whose company uses loan contexts and who has none yet starts on the picker. */
    @Test
    fun signedInBorrowerWithoutAContextPicksALoanAndHomeOpensOnIt() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/app_api/v1/profile.json"] = """{"guid":"s-lars","first_name":"Lars","last_name":"Olsen"}"""
        backend.answers["GET /app_api/v1/loans"] = """{"loans":[]}"""
        // A null context means the borrower has none yet, which is the case that should open the
        // picker.
        backend.answers["loanContext"] = """{"data":{"context":null}}"""
        // The pattern also matches inside "use_loan_context_for_borrower":false, so that single
        // flag in SETTINGS flips to true and every other flag stays false.
        backend.answers["settings"] = SETTINGS.replace("loan_context_for_borrower\":false", "loan_context_for_borrower\":true")

        screens.launch()
        // Waits for both the picker and its loan entry, because the list arrives after the
        // activity starts.
        screens.settle { screens.top is BorrowerContextPickerActivity && "Loan application" in screens.texts() }
        assertTrue(screens.texts().containsAll(listOf("Your loans", "12 Oak Street", "Springfield, IL", "Start a new loan application")))
        // single() fails unless exactly one picker request was sent, and that request must carry
        // the signed-in user's guid.
        assertTrue(backend.sent("borrowerContextPicker").single().body.contains("\"appUserGuid\":\"u-bella\""))

        var card = find(screens.top.window.decorView, "12 Oak Street")
        // Climbs from the matching text to its nearest clickable ancestor, since the label itself
        // may not take clicks; if none is clickable, card ends null and the !! below throws.
        while (card != null && !card.isClickable) card = card.parent as? View
        card!!.performClick()
        screens.settle { screens.top is HomeActivity }
        // A lambda, so each call reads the repository's current first value again.
        val picked = { runBlocking { BorrowerContextRepository.create(app).contextFlow().first() } }
        // Polls because the picked context may be stored after the home screen is already on top.
        backend.waitFor { picked().contextId() == "L1" }
        assertEquals(BorrowerContext.BorrowerContextType.LOAN, picked().type())
    }

    companion object {
        /**
         * Every feature flag here is false, so each test turns on only the flags it needs by
         * string replacement.
         */
        val SETTINGS = """{"data":{"effective_servicer_profile_settings":{"__typename":"Settings",
            "feature_setting":{"__typename":"FeatureSetting","allow_sending_prequal_and_preapp_through_ralmetia":false,
            "log_analytics_to_segment":false,"show_snui_contact_page_mobile":false,"unified_share_flow_enabled":false,
            "view_dynamic_letters_from_mobile_loan":false,"edit_loan_related_contacts_on_mobile":false,
            "use_loan_context_for_borrower":false,"allow_in_app_feedback_links":false,
            "display_new_notification_in_app_feedback_links":false,"borrower_dashboard_v2_enabled":false,
            "borrower_multiple_doc_upload_enabled":false,"borrower_document_portal_enabled":false,
            "notification_control_enabled":false,"enable_new_partner_loan_experience":false,"sn_watermark_enabled":false,
            "order_credit_enabled_for_loan":false,"order_credit_enabled_for_loan_app":false,"borrower_1003_v2_enabled":false,
            "log_analytics_to_heap":false,"show_loa_on_borrower_dashboard":false},
            "ob_setting":{"__typename":"ObSetting","rate_locking_enabled":false,"push_updates_to_los_enabled":false},
            "aus_setting":{"__typename":"AusSetting","du_enabled":false,"view_du_findings_enabled":false},
            "hermes_setting":{"__typename":"HermesSetting","hermes_enabled":false,"hermes_selected_crm_partner":"NONE"},
            "voa_setting":{"__typename":"VoaSetting","refine_refreshed_reports_enabled":false,"voie_enabled":false,"refresh_enabled":false},
            "chat_setting":{"__typename":"ChatSetting","allow_sending_attachments":false}}}}"""
    }
}
