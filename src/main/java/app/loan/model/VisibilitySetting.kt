/*
 * Lists the activity feed visibility settings, each mapped to the lowercase snake_case string sent
 * to and read from the server. The fourteen settings form seven pairs: a base setting and a
 * matching one ending in _FOR_SERVICER_PROFILES. ActivityFeedSettingUpdateType writes rawValue for
 * its setting field, and fromRawValue maps a received string back.
 */
package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Activity Feed Setting Type Enum
 */
enum class VisibilitySetting(override val rawValue: String) : EnumValue {
  /**
   * Raw values are lowercase, so "LOAN_APP_SUBMITTED_VISIBILITY" given to fromRawValue yields
   * UNKNOWN__.
   */
  LOAN_APP_SUBMITTED_VISIBILITY("loan_app_submitted_visibility"),
  LOAN_APP_SUBMITTED_VISIBILITY_FOR_SERVICER_PROFILES("loan_app_submitted_visibility_for_servicer_profiles"),
  DOC_UPLOADED_VISIBILITY("doc_uploaded_visibility"),
  DOC_UPLOADED_VISIBILITY_FOR_SERVICER_PROFILES("doc_uploaded_visibility_for_servicer_profiles"),
  VOA_REPORT_TO_REVIEW_VISIBILITY("voa_report_to_review_visibility"),
  VOA_REPORT_TO_REVIEW_VISIBILITY_FOR_SERVICER_PROFILES("voa_report_to_review_visibility_for_servicer_profiles"),
  DISCLOSURE_ASSIGNMENT_ASSIGNED_TO_SERVICER_VISIBILITY("disclosure_assignment_assigned_to_servicer_visibility"),
  DISCLOSURE_ASSIGNMENT_ASSIGNED_TO_SERVICER_VISIBILITY_FOR_SERVICER_PROFILES("disclosure_assignment_assigned_to_servicer_visibility_for_servicer_profiles"),
  CREDIT_REPORT_READY_VISIBILITY("credit_report_ready_visibility"),
  CREDIT_REPORT_READY_VISIBILITY_FOR_SERVICER_PROFILES("credit_report_ready_visibility_for_servicer_profiles"),
  CREDIT_AUTHORIZATION_RECEIVED_VISIBILITY("credit_authorization_received_visibility"),
  CREDIT_AUTHORIZATION_RECEIVED_VISIBILITY_FOR_SERVICER_PROFILES("credit_authorization_received_visibility_for_servicer_profiles"),
  APPRAISAL_READY_VISIBILITY("appraisal_ready_visibility"),
  APPRAISAL_READY_VISIBILITY_FOR_SERVICER_PROFILES("appraisal_ready_visibility_for_servicer_profiles"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * The match is exact and case-sensitive, so any unlisted string returns UNKNOWN__ instead of
     * throwing.
     */
    fun fromRawValue(rawValue: String): VisibilitySetting = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
