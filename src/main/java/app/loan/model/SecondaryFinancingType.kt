package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Secondary financing types
 */
enum class SecondaryFinancingType(override val rawValue: String) : EnumValue {
  /**
   * NO SECONDARY FINANCING
   */
  NONE("NONE"),
  /**
   * SUBORDINATE FINANCING
   */
  SUBORDINATE_FINANCING("SUBORDINATE_FINANCING"),
  /**
   * COMMUNITY SECOND
   */
  COMMUNITY_SECOND("COMMUNITY_SECOND"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * NONE is a real value meaning no secondary financing. UNKNOWN__ is what unmatched strings
     * become, so the two are not interchangeable.
     */
    fun fromRawValue(rawValue: String): SecondaryFinancingType = values().find { it.rawValue == rawValue } ?:
        UNKNOWN__
  }
}
