package app.loan.model

import java.io.IOException

/**
 * Activity feed setting update
 */
data class ActivityFeedSettingUpdateType(
  /**
   * Setting type name
   */
  val setting: f5.j_2<VisibilitySetting?>,
  /**
   * Owner resource identifier
   */
  val owner_id: String,
  /**
   * Owner type
   */
  val owner_type: f5.j_2<OrganizationLevel?>,
  /**
   * Activity feed setting value
   */
  val `value`: String
) : f5.k_2 {
  override fun a(): h5.f_2 = object : h5.f_2 {
    @Throws(IOException::class)
    override fun a(writer: h5.g_2) {
      if (setting.b) {
        // A flagged but null setting writes null, while an unflagged one omits the key entirely.
        writer.g("setting", setting.a?.a())
      }
      // owner_id is the only field written with the IdScalar.ID type instead of as a plain string.
      writer.f("owner_id", IdScalar.ID, owner_id)
      if (owner_type.b) {
        writer.g("owner_type", owner_type.a?.a())
      }
      writer.g("value", `value`)
    }
  }
}
