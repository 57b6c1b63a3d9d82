/*
 * Loads server-side settings over GraphQL and copies them into local storage. Each public method
 * returns a lazy Completable: when subscribed, it runs one Apollo query wrapped by Rx2Apollo,
 * takes the first response and extracts the relevant part. It then runs a CompletableSource that
 * writes the values and completes. Feature settings go to sessionStorage as boolean flags plus one
 * string, and the pricing vendor goes to prefs. The two methods share no state, and the code
 * allows them to be subscribed in either order.
 */
package app.toast

import app.core.SessionStorage
import app.network.ApiClient
import prefs.Preferences
import com.ralmetia.core.data.PrefKey
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.CompletableSource
import unnamed.PricingQuery
import unnamed.SettingsQuery

class LoanSettingsRepository(
    private val snServiceProvider: ApiClient,
    private val prefs: Preferences,
    private val sessionStorage: SessionStorage
) {

    /**
     * Nothing is queried until a caller subscribes. firstOrError keeps only the first response and
     * fails with NoSuchElementException if the query stream ends without one. observeOn comes
     * last, so only the completion or error signal moves to the main thread; the storage writes
     * run on the thread that delivers the response.
     */
    fun fetchFeatureSettings(): Completable {
        return Rx2Apollo.from(
            snServiceProvider.apolloClient.query(SettingsQuery())
        )
            .firstOrError()
            .map { extractFeatureSettings(it) }
            .flatMapCompletable { buildFeatureSettingsAction(it!!) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same chain as fetchFeatureSettings, except that the extracted pricing travels wrapped in
     * Optional and ends up as a single prefs string.
     */
    fun fetchPricing(): Completable {
        return Rx2Apollo.from(
            snServiceProvider.apolloClient.query(PricingQuery())
        )
            .firstOrError()
            .map { extractPricing(it) }
            .flatMapCompletable { buildPricingAction(it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Yields null when the response has no data or the data lacks
     * effectiveServicerProfileSettings.
     */
    private fun extractFeatureSettings(response: Response<SettingsQuery.Data>): SettingsQuery.EffectiveServicerProfileSettings? {
        return response.data?.effectiveServicerProfileSettings
    }

    /**
     * The six setting groups are read when flatMapCompletable calls this, before anything is
     * written; the returned source then writes each value under a fixed string key, and readers
     * elsewhere must use these exact keys.
     */
    private fun buildFeatureSettingsAction(settings: SettingsQuery.EffectiveServicerProfileSettings): CompletableSource {
        val featureSettings = settings.featureSetting
        val obSettings = settings.obSetting
        val ausSettings = settings.ausSetting
        val hermesSettings = settings.hermesSetting
        val voaSettings = settings.voaSetting
        val chatSettings = settings.chatSetting

        // Writes happen in the listed order each time the source is subscribed, and onComplete is
        // signalled only after the last one returns.
        return CompletableSource { emitter ->
            sessionStorage.putBoolean(
                "allow_sending_prequal_and_preapp_through_ralmetia",
                featureSettings.allowSendingPrequalAndPreappThroughPlatform
            )

            sessionStorage.putBoolean(
                "rate_locking_enabled", obSettings.rateLockingEnabled
            )

            sessionStorage.putBoolean(
                "push_updates_to_los_enabled",
                obSettings.pushUpdatesToLosEnabled
            )

            sessionStorage.putBoolean(
                "du_enabled",
                ausSettings.duEnabled
            )

            sessionStorage.putBoolean(
                "view_du_findings_enabled",
                ausSettings.viewDuFindingsEnabled
            )

            sessionStorage.putBoolean(
                "log_analytics_to_segment",
                featureSettings.logAnalyticsToSegment
            )

            sessionStorage.putBoolean(
                "show_snui_contact_page_mobile",
                featureSettings.showSnuiContactPageMobile
            )

            sessionStorage.putBoolean(
                "hermes_enabled",
                hermesSettings.hermesEnabled
            )

            // The only non-boolean entry: the selected CRM partner is stored as the string from
            // its name property.
            sessionStorage.putString(
                "crm_integration",
                hermesSettings.hermesSelectedCrmPartner.name
            )

            sessionStorage.putBoolean(
                "unified_share_flow_enabled",
                featureSettings.unifiedShareFlowEnabled
            )

            sessionStorage.putBoolean(
                "view_dynamic_letters_from_mobile_loan",
                featureSettings.viewDynamicLettersFromMobileLoan
            )

            sessionStorage.putBoolean(
                "edit_loan_related_contacts_on_mobile",
                featureSettings.editLoanRelatedContactsOnMobile
            )

            sessionStorage.putBoolean(
                "allow_in_app_feedback_links",
                featureSettings.allowInAppFeedbackLinks
            )

            sessionStorage.putBoolean(
                "display_new_notification_in_app_feedback_links",
                featureSettings.displayNewNotificationInAppFeedbackLinks
            )

            sessionStorage.putBoolean(
                "refine_refreshed_reports_enabled",
                voaSettings.refineRefreshedReportsEnabled
            )

            sessionStorage.putBoolean(
                "voie_enabled",
                voaSettings.voieEnabled
            )

            sessionStorage.putBoolean(
                "voa_refresh_enabled",
                voaSettings.refreshEnabled
            )

            // Several keys differ from their field names, e.g. useLoanContextForBorrower is stored
            // as loan_context, borrowerDashboardV2Enabled as borrower_dashboard and
            // borrowerValvoRioEnabled as borrower_document_portal_enabled.
            sessionStorage.putBoolean(
                "loan_context",
                featureSettings.useLoanContextForBorrower
            )

            sessionStorage.putBoolean(
                "allow_sending_attachments",
                chatSettings.allowSendingAttachments
            )

            sessionStorage.putBoolean(
                "borrower_dashboard",
                featureSettings.borrowerDashboardV2Enabled
            )

            sessionStorage.putBoolean(
                "borrower_multi_doc_upload_enabled",
                featureSettings.borrowerMultipleDocUploadEnabled
            )

            sessionStorage.putBoolean(
                "notification_control_enabled",
                featureSettings.notificationControlEnabled
            )

            sessionStorage.putBoolean(
                "borrower_document_portal_enabled",
                featureSettings.borrowerValvoRioEnabled
            )

            sessionStorage.putBoolean(
                "enable_new_partner_loan_experience",
                featureSettings.enableNewPartnerLoanExperience
            )

            sessionStorage.putBoolean(
                "sn_watermark_enabled",
                featureSettings.snWatermarkEnabled
            )

            sessionStorage.putBoolean(
                "order_credit_enabled_for_loan",
                featureSettings.orderCreditEnabledForLoan
            )

            sessionStorage.putBoolean(
                "order_credit_enabled_for_loan_app",
                featureSettings.orderCreditEnabledForLoanApp
            )

            sessionStorage.putBoolean(
                "borrower_1003_v2_enabled",
                featureSettings.borrower1003V2Enabled
            )

            sessionStorage.putBoolean(
                "log_analytics_to_heap",
                featureSettings.logAnalyticsToHeap
            )

            sessionStorage.putBoolean(
                "show_loa_on_borrower_dashboard",
                featureSettings.showLoaOnBorrowerDashboard
            )

            emitter.onComplete()
        }
    }

    /**
     * Wrapping keeps the map result non-null even when data or pricing is missing; e.g. a response
     * without data becomes Optional(null), which buildPricingAction then unwraps.
     */
    private fun extractPricing(response: Response<PricingQuery.Data>): Optional<PricingQuery.Pricing?> {
        return of(response.data?.pricing)
    }

    private fun buildPricingAction(pricingData: Optional<PricingQuery.Pricing?>): CompletableSource {
        // Passes the vendor's rawValue to prefs under PrefKey.PRICING_VENDOR, or null when pricing
        // or vendor is absent, and completes after that call.
        return CompletableSource { emitter ->
            prefs.putString(
                PrefKey.PRICING_VENDOR,
                pricingData.value?.vendor?.rawValue
            )
            emitter.onComplete()
        }
    }
}
