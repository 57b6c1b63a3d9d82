package app.loan2

import app.loan.model.FieldDataType
import f5.q_2
import h5.n_2
import h5.o_2

data class PaginatedServicerLoanDocDefinitionFragment(
  public val __typename: String,
  public val id: String,
  public val name: String,
  public val description: String?
) {
  public fun marshaller(): n_2 = n_2 { writer ->
    writer.g(PaginatedServicerLoanDocDefinitionFragment.FIELDS[0], __typename)
    // FIELDS[1] must stay the q_2.b ID entry; any other q_2 at this index makes the cast throw
    // ClassCastException.
    writer.d(
      PaginatedServicerLoanDocDefinitionFragment.FIELDS[1] as
          q_2.d_2, id)
    writer.g(PaginatedServicerLoanDocDefinitionFragment.FIELDS[2], name)
    writer.g(PaginatedServicerLoanDocDefinitionFragment.FIELDS[3], description)
  }

  public companion object {
    private val FIELDS: Array<q_2> = arrayOf(
      q_2.i(
        "__typename",
        "__typename",
        null,
        false,
        null
      ),
      // "id" is a custom scalar field of type ID
      q_2.b(
        "id",
        "id",
        null,
        false,
        FieldDataType.ID,
        null
      ),
      q_2.i(
        "name",
        "name",
        null,
        false,
        null
      ),
      q_2.i(
        "description",
        "description",
        null,
        true,
        null
      )
    )

    public operator fun invoke(reader: o_2): PaginatedServicerLoanDocDefinitionFragment {
      val __typename =
          reader.f(PaginatedServicerLoanDocDefinitionFragment.FIELDS[0])!!
      // Casting the result to String throws if the ID comes back null, so id stays non-null.
      val id = reader.e<String>(PaginatedServicerLoanDocDefinitionFragment.FIELDS[1]
          as q_2.d_2) as String
      val name = reader.f(PaginatedServicerLoanDocDefinitionFragment.FIELDS[2])!!
      // description is the only nullable field here: no !!, and its entry passes true.
      val description =
          reader.f(PaginatedServicerLoanDocDefinitionFragment.FIELDS[3])
      return PaginatedServicerLoanDocDefinitionFragment(
        __typename = __typename,
        id = id,
        name = name,
        description = description
      )
    }
  }
}
