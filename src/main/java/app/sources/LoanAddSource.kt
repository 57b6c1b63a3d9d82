package app.sources

import com.apollographql.apollo.api.EnumValue

/**
 * Where a loan request comes from, as the loans query reports it to the backend. The app sends
 * its own platform ([current]).
 */
enum class LoanAddSource(override val rawValue: String) : EnumValue {
  ANDROID("ANDROID"),
  IOS("IOS"),
  WEB("WEB"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /** The source of requests made by this app. */
    fun current(): LoanAddSource = ANDROID

    fun safeValueOf(rawValue: String): LoanAddSource =
        values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
