package app.loan.model

/**
 * Payment Frequency Enum
 */
enum class PaymentFrequency(private val rawValue: String) : f5.f_2 {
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

  override fun a(): String = rawValue

  companion object {
    /**
     * Matching is exact, so any other string, such as "monthly" in lowercase, yields UNKNOWN__
     * instead of an exception.
     */
    fun fromRawValue(rawValue: String): PaymentFrequency = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
