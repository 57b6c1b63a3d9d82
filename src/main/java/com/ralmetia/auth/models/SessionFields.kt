/*
 * Holds a fixed list of session feature-flag names that featureFlags hands out; the list is built
 * once and shared.
 */
package com.ralmetia.auth.models

/** The feature flags of the session the app reads (the developer tools list them with their values). */
object SessionFields {

    /**
     * Callers receive the names in this order, and each name is kept exactly as written, camelCase
     * or snake_case.
     */
    private val FEATURE_FLAGS = listOf(
        "borrower_dashboard", "borrower_document_portal_enabled", "borrower_multi_doc_upload_enabled",
        "chatEnabled", "du_enabled", "hasActivityFeed", "hasRefreshedContactUI", "hasVoa", "hermes_enabled",
        "loan_context", "notification_control_enabled", "order_credit_enabled_for_loan",
        "order_credit_enabled_for_loan_app", "push_updates_to_los_enabled", "rate_locking_enabled",
        "sn_watermark_enabled", "unified_share_flow_enabled", "user_has_1003", "user_has_calculator",
        "user_has_contacts", "user_has_education", "user_has_loans", "user_has_pre_approval",
        "user_has_prequal", "user_has_scanner", "view_du_findings_enabled", "voie_enabled"
    )

    /**
     * Returns the same list instance on every call, not a copy.
     */
    fun featureFlags(): List<String> = FEATURE_FLAGS
}
