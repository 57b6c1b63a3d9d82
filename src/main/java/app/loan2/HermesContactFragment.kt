package app.loan2

import app.loan.model.ActorType
import app.loan.model.AusVendor
import app.loan.model.FieldDataType
import app.loan.model.OwnerType
import f5.q_2
import h5.n_2
import h5.o_2
import java.util.Date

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
  fun marshaller(): n_2 {
    val self = this
    return n_2 { writer ->
      writer.g(HermesContactFragment.FIELDS[0], self.__typename)
      writer.d(HermesContactFragment.FIELDS[1] as q_2.d_2, self.guid)
      writer.g(HermesContactFragment.FIELDS[2], self.cellPhone)
      writer.d(HermesContactFragment.FIELDS[3] as q_2.d_2, self.createdAt)
      writer.d(HermesContactFragment.FIELDS[4] as q_2.d_2, self.updatedAt)
      writer.g(HermesContactFragment.FIELDS[5], self.lastName)
      writer.g(HermesContactFragment.FIELDS[6], self.homePhone)
      writer.g(HermesContactFragment.FIELDS[7], self.workPhone)
      writer.g(HermesContactFragment.FIELDS[8], self.email)
      writer.g(HermesContactFragment.FIELDS[9], self.firstName)
      // The nested Connection is written by its own marshaller under FIELDS[10].
      writer.b(HermesContactFragment.FIELDS[10], self.connection.marshaller())
    }
  }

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
    fun marshaller(): n_2 {
      val self = this
      // Writes in FIELDS order. Entries built with q_2.g.b are cast to q_2.d_2, so indices must
      // stay aligned if FIELDS is reordered.
      return n_2 { writer ->
        writer.g(Connection.FIELDS[0], self.__typename)
        writer.d(Connection.FIELDS[1] as q_2.d_2, self.createdAt)
        writer.d(Connection.FIELDS[2] as q_2.d_2, self.crmContactId)
        writer.d(Connection.FIELDS[3] as q_2.d_2, self.snContactGuid)
        // Enums are written as their rawValue, and a null enum writes null.
        writer.g(Connection.FIELDS[4], self.crmContactVendor?.rawValue)
        writer.d(Connection.FIELDS[5] as q_2.d_2, self.guid)
        writer.g(Connection.FIELDS[6], self.snContactType?.rawValue)
        writer.d(Connection.FIELDS[7] as q_2.d_2, self.snOwnerGuid)
        writer.g(Connection.FIELDS[8], self.snOwnerType?.rawValue)
        writer.d(Connection.FIELDS[9] as q_2.d_2, self.updatedAt)
      }
    }

    /**
     * The fourth argument is true exactly for the nullable properties, and invoke forces the rest
     * with !!. Keep both in step when a field's nullability changes.
     */
    companion object {
      // GraphQL response fields, in read and write order
      private val FIELDS: Array<q_2> = arrayOf(
        q_2.g.i("__typename", "__typename", null, false, null),
        q_2.g.b("createdAt", "createdAt", null, false, FieldDataType.ISO8601DATETIME, null),
        q_2.g.b("crmContactId", "crmContactId", null, true, FieldDataType.ID, null),
        q_2.g.b("snContactGuid", "snContactGuid", null, true, FieldDataType.ID, null),
        q_2.g.d("crmContactVendor", "crmContactVendor", null, true, null),
        q_2.g.b("guid", "guid", null, false, FieldDataType.ID, null),
        q_2.g.d("snContactType", "snContactType", null, true, null),
        q_2.g.b("snOwnerGuid", "snOwnerGuid", null, true, FieldDataType.ID, null),
        q_2.g.d("snOwnerType", "snOwnerType", null, true, null),
        q_2.g.b("updatedAt", "updatedAt", null, false, FieldDataType.ISO8601DATETIME, null)
      )

      operator fun invoke(reader: o_2): Connection {
        // Enum fields arrive as strings and are mapped with safeValueOf; a null string stays null
        // without the call. The casts to Date and String throw ClassCastException if the value
        // read has another type.
        return Connection(
              reader.f(Connection.FIELDS[0])!!,
              reader.e(Connection.FIELDS[1] as q_2.d_2)!! as Date,
              reader.e(Connection.FIELDS[2] as q_2.d_2) as String?,
              reader.e(Connection.FIELDS[3] as q_2.d_2) as String?,
              reader.f(Connection.FIELDS[4])?.let { AusVendor.safeValueOf(it) },
              reader.e(Connection.FIELDS[5] as q_2.d_2)!! as String,
              reader.f(Connection.FIELDS[6])?.let { ActorType.safeValueOf(it) },
              reader.e(Connection.FIELDS[7] as q_2.d_2) as String?,
              reader.f(Connection.FIELDS[8])?.let { OwnerType.safeValueOf(it) },
              reader.e(Connection.FIELDS[9] as q_2.d_2)!! as Date
        )
      }
  }
}

  /**
   * Index 10 holds the connection; both marshaller and invoke rely on that position.
   */
  companion object {
    // GraphQL response fields, in read and write order
    private val FIELDS: Array<q_2> = arrayOf(
      q_2.g.i("__typename", "__typename", null, false, null),
      q_2.g.b("guid", "guid", null, false, FieldDataType.ID, null),
      q_2.g.i("cellPhone", "cellPhone", null, true, null),
      q_2.g.b("createdAt", "createdAt", null, false, FieldDataType.ISO8601DATETIME, null),
      q_2.g.b("updatedAt", "updatedAt", null, false, FieldDataType.ISO8601DATETIME, null),
      q_2.g.i("lastName", "lastName", null, true, null),
      q_2.g.i("homePhone", "homePhone", null, true, null),
      q_2.g.i("workPhone", "workPhone", null, true, null),
      q_2.g.i("email", "email", null, true, null),
      q_2.g.i("firstName", "firstName", null, true, null),
      q_2.g.h("connection", "connection", null, false, null)
    )

    /**
     * Reads follow FIELDS order. A null __typename, guid, createdAt, updatedAt or connection
     * throws NullPointerException through !!. The other fields may be null.
     */
    operator fun invoke(reader: o_2): HermesContactFragment {
        return HermesContactFragment(
              reader.f(HermesContactFragment.FIELDS[0])!!,
              reader.e(HermesContactFragment.FIELDS[1] as q_2.d_2)!! as String,
              reader.f(HermesContactFragment.FIELDS[2]),
              reader.e(HermesContactFragment.FIELDS[3] as q_2.d_2)!! as Date,
              reader.e(HermesContactFragment.FIELDS[4] as q_2.d_2)!! as Date,
              reader.f(HermesContactFragment.FIELDS[5]),
              reader.f(HermesContactFragment.FIELDS[6]),
              reader.f(HermesContactFragment.FIELDS[7]),
              reader.f(HermesContactFragment.FIELDS[8]),
              reader.f(HermesContactFragment.FIELDS[9]),
              reader.a(HermesContactFragment.FIELDS[10]) { reader ->
            Connection(reader)
          }!!
        )
      }
}
}
