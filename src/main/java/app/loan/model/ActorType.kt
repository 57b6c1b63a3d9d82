package app.loan.model

import f5.f_2

enum class ActorType(private val rawValue: String) : f_2 {
  APP_USER("APP_USER"),
  PARTNER("PARTNER"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object {
    /**
     * Exact match only; "partner" in lower case returns UNKNOWN__, not PARTNER.
     */
    fun safeValueOf(rawValue: String): ActorType =
        ActorType.values().find { it.rawValue == rawValue } ?: ActorType.UNKNOWN__
  }
}
