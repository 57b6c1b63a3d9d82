/*
 * Reads a borrower pair from a GraphQL response and writes it back. The outer map reads two
 * optional objects. Borrower and Co_borrower each read their __typename and then hand the same
 * reader to their Fragments, which reads the whole LoanBorrowerFragment. Writing mirrors this:
 * each person's marshaller writes its typename, then lets Fragments write the fragment's fields
 * into the same object. The two inner classes have the same shape but are separate types, so a
 * change to one needs the same change in the other.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * A borrower of a loan together with the co-borrower who applies with them; either may be absent.
 * Both carry the LoanBorrowerFragment fields, read from the same object as their __typename.
 */
data class BorrowerPairFragment(
  val __typename: String,
  val borrower: Borrower?,
  val co_borrower: Co_borrower?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // A missing borrower passes a null marshaller here instead of failing.
    writer.writeObject(RESPONSE_FIELDS[1], borrower?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[2], co_borrower?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forObject("borrower", "borrower", null, true, null),
      ResponseField.forObject("co_borrower", "co_borrower", null, true, null)
    )

    /**
     * invoke, read and map give the same result.
     */
    operator fun invoke(reader: ResponseReader): BorrowerPairFragment = map(reader)

    fun read(reader: ResponseReader): BorrowerPairFragment = map(reader)

    /**
     * Either person may be null in the response; only the pair's __typename is required.
     */
    fun map(reader: ResponseReader): BorrowerPairFragment = BorrowerPairFragment(
      __typename = reader.readString(RESPONSE_FIELDS[0])!!,
      borrower = reader.readObject<Borrower>(RESPONSE_FIELDS[1]) { reader -> Borrower(reader) },
      co_borrower = reader.readObject<Co_borrower>(RESPONSE_FIELDS[2]) { reader -> Co_borrower(reader) }
    )
  }

  data class Borrower(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Writing the fragment through the same writer puts its fields beside __typename, not under
      // a nested key.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments reads from this same reader, not a child one, so the fragment's fields come from
       * the borrower's own object.
       */
      operator fun invoke(reader: ResponseReader): Borrower = Borrower(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val loanBorrowerFragment: LoanBorrowerFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanBorrowerFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The fragment has no type condition, so it is always read; the !! throws if the reader
         * still yields null.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          loanBorrowerFragment = reader.readFragment<LoanBorrowerFragment>(RESPONSE_FIELDS[0]) { reader ->
            LoanBorrowerFragment(reader)
          }!!
        )
      }
    }
  }

  data class Co_borrower(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Takes the same steps as Borrower: the required typename, then the fragment from the same
       * reader.
       */
      operator fun invoke(reader: ResponseReader): Co_borrower = Co_borrower(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val loanBorrowerFragment: LoanBorrowerFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanBorrowerFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          loanBorrowerFragment = reader.readFragment<LoanBorrowerFragment>(RESPONSE_FIELDS[0]) { reader ->
            LoanBorrowerFragment(reader)
          }!!
        )
      }
    }
  }
}
