package app.loan2

import f5.q_2
import h5.n_2
import h5.o_2

data class LoanDetailsButtonFragment(
  val __typename: String,
  val asLoanDetailsButton: AsLoanDetailsButton?,
) {
  fun marshaller(): n_2 = n_2 {
    // RESPONSE_FIELDS here is this outer class's companion array, not the nested one, so index 0
    // is its own __typename entry.
    it.g(RESPONSE_FIELDS[0], __typename)
    // Writes the inline fragment only when it is present
    it.i(asLoanDetailsButton?.marshaller())
  }

  data class AsLoanDetailsButton(
    val __typename: String,
    val title: String,
    val action: String?,
    val icon: String?,
  ) {
    /**
     * Writes by index into the nested RESPONSE_FIELDS, so the order must match that array and
     * invoke.
     */
    fun marshaller(): n_2 = n_2 {
      it.g(RESPONSE_FIELDS[0], __typename)
      it.g(RESPONSE_FIELDS[1], title)
      it.g(RESPONSE_FIELDS[2], action)
      it.g(RESPONSE_FIELDS[3], icon)
    }

    companion object {
      // String fields; "action" and "icon" are optional
      private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
        q_2.g.i("__typename", "__typename", null, false, null),
        q_2.g.i("title", "title", null, false, null),
        q_2.g.i("action", "action", null, true, null),
        q_2.g.i("icon", "icon", null, true, null),
      )

      operator fun invoke(reader: o_2): AsLoanDetailsButton {
        // The !! turns a null __typename or title into a NullPointerException; action and icon
        // stay nullable.
        val __typename = reader.f(RESPONSE_FIELDS[0])!!
        val title = reader.f(RESPONSE_FIELDS[1])!!
        val action = reader.f(RESPONSE_FIELDS[2])
        val icon = reader.f(RESPONSE_FIELDS[3])
        return AsLoanDetailsButton(
          __typename = __typename,
          title = title,
          action = action,
          icon = icon,
        )
      }
    }
  }

  companion object {
    /**
     * Index 1 reuses the __typename name as its key; invoke reads it with reader.k, not reader.f.
     */
    private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
      q_2.g.i("__typename", "__typename", null, false, null),
      // Inline fragment, only read for the LoanDetailsButton type
      q_2.g.e("__typename", "__typename",
        listOf(q_2.c_2.a.b("LoanDetailsButton"))),
    )

    operator fun invoke(reader: o_2): LoanDetailsButtonFragment {
      val __typename = reader.f(RESPONSE_FIELDS[0])!!
      val asLoanDetailsButton =
          reader.k(RESPONSE_FIELDS[1]) { conditionalReader ->
        AsLoanDetailsButton(conditionalReader)
      }
      return LoanDetailsButtonFragment(
        __typename = __typename,
        asLoanDetailsButton = asLoanDetailsButton,
      )
    }
  }
}
