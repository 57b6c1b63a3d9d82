package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Enum defining authorization statuses.
 */
enum class AuthorizationStatus(override val rawValue: String) : EnumValue {
  NONE("NONE"),
  PENDING("PENDING"),
  AUTHORIZED("AUTHORIZED"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * NONE is a parsed status, distinct from UNKNOWN__, which covers any raw string not listed.
     */
    fun fromRawValue(rawValue: String): AuthorizationStatus = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
