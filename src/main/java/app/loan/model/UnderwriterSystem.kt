package app.loan.model

/**
 * Only DESKTOP_UNDERWRITER is recognised, and every other raw value parses to UNKNOWN__ through
 * fromRawValue.
 */
enum class UnderwriterSystem(private val rawValue: String) : f5.f_2 {
  /**
   * Desktop Underwriter
   */
  DESKTOP_UNDERWRITER("DESKTOP_UNDERWRITER"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object {
    fun fromRawValue(rawValue: String): UnderwriterSystem = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
