package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Job Status Type
 */
enum class JobStatus(override val rawValue: String) : EnumValue {
  /**
   * Job is running
   */
  RUNNING("RUNNING"),
  /**
   * Job is finished
   */
  FINISHED("FINISHED"),
  /**
   * Job resulted in an error
   */
  ERROR("ERROR"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * An unrecognised status becomes UNKNOWN__, which is neither RUNNING, FINISHED nor ERROR, so
     * callers need to handle it as a separate case.
     */
    fun fromRawValue(rawValue: String): JobStatus = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
