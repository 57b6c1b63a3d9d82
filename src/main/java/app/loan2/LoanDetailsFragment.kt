package app.loan2

import f5.q_2
import h5.n_2
import h5.o_2

data class LoanDetailsFragment(
  public val __typename: String,
  public val fragments: Fragments
) {
  public fun marshaller(): n_2 = n_2 { writer ->
    writer.g(LoanDetailsFragment.FIELDS[0], __typename)
    // The nested marshaller runs on this same writer, mirroring invoke, which hands this same
    // reader to Fragments.
    fragments.marshaller().a(writer)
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
        "__typename",
        "__typename",
        null,
        false,
        null
      )
    )

    public operator fun invoke(reader: o_2): LoanDetailsFragment {
      val __typename = reader.f(LoanDetailsFragment.FIELDS[0])!!
      // Fragments reads from the same reader using its own FIELDS, indexed separately from this
      // class's.
      val fragments = LoanDetailsFragment.Fragments(reader)
      return LoanDetailsFragment(
        __typename = __typename,
        fragments = fragments
      )
    }
  }

  public data class Fragments(
    public val loanDetailsContextFragment: LoanDetailsContextFragment,
    public val loanDetailsRowsFragment: LoanDetailsRowsFragment
  ) {
    public fun marshaller(): n_2 = n_2 { writer ->
      writer.i(loanDetailsContextFragment.marshaller())
      writer.i(loanDetailsRowsFragment.marshaller())
    }

    public companion object {
      // One fragment field per nested fragment, without type conditions
      private val FIELDS: Array<q_2> = arrayOf(
        q_2.e(
          "__typename",
          "__typename",
          null
        ),
        q_2.e(
          "__typename",
          "__typename",
          null
        )
      )

      public operator fun invoke(reader: o_2): Fragments {
        // The !! makes both nested fragments required: a null result throws NullPointerException
        // instead of building Fragments.
        val loanDetailsContextFragment = reader.k(LoanDetailsFragment.Fragments.FIELDS[0]) {
            reader: o_2 ->
          LoanDetailsContextFragment(reader)
        }!!
        val loanDetailsRowsFragment = reader.k(LoanDetailsFragment.Fragments.FIELDS[1]) {
            reader: o_2 ->
          LoanDetailsRowsFragment(reader)
        }!!
        return Fragments(
          loanDetailsContextFragment = loanDetailsContextFragment,
          loanDetailsRowsFragment = loanDetailsRowsFragment
        )
      }
    }
  }
}
