/*
 * Builds a loan details object from two nested fragments that are read off the same response
 * record. invoke reads __typename, then Fragments.invoke hands that same reader to
 * LoanDetailsContextFragment and LoanDetailsRowsFragment, so their fields are read at this
 * object's level rather than from a child object. marshaller() writes __typename and then lets
 * Fragments write both nested fragments in the same order.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class LoanDetailsFragment(
  public val __typename: String,
  public val fragments: Fragments
) {
  public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(LoanDetailsFragment.FIELDS[0], __typename)
    // Fragments' marshaller writes into this same writer, which keeps the nested fragments' fields
    // on this object.
    fragments.marshaller().marshal(writer)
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
      ResponseField.forString(
        "__typename",
        "__typename",
        null,
        false,
        null
      )
    )

    public operator fun invoke(reader: ResponseReader): LoanDetailsFragment {
      val __typename = reader.readString(LoanDetailsFragment.FIELDS[0])!!
      val fragments = LoanDetailsFragment.Fragments(reader)
      return LoanDetailsFragment(
        __typename = __typename,
        fragments = fragments
      )
    }
  }

  /**
   * Both nested fragments are non-nullable, unlike a type-conditioned fragment such as
   * AsLoanDetailsDivider.
   */
  public data class Fragments(
    public val loanDetailsContextFragment: LoanDetailsContextFragment,
    public val loanDetailsRowsFragment: LoanDetailsRowsFragment
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeFragment(loanDetailsContextFragment.marshaller())
      // The write order follows the read order, with the context fragment first and the rows
      // fragment second.
      writer.writeFragment(loanDetailsRowsFragment.marshaller())
    }

    public companion object {
      // One fragment field per nested fragment, without type conditions
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forFragment(
          "__typename",
          "__typename",
          null
        ),
        ResponseField.forFragment(
          "__typename",
          "__typename",
          null
        )
      )

      public operator fun invoke(reader: ResponseReader): Fragments {
        // Neither fragment field has a type condition, so both are expected on every record; the
        // !! throws if the reader returns null for either one.
        val loanDetailsContextFragment = reader.readFragment(LoanDetailsFragment.Fragments.FIELDS[0]) {
            reader: ResponseReader ->
          LoanDetailsContextFragment(reader)
        }!!
        val loanDetailsRowsFragment = reader.readFragment(LoanDetailsFragment.Fragments.FIELDS[1]) {
            reader: ResponseReader ->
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
