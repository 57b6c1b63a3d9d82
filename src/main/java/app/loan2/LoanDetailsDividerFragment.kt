package app.loan2

import f5.q_2
import h5.n_2
import h5.o_2
import ng.t_2

/**
 * asLoanDetailsDivider is nullable because FIELDS[1] carries a type condition; __typename is
 * always read and is never null.
 */
data class LoanDetailsDividerFragment(
  public val __typename: String,
  public val asLoanDetailsDivider: AsLoanDetailsDivider?
) {
  /**
   * Writes in FIELDS order: __typename first, then the nested marshaller, which is null when
   * asLoanDetailsDivider is null.
   */
  public fun marshaller(): n_2 = n_2 { writer ->
    writer.g(LoanDetailsDividerFragment.FIELDS[0], __typename)
    writer.i(asLoanDetailsDivider?.marshaller())
  }

  public companion object {
    // The second field is only present when the type condition "LoanDetailsDivider" matches
    private val FIELDS: Array<q_2> = arrayOf(
      q_2.i(
        "__typename",
        "__typename",
        null,
        false,
        null
      ),
      q_2.e(
        "__typename",
        "__typename",
        t_2.d(q_2.c_2.b(arrayOf("LoanDetailsDivider")))
      )
    )

    public operator fun invoke(reader: o_2): LoanDetailsDividerFragment {
      // !! throws NullPointerException if __typename comes back null; its entry passes false, as
      // for every non-null property.
      val __typename = reader.f(LoanDetailsDividerFragment.FIELDS[0])!!
      val asLoanDetailsDivider = reader.k(LoanDetailsDividerFragment.FIELDS[1]) { reader1: o_2 ->
        AsLoanDetailsDivider(reader1)
      }
      return LoanDetailsDividerFragment(
        __typename = __typename,
        asLoanDetailsDivider = asLoanDetailsDivider
      )
    }
  }

  public data class AsLoanDetailsDivider(
    public val __typename: String,
    public val placeholder: String?
  ) {
    public fun marshaller(): n_2 = n_2 { writer ->
      writer.g(AsLoanDetailsDivider.FIELDS[0], __typename)
      writer.g(AsLoanDetailsDivider.FIELDS[1], placeholder)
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
        q_2.i(
          "placeholder",
          "placeholder",
          null,
          true,
          null
        )
      )

      public operator fun invoke(reader: o_2): AsLoanDetailsDivider {
        val __typename = reader.f(AsLoanDetailsDivider.FIELDS[0])!!
        // placeholder has no !! and its entry passes true, so a missing value stays null.
        val placeholder = reader.f(AsLoanDetailsDivider.FIELDS[1])
        return AsLoanDetailsDivider(
          __typename = __typename,
          placeholder = placeholder
        )
      }
    }
  }
}
