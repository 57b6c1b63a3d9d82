package app.loan.model

import java.io.IOException
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.InputType

/**
 * Activity feed setting update
 */
data class ActivityFeedSettingUpdateType(
  /**
   * Setting type name
   */
  val setting: Input<VisibilitySetting?>,
  /**
   * Owner resource identifier
   */
  val owner_id: String,
  /**
   * Owner type
   */
  val owner_type: Input<OrganizationLevel?>,
  /**
   * Activity feed setting value
   */
  val `value`: String
) : InputType {
  override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
    @Throws(IOException::class)
    override fun marshal(writer: InputFieldWriter) {
      if (setting.defined) {
        // A flagged but null setting writes null, while an unflagged one omits the key entirely.
        writer.writeString("setting", setting.value?.rawValue)
      }
      // owner_id is the only field written with the FieldDataType.ID type instead of as a plain string.
      writer.writeCustom("owner_id", FieldDataType.ID, owner_id)
      if (owner_type.defined) {
        writer.writeString("owner_type", owner_type.value?.rawValue)
      }
      writer.writeString("value", `value`)
    }
  }
}
