package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * rawValue equals the constant name here; renaming a constant without keeping its string changes
 * what rawValue returns and safeValueOf accepts.
 */
enum class MiProvider(override val rawValue: String) : EnumValue {
  BEST_EXECUTION("BEST_EXECUTION"),
  GENWORTH("GENWORTH"),
  MGIC("MGIC"),
  UG("UG"),
  RADIAN_STANDARD("RADIAN_STANDARD"),
  ARCH_MI_CREDIT_UNION("ARCH_MI_CREDIT_UNION"),
  MGIC_CU("MGIC_CU"),
  ESSENT("ESSENT"),
  MGIC_LIVE_PRICING("MGIC_LIVE_PRICING"),
  MGIC_CU_LIVE_PRICING("MGIC_CU_LIVE_PRICING"),
  UG_LIVE("UG_LIVE"),
  NATIONAL_MI("NATIONAL_MI"),
  ARCH_MI("ARCH_MI"),
  ESSENT_CU("ESSENT_CU"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * Scans all constants on each call; unmatched input gives UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): MiProvider =
        MiProvider.values().find { it.rawValue == rawValue } ?: MiProvider.UNKNOWN__
  }
}
