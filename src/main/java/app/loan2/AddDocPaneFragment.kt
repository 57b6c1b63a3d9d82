package app.loan2

import f5.q_2
import h5.n_2
import h5.o_2

data class AddDocPaneFragment(
  val __typename: String,
  val addDocPaneIcon: String,
  val text: String,
  val action: String
) {
  /**
   * Writes in FIELDS order; indices must match those used by invoke.
   */
  fun marshaller(): n_2 {
    val self = this
    return n_2 { writer ->
      writer.g(AddDocPaneFragment.FIELDS[0], self.__typename)
      writer.g(AddDocPaneFragment.FIELDS[1], self.addDocPaneIcon)
      writer.g(AddDocPaneFragment.FIELDS[2], self.text)
      writer.g(AddDocPaneFragment.FIELDS[3], self.action)
    }
  }

  companion object {
    // GraphQL response fields, in read and write order
    private val FIELDS: Array<q_2> = arrayOf(
      q_2.g.i("__typename", "__typename", null, false, null),
      q_2.g.i("addDocPaneIcon", "icon", null, false, null),
      q_2.g.i("text", "text", null, false, null),
      q_2.g.i("action", "action", null, false, null)
    )

    /**
     * All four fields are forced with !!, so a null for any of them throws NullPointerException
     * instead of building a fragment.
     */
    operator fun invoke(reader: o_2): AddDocPaneFragment {
        return AddDocPaneFragment(
              reader.f(AddDocPaneFragment.FIELDS[0])!!,
              reader.f(AddDocPaneFragment.FIELDS[1])!!,
              reader.f(AddDocPaneFragment.FIELDS[2])!!,
              reader.f(AddDocPaneFragment.FIELDS[3])!!
        )
      }
}
}
