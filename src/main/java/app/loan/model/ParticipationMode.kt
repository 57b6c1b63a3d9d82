package app.loan.model

/**
 * Participation Mode type
 */
enum class ParticipationMode(private val rawValue: String) : f5.f_2 {
  /**
   * Best Efforts
   */
  BEST_EFFORTS("BEST_EFFORTS"),
  /**
   * Mandatory
   */
  MANDATORY("MANDATORY"),
  /**
   * Both
   */
  BOTH("BOTH"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object {
    /**
     * BOTH is its own value, not a combination of the others. Anything except an exact raw string
     * becomes UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): ParticipationMode = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
