/*
 * Carries the borrower fields a credit order needs between the Apollo reader and writer. invoke,
 * also reachable as read, fills each property from the FIELDS entry at the same index, and
 * marshaller writes them back in that order. Every value travels as a plain string, the date of
 * birth and SSN included, and every one except __typename may be null.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment CreditLoanBorrowerFragment on LoanBorrower: the borrower details a credit order needs
 * (GetCreditBorrowerDetailsQuery).
 */
data class CreditLoanBorrowerFragment(
  val __typename: String,
  val first_name: String?,
  val last_name: String?,
  val dob: String?,
  val ssn: String?,
  val credit_auth: String?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@CreditLoanBorrowerFragment.__typename)
    writer.writeString(FIELDS[1], this@CreditLoanBorrowerFragment.first_name)
    writer.writeString(FIELDS[2], this@CreditLoanBorrowerFragment.last_name)
    writer.writeString(FIELDS[3], this@CreditLoanBorrowerFragment.dob)
    writer.writeString(FIELDS[4], this@CreditLoanBorrowerFragment.ssn)
    writer.writeString(FIELDS[5], this@CreditLoanBorrowerFragment.credit_auth)
  }

  companion object {
    /**
     * Each response key equals its snake_case schema field, so no key is an alias. The index of
     * each entry must stay equal to the index used in invoke and marshaller.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("first_name", "first_name", null, true, null),
      ResponseField.forString("last_name", "last_name", null, true, null),
      ResponseField.forString("dob", "dob", null, true, null),
      ResponseField.forString("ssn", "ssn", null, true, null),
      ResponseField.forString("credit_auth", "credit_auth", null, true, null)
    )

    /**
     * Only __typename is forced with !!. A borrower with no dob or ssn yields null properties
     * rather than an error.
     */
    operator fun invoke(reader: ResponseReader): CreditLoanBorrowerFragment = CreditLoanBorrowerFragment(
      __typename = reader.readString(FIELDS[0])!!,
      first_name = reader.readString(FIELDS[1]),
      last_name = reader.readString(FIELDS[2]),
      dob = reader.readString(FIELDS[3]),
      ssn = reader.readString(FIELDS[4]),
      credit_auth = reader.readString(FIELDS[5])
    )

    fun read(reader: ResponseReader): CreditLoanBorrowerFragment = invoke(reader)
  }
}
