package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Why an account of a VOA report could not be read or refreshed; the values are the error codes
 * the VOA refresh error page tells apart.
 */
enum class AccountError(override val rawValue: String) : EnumValue {
  INVALID_CREDENTIALS("INVALID_CREDENTIALS"),
  INVALID_CREDENTIALS_NO_ACTION("INVALID_CREDENTIALS_NO_ACTION"),
  NEEDS_USER_ACTION("NEEDS_USER_ACTION"),
  MFA("MFA"),
  RETRIABLE_REFRESH_ERROR("RETRIABLE_REFRESH_ERROR"),
  REFRESH_PERIOD_EXPIRED("REFRESH_PERIOD_EXPIRED"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    fun safeValueOf(rawValue: String): AccountError =
        AccountError.values().find { it.rawValue == rawValue } ?: AccountError.UNKNOWN__
  }
}
