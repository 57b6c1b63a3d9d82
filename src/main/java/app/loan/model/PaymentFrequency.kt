package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Payment Frequency Enum
 */
enum class PaymentFrequency(override val rawValue: String) : EnumValue {
  /**
   * Monthly
   */
  MONTHLY("MONTHLY"),
  /**
   * One Time
   */
  SINGLE("SINGLE"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * Matching is exact, so any other string, such as "monthly" in lowercase, yields UNKNOWN__
     * instead of an exception.
     */
    fun fromRawValue(rawValue: String): PaymentFrequency = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
