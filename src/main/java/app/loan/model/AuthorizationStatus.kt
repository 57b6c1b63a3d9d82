package app.loan.model

/**
 * Enum defining authorization statuses.
 */
enum class AuthorizationStatus(private val rawValue: String) : f5.f_2 {
  NONE("NONE"),
  PENDING("PENDING"),
  AUTHORIZED("AUTHORIZED"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object {
    /**
     * NONE is a parsed status, distinct from UNKNOWN__, which covers any raw string not listed.
     */
    fun fromRawValue(rawValue: String): AuthorizationStatus = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
