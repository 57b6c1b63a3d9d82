package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class AusVendor(override val rawValue: String) : EnumValue {
  SUREFIRE("SUREFIRE"),
  TOTAL_EXPERT("TOTAL_EXPERT"),
  MOCK_VENDOR("MOCK_VENDOR"),
  NONE("NONE"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * NONE is a real value matched by "NONE"; only unmatched strings fall back to UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): AusVendor =
        AusVendor.values().find { it.rawValue == rawValue } ?: AusVendor.UNKNOWN__
  }
}
