package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Participation Mode type
 */
enum class ParticipationMode(override val rawValue: String) : EnumValue {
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


  companion object {
    /**
     * BOTH is its own value, not a combination of the others. Anything except an exact raw string
     * becomes UNKNOWN__.
     */
    fun fromRawValue(rawValue: String): ParticipationMode = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
