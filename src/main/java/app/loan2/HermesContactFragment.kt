/*
 * Reads a GraphQL contact object, including its required nested connection, into data classes with
 * read-only properties, and writes them back through marshallers that mirror the readers. Each
 * class keeps a private FIELDS array that both directions index by position, so reads, writes and
 * the array must stay in the same order. Identifiers and timestamps go through custom-type fields
 * declared as ID or ISO8601DATETIME, while enum fields travel as raw strings. The outer reader
 * hands a nested reader to Connection's invoke, and the outer marshaller calls the connection's
 * own marshaller to write the sub-object.
 */
package app.loan2

import app.loan.model.ActorType
import app.loan.model.AusVendor
import app.loan.model.FieldDataType
import app.loan.model.OwnerType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * Only the type name, guid, both timestamps and connection are required; every other contact field
 * may be null.
 */
data class HermesContactFragment(
  val __typename: String,
  val guid: String,
  val cellPhone: String?,
  val createdAt: Date,
  val updatedAt: Date,
  val lastName: String?,
  val homePhone: String?,
  val workPhone: String?,
  val email: String?,
  val firstName: String?,
  val connection: Connection
) {
  fun marshaller(): ResponseFieldMarshaller {
    val self = this
    return ResponseFieldMarshaller { writer ->
      writer.writeString(HermesContactFragment.FIELDS[0], self.__typename)
      // guid is written as a custom ID value rather than a plain string, so the cast must match
      // the forCustomType entry at index 1.
      writer.writeCustom(HermesContactFragment.FIELDS[1] as ResponseField.CustomTypeField, self.guid)
      writer.writeString(HermesContactFragment.FIELDS[2], self.cellPhone)
      // createdAt and updatedAt use the ISO8601DATETIME custom type, so how a Date becomes its
      // wire form depends on the custom type adapter configured for the client.
      writer.writeCustom(HermesContactFragment.FIELDS[3] as ResponseField.CustomTypeField, self.createdAt)
      writer.writeCustom(HermesContactFragment.FIELDS[4] as ResponseField.CustomTypeField, self.updatedAt)
      writer.writeString(HermesContactFragment.FIELDS[5], self.lastName)
      writer.writeString(HermesContactFragment.FIELDS[6], self.homePhone)
      writer.writeString(HermesContactFragment.FIELDS[7], self.workPhone)
      writer.writeString(HermesContactFragment.FIELDS[8], self.email)
      writer.writeString(HermesContactFragment.FIELDS[9], self.firstName)
      // Delegates to Connection.marshaller, which writes the nested object's fields into the
      // sub-writer that writeObject provides.
      writer.writeObject(HermesContactFragment.FIELDS[10], self.connection.marshaller())
    }
  }

  /**
   * The nested connection record has a required type name, guid and two timestamps; every other ID
   * and enum kind is optional.
   */
  data class Connection(
    val __typename: String,
    val createdAt: Date,
    val crmContactId: String?,
    val snContactGuid: String?,
    val crmContactVendor: AusVendor?,
    val guid: String,
    val snContactType: ActorType?,
    val snOwnerGuid: String?,
    val snOwnerType: OwnerType?,
    val updatedAt: Date
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      val self = this
      // Writes in FIELDS order. Entries built with ResponseField.forCustomType are cast to ResponseField.CustomTypeField, so indices must
      // stay aligned if FIELDS is reordered.
      return ResponseFieldMarshaller { writer ->
        writer.writeString(Connection.FIELDS[0], self.__typename)
        writer.writeCustom(Connection.FIELDS[1] as ResponseField.CustomTypeField, self.createdAt)
        // crmContactId, snContactGuid and snOwnerGuid are nullable IDs, so writeCustom receives
        // null when they are absent.
        writer.writeCustom(Connection.FIELDS[2] as ResponseField.CustomTypeField, self.crmContactId)
        writer.writeCustom(Connection.FIELDS[3] as ResponseField.CustomTypeField, self.snContactGuid)
        // Enums are written as their rawValue string, and a null enum writes null, which FIELDS
        // allows because index 4 is marked optional.
        writer.writeString(Connection.FIELDS[4], self.crmContactVendor?.rawValue)
        writer.writeCustom(Connection.FIELDS[5] as ResponseField.CustomTypeField, self.guid)
        writer.writeString(Connection.FIELDS[6], self.snContactType?.rawValue)
        writer.writeCustom(Connection.FIELDS[7] as ResponseField.CustomTypeField, self.snOwnerGuid)
        writer.writeString(Connection.FIELDS[8], self.snOwnerType?.rawValue)
        writer.writeCustom(Connection.FIELDS[9] as ResponseField.CustomTypeField, self.updatedAt)
      }
    }

    /**
     * FIELDS marks createdAt, guid and updatedAt as non-null; all other Connection entries have
     * the optional flag set to true.
     */
    companion object {
      // GraphQL response fields, in read and write order
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("createdAt", "createdAt", null, false, FieldDataType.ISO8601DATETIME, null),
        ResponseField.forCustomType("crmContactId", "crmContactId", null, true, FieldDataType.ID, null),
        ResponseField.forCustomType("snContactGuid", "snContactGuid", null, true, FieldDataType.ID, null),
        ResponseField.forEnum("crmContactVendor", "crmContactVendor", null, true, null),
        ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
        ResponseField.forEnum("snContactType", "snContactType", null, true, null),
        ResponseField.forCustomType("snOwnerGuid", "snOwnerGuid", null, true, FieldDataType.ID, null),
        ResponseField.forEnum("snOwnerType", "snOwnerType", null, true, null),
        ResponseField.forCustomType("updatedAt", "updatedAt", null, false, FieldDataType.ISO8601DATETIME, null)
      )

      /**
       * Nullable ID fields are read untyped and cast to String?, while required ones use a typed
       * read with !!, so a null guid or timestamp throws a NullPointerException. Enum strings are
       * converted through each enum's safeValueOf only when a value is present.
       */
      operator fun invoke(reader: ResponseReader): Connection {
        return Connection(
              reader.readString(Connection.FIELDS[0])!!,
              reader.readCustomType<Date>(Connection.FIELDS[1] as ResponseField.CustomTypeField)!!,
              reader.readCustomType(Connection.FIELDS[2] as ResponseField.CustomTypeField) as String?,
              reader.readCustomType(Connection.FIELDS[3] as ResponseField.CustomTypeField) as String?,
              reader.readString(Connection.FIELDS[4])?.let { AusVendor.safeValueOf(it) },
              reader.readCustomType<String>(Connection.FIELDS[5] as ResponseField.CustomTypeField)!!,
              reader.readString(Connection.FIELDS[6])?.let { ActorType.safeValueOf(it) },
              reader.readCustomType(Connection.FIELDS[7] as ResponseField.CustomTypeField) as String?,
              reader.readString(Connection.FIELDS[8])?.let { OwnerType.safeValueOf(it) },
              reader.readCustomType<Date>(Connection.FIELDS[9] as ResponseField.CustomTypeField)!!
        )
      }
  }
}

  /**
   * Index 10 is an object field: invoke reads it with a nested reader, and the marshaller writes
   * it with writeObject.
   */
  companion object {
    // GraphQL response fields, in read and write order
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
      ResponseField.forString("cellPhone", "cellPhone", null, true, null),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, FieldDataType.ISO8601DATETIME, null),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, FieldDataType.ISO8601DATETIME, null),
      ResponseField.forString("lastName", "lastName", null, true, null),
      ResponseField.forString("homePhone", "homePhone", null, true, null),
      ResponseField.forString("workPhone", "workPhone", null, true, null),
      ResponseField.forString("email", "email", null, true, null),
      ResponseField.forString("firstName", "firstName", null, true, null),
      ResponseField.forObject("connection", "connection", null, false, null)
    )

    /**
     * The optional contact strings pass through as read. The readObject lambda builds Connection
     * from the nested reader, and the trailing !! makes a null connection throw.
     */
    operator fun invoke(reader: ResponseReader): HermesContactFragment {
        return HermesContactFragment(
              reader.readString(HermesContactFragment.FIELDS[0])!!,
              reader.readCustomType<String>(HermesContactFragment.FIELDS[1] as ResponseField.CustomTypeField)!!,
              reader.readString(HermesContactFragment.FIELDS[2]),
              reader.readCustomType<Date>(HermesContactFragment.FIELDS[3] as ResponseField.CustomTypeField)!!,
              reader.readCustomType<Date>(HermesContactFragment.FIELDS[4] as ResponseField.CustomTypeField)!!,
              reader.readString(HermesContactFragment.FIELDS[5]),
              reader.readString(HermesContactFragment.FIELDS[6]),
              reader.readString(HermesContactFragment.FIELDS[7]),
              reader.readString(HermesContactFragment.FIELDS[8]),
              reader.readString(HermesContactFragment.FIELDS[9]),
              reader.readObject(HermesContactFragment.FIELDS[10]) { reader ->
            Connection(reader)
          }!!
        )
      }
}
}
