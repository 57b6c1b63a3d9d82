/*
 * Enumerates notification kinds as Apollo enum values whose raw strings equal their names; the
 * companion is empty, so no string-to-constant lookup is defined here.
 */
package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class NotificationType(override val rawValue: String) : EnumValue {
  PRE_QUALIFICATION("PRE_QUALIFICATION"),
  PRE_APPROVAL("PRE_APPROVAL"),
  UNFINISHED_LOAN_APP_REMINDER("UNFINISHED_LOAN_APP_REMINDER"),
  INCOMPLETE_TASKS_REMINDER("INCOMPLETE_TASKS_REMINDER"),
  SHARE_APP("SHARE_APP"),
  PARTNER_SHARE_APP("PARTNER_SHARE_APP"),
  SHARE_APP_FROM_PARTNER("SHARE_APP_FROM_PARTNER"),
  UNKNOWN__("UNKNOWN__");

  companion object
}
