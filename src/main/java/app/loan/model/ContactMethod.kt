package app.loan.model

import f5.f_2

/**
 * a() returns rawValue, identical to each constant's name here.
 */
enum class ContactMethod(private val rawValue: String) : f_2 {
  PHONE("PHONE"),
  FACE_TO_FACE("FACE_TO_FACE"),
  MAIL("MAIL"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object
}
