/*
 * Checks that at startup the main activity copies the lender's settings into the session. The test
 * stores a minimal session and registers a /graphql answer put together from settings blocks,
 * where block writes each listed flag as true only if it is in the on set. It then starts the main
 * activity without the splash animation and waits until that activity starts another one. At that
 * point the session must hold the CRM partner and each flag as the text "true" or "false".
 */
package app.toast

import android.content.Intent
import app.core.SessionStorage
import com.ralmetia.auth.controllers.RalmeTiaMain
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class FeatureSettingsAtStartTest {

    @get:Rule
    val backend = AppBackend()

    /** A settings block of the lender: every flag false but those in [on]. */
    private fun block(type: String, flags: String, on: Set<String>, extra: String = "") =
        """{"__typename":"$type",""" + flags.split(' ').joinToString(",") { "\"$it\":${it in on}" } + extra + "}"

    @Test
    fun theLendersSettingsAreStoredInTheSessionAtStart() {
        val app = RuntimeEnvironment.getApplication()
        val session = SessionStorage(app)
        session.saveSession(mapOf("token" to "t1", "guid" to "u1", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // Only these three flags are true. For example, block("AusSetting", "du_enabled
        // view_du_findings_enabled", on) yields
        // {"__typename":"AusSetting","du_enabled":true,"view_du_findings_enabled":false}.
        val on = setOf("du_enabled", "voie_enabled", "notification_control_enabled")
        // Each pair becomes a key of effective_servicer_profile_settings; the Hermes block also
        // appends the selected CRM partner after its flags through extra.
        val settings = listOf(
            "feature_setting" to block("FeatureSetting", "allow_sending_prequal_and_preapp_through_ralmetia log_analytics_to_segment " +
                "show_snui_contact_page_mobile unified_share_flow_enabled view_dynamic_letters_from_mobile_loan " +
                "edit_loan_related_contacts_on_mobile use_loan_context_for_borrower allow_in_app_feedback_links " +
                "display_new_notification_in_app_feedback_links borrower_dashboard_v2_enabled borrower_multiple_doc_upload_enabled " +
                "borrower_document_portal_enabled notification_control_enabled enable_new_partner_loan_experience sn_watermark_enabled " +
                "order_credit_enabled_for_loan order_credit_enabled_for_loan_app borrower_1003_v2_enabled log_analytics_to_heap " +
                "show_loa_on_borrower_dashboard", on),
            "ob_setting" to block("ObSetting", "rate_locking_enabled push_updates_to_los_enabled", on),
            "aus_setting" to block("AusSetting", "du_enabled view_du_findings_enabled", on),
            "hermes_setting" to block("HermesSetting", "hermes_enabled", on, ",\"hermes_selected_crm_partner\":\"TOTAL_EXPERT\""),
            "voa_setting" to block("VoaSetting", "refine_refreshed_reports_enabled voie_enabled refresh_enabled", on),
            "chat_setting" to block("ChatSetting", "allow_sending_attachments", on))
        // The answer is registered under the /graphql path, so every GraphQL request made at
        // startup gets it.
        backend.answers["/graphql"] = """{"data":{"effective_servicer_profile_settings":{"__typename":"Settings",""" +
            settings.joinToString(",") { "\"${it.first}\":${it.second}" } + "}}}"

        // The extra skips the splash animation, so startup goes on without waiting for it.
        val main = Robolectric.buildActivity(RalmeTiaMain::class.java,
            Intent(app, RalmeTiaMain::class.java).putExtra("SKIP_SPLASH_ANIM", true)).setup().get()
        // The main activity starting its next screen is the sign that startup, and with it the
        // settings request, has finished.
        backend.waitFor { shadowOf(main).nextStartedActivity != null }
        // The Hermes block's hermes_selected_crm_partner is stored under crm_integration.
        assertEquals("TOTAL_EXPERT", session.read("crm_integration"))
        // Flags are stored as text, and a false flag such as view_du_findings_enabled is stored as
        // "false" rather than left out.
        assertEquals(listOf("true", "false", "true"), listOf("du_enabled", "view_du_findings_enabled", "voie_enabled").map { session.read(it) })
    }
}
