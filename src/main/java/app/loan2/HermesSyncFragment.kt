/*
 * Holds one sync record from a GraphQL response as a typename, a SyncStatus and two timestamps,
 * and converts it both ways through Apollo's ResponseReader and ResponseFieldMarshaller. parse and
 * marshaller walk the same FIELDS array by index, so an entry's position ties one read, one write
 * and one property together. equals and hashCode compare all four properties.
 */
package app.loan2

import app.loan.model.FieldDataType
import app.loan.model.SyncStatus
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

class HermesSyncFragment(
  val __typename: String,

  val state: SyncStatus,

  val createdAt: Date,
  val updatedAt: Date
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this.__typename)
    // The enum is written as its rawValue string, and parse rebuilds it with
    // SyncStatus.fromRawValue, so the two must stay inverse for a marshalled fragment to parse
    // back to an equal one.
    writer.writeString(FIELDS[1], this.state.rawValue)
    writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, this.createdAt)
    writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, this.updatedAt)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HermesSyncFragment) return false

    if (this.__typename != other.__typename) return false
    if (this.state != other.state) return false
    if (this.createdAt != other.createdAt) return false
    if (this.updatedAt != other.updatedAt) return false

    return true
  }

  override fun hashCode(): Int {
    var result = __typename.hashCode()
    result = 31 * result + state.hashCode()
    result = 31 * result + createdAt.hashCode()
    result = 31 * result + updatedAt.hashCode()
    return result
  }

  override fun toString(): String =
      "HermesSyncFragment(__typename=$__typename, state=$state, createdAt=$createdAt, updatedAt=$updatedAt)"

  companion object {
    @Suppress("LocalVariableName", "Unused")
    fun parse(reader: ResponseReader): HermesSyncFragment {
      val __typename = reader.readString(FIELDS[0])!!
      val state = SyncStatus.fromRawValue(
          reader.readString(FIELDS[1])!!
      )
      // Both dates go through the custom scalar that FIELDS[2] and FIELDS[3] declare as
      // FieldDataType.ISO8601DATETIME. Every read here ends in !!, so a missing or null field
      // throws NullPointerException and no partial object is built.
      val createdAt = reader.readCustomType<Date>(FIELDS[2] as ResponseField.CustomTypeField)!!
      val updatedAt = reader.readCustomType<Date>(FIELDS[3] as ResponseField.CustomTypeField)!!
      return HermesSyncFragment(
          __typename,
          state,
          createdAt,
          updatedAt
      )
    }

    private val FIELDS = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forEnum("state", "state", null, false, null),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, FieldDataType.ISO8601DATETIME, null),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, FieldDataType.ISO8601DATETIME, null)
    )
  }
}
