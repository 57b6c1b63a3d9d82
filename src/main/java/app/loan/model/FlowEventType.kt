/*
 * Lists flow event types as Apollo enum values, each carrying the exact string the server sends;
 * fromRawValue turns a server string back into a constant.
 */
package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class FlowEventType(override val rawValue: String) : EnumValue {
  PREQUAL("PREQUAL"),
  PRE_APPROVAL("PRE_APPROVAL"),
  LOAN_APP("LOAN_APP"),
  OB_PRICING("OB_PRICING"),
  OB_PRICING_V2("OB_PRICING_V2"),
  CREDIT_AUTH_FLOW("CREDIT_AUTH_FLOW"),
  ECONSENT_TEMPLATE("ECONSENT_TEMPLATE"),
  CREDIT_AUTHORIZATION_TEMPLATE("CREDIT_AUTHORIZATION_TEMPLATE"),
  SHARE_INFO_AUTHORIZATION_TEMPLATE("SHARE_INFO_AUTHORIZATION_TEMPLATE"),
  ECONSENT_REQUEST("ECONSENT_REQUEST"),
  CREDIT_AUTH_REQUEST("CREDIT_AUTH_REQUEST"),
  SHARE_INFO_REQUEST("SHARE_INFO_REQUEST"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromRawValue(rawValue: String): FlowEventType {
      // Matching is exact and case-sensitive, so an unlisted string such as "prequal" yields
      // UNKNOWN__ rather than throwing.
      return values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
  }
}
