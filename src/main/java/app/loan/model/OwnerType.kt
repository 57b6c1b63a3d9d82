package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class OwnerType(override val rawValue: String) : EnumValue {
  SERVICER_PROFILE("SERVICER_PROFILE"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * With one real constant, any string but "SERVICER_PROFILE" returns UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): OwnerType =
        OwnerType.values().find { it.rawValue == rawValue } ?: OwnerType.UNKNOWN__
  }
}
