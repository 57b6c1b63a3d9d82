/*
 * Enumerates loan entity kinds as Apollo enum values, each raw value matching its constant name.
 */
package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class LoanEntityType(override val rawValue: String) : EnumValue {
  LOAN("LOAN"),
  APP_USER("APP_USER"),
  REMOTE_LOAN("REMOTE_LOAN"),
  USER_LOAN_APP("USER_LOAN_APP"),
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object
}
