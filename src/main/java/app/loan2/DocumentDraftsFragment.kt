package app.loan2

import f5.q_2
import h5.n_2
import h5.o_2

/**
 * The default lets an instance be built without a reader; invoke still takes __typename from the
 * response and throws if it is null.
 */
data class DocumentDraftsFragment(
  public val __typename: String = "DocumentDrafts"
) {
  public fun marshaller(): n_2 = n_2 { writer ->
    writer.g(DocumentDraftsFragment.FIELDS[0], __typename)
  }

  public companion object {
    private val FIELDS: Array<q_2> = arrayOf(
      q_2.i(
        "__typename",
        "__typename",
        null,
        false,
        null
      )
    )

    public operator fun invoke(reader: o_2): DocumentDraftsFragment {
      val __typename = reader.f(DocumentDraftsFragment.FIELDS[0])!!
      return DocumentDraftsFragment(
        __typename = __typename
      )
    }
  }
}
