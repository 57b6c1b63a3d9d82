package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Possible validation errors.
 */
enum class ValidationError(override val rawValue: String) : EnumValue {
  /**
   * One or more items failed validation.
   */
  INVALID_DATA("INVALID_DATA"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * Anything other than exactly INVALID_DATA maps to UNKNOWN__, so unlisted error codes do not
     * throw.
     */
    fun fromRawValue(rawValue: String): ValidationError = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
