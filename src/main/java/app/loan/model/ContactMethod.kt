package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * rawValue is identical to each constant's name here.
 */
enum class ContactMethod(override val rawValue: String) : EnumValue {
  PHONE("PHONE"),
  FACE_TO_FACE("FACE_TO_FACE"),
  MAIL("MAIL"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object
}
