/*
 * Converts a property card between an Apollo response and PropertyCardFragment. invoke reads all
 * eight fields from one reader with no nested objects, and marshaller() writes them back at the
 * same FIELDS indices. The positions of entries in FIELDS therefore tie the two together.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment PropertyCardFragment on PropertyCard: a card for one property (loan) in the context picker.
 * Every field but __typename may be null.
 */
data class PropertyCardFragment(
  val __typename: String,
  val title: String?,
  val subtitle: String?,
  val description: String?,
  val alertCount: Int?,
  val accentColor: String?,
  val guid: String?,
  val guidType: String?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@PropertyCardFragment.__typename)
    writer.writeString(FIELDS[1], this@PropertyCardFragment.title)
    writer.writeString(FIELDS[2], this@PropertyCardFragment.subtitle)
    writer.writeString(FIELDS[3], this@PropertyCardFragment.description)
    writer.writeInt(FIELDS[4], this@PropertyCardFragment.alertCount)
    writer.writeString(FIELDS[5], this@PropertyCardFragment.accentColor)
    // guid is the only custom-type field: an ID read and written as a String through the
    // CustomTypeField cast. The cast holds only while index 6 stays the forCustomType entry.
    writer.writeCustom(FIELDS[6] as ResponseField.CustomTypeField, this@PropertyCardFragment.guid)
    writer.writeString(FIELDS[7], this@PropertyCardFragment.guidType)
  }

  companion object {
    /**
     * Only index 0 is non-optional; every other entry passes true as the fourth argument.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("title", "title", null, true, null),
      ResponseField.forString("subtitle", "subtitle", null, true, null),
      ResponseField.forString("description", "description", null, true, null),
      ResponseField.forInt("alertCount", "alertCount", null, true, null),
      ResponseField.forString("accentColor", "accentColor", null, true, null),
      ResponseField.forCustomType("guid", "guid", null, true, FieldDataType.ID, null),
      ResponseField.forString("guidType", "guidType", null, true, null)
    )

    /**
     * Throws NullPointerException only when __typename is missing. alertCount stays null rather
     * than 0 when absent, so callers must tell a missing count apart from zero.
     */
    operator fun invoke(reader: ResponseReader): PropertyCardFragment = PropertyCardFragment(
      __typename = reader.readString(FIELDS[0])!!,
      title = reader.readString(FIELDS[1]),
      subtitle = reader.readString(FIELDS[2]),
      description = reader.readString(FIELDS[3]),
      alertCount = reader.readInt(FIELDS[4]),
      accentColor = reader.readString(FIELDS[5]),
      guid = reader.readCustomType<String>(FIELDS[6] as ResponseField.CustomTypeField),
      guidType = reader.readString(FIELDS[7])
    )
  }
}
