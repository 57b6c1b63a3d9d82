package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class VoaType(override val rawValue: String) : EnumValue {
  /**
   * The lighter report kind; VoaResponse treats a "lite" report type apart from the others.
   */
  LITE("lite"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    fun safeValueOf(rawValue: String): VoaType =
        VoaType.values().find { it.rawValue == rawValue } ?: VoaType.UNKNOWN__
  }
}
