package app.loan.model

import f5.f_2

/**
 * a() returns rawValue, which matches each constant's name exactly.
 */
enum class OrganizationLevel(private val rawValue: String) : f_2 {
  COMPANY("COMPANY"),
  REGION("REGION"),
  BRANCH("BRANCH"),
  SERVICER_PROFILE("SERVICER_PROFILE"),
  PARTNER("PARTNER"),
  TEAM_MEMBER("TEAM_MEMBER"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object
}
