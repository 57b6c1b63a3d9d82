/*
 * Reads and writes a paginated servicer loan document definition made of a __typename, an ID-typed
 * id, a required name and an optional description. invoke and marshaller() both address values by
 * FIELDS index, so the array order is the contract between reading and writing. Only description
 * may be null; every other field is asserted or cast to non-null on read.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class PaginatedServicerLoanDocDefinitionFragment(
  public val __typename: String,
  public val id: String,
  public val name: String,
  public val description: String?
) {
  public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(PaginatedServicerLoanDocDefinitionFragment.FIELDS[0], __typename)
    // FIELDS[1] must stay the ResponseField.forCustomType ID entry; any other ResponseField at this index makes the cast throw
    // ClassCastException.
    writer.writeCustom(
      PaginatedServicerLoanDocDefinitionFragment.FIELDS[1] as
          ResponseField.CustomTypeField, id)
    writer.writeString(PaginatedServicerLoanDocDefinitionFragment.FIELDS[2], name)
    // writeString accepts the nullable description as it is.
    writer.writeString(PaginatedServicerLoanDocDefinitionFragment.FIELDS[3], description)
  }

  public companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString(
        "__typename",
        "__typename",
        null,
        false,
        null
      ),
      // "id" is a custom scalar field of type ID
      ResponseField.forCustomType(
        "id",
        "id",
        null,
        false,
        FieldDataType.ID,
        null
      ),
      ResponseField.forString(
        "name",
        "name",
        null,
        false,
        null
      ),
      ResponseField.forString(
        "description",
        "description",
        null,
        true,
        null
      )
    )

    public operator fun invoke(reader: ResponseReader): PaginatedServicerLoanDocDefinitionFragment {
      val __typename =
          reader.readString(PaginatedServicerLoanDocDefinitionFragment.FIELDS[0])!!
      // id is read through the ID custom type, and the cast to String throws if it comes back
      // null.
      val id = reader.readCustomType<String>(PaginatedServicerLoanDocDefinitionFragment.FIELDS[1]
          as ResponseField.CustomTypeField) as String
      // name is non-nullable in FIELDS, so !! throws NullPointerException on a missing value.
      val name = reader.readString(PaginatedServicerLoanDocDefinitionFragment.FIELDS[2])!!
      // description keeps a null value, matching the true nullability flag in its FIELDS entry.
      val description =
          reader.readString(PaginatedServicerLoanDocDefinitionFragment.FIELDS[3])
      return PaginatedServicerLoanDocDefinitionFragment(
        __typename = __typename,
        id = id,
        name = name,
        description = description
      )
    }
  }
}
