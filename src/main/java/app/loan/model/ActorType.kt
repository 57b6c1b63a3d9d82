package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class ActorType(override val rawValue: String) : EnumValue {
  APP_USER("APP_USER"),
  PARTNER("PARTNER"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * Exact match only; "partner" in lower case returns UNKNOWN__, not PARTNER.
     */
    fun safeValueOf(rawValue: String): ActorType =
        ActorType.values().find { it.rawValue == rawValue } ?: ActorType.UNKNOWN__
  }
}
