package app.loan.model

/**
 * Possible validation errors.
 */
enum class ValidationError(private val rawValue: String) : f5.f_2 {
  /**
   * One or more items failed validation.
   */
  INVALID_DATA("INVALID_DATA"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object {
    /**
     * Anything other than exactly INVALID_DATA maps to UNKNOWN__, so unlisted error codes do not
     * throw.
     */
    fun fromRawValue(rawValue: String): ValidationError = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
