package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * rawValue matches each constant's name exactly.
 */
enum class OrganizationLevel(override val rawValue: String) : EnumValue {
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


  companion object
}
