/*
 * Converts one response object into a VOIELoanAppBorrowerFragment and back again. The companion's
 * invoke reads the seven fields by their position in FIELDS. marshaller writes them at the same
 * positions, so adding or reordering a field means changing FIELDS, invoke and marshaller
 * together.
 */
package fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment VOIELoanAppBorrowerFragment on UserLoanAppBorrower: the loan-app borrower's name and
 * contacts for a VOIE order (GetVOIELoanAppDetailsQuery).
 */
data class VOIELoanAppBorrowerFragment(
  val __typename: String,
  val first_name: String?,
  val last_name: String?,
  val email: String?,
  val home_phone: String?,
  val cell_phone: String?,
  val work_phone: String?
) {
  /**
   * Writes each property at the same FIELDS index that invoke reads it from.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@VOIELoanAppBorrowerFragment.__typename)
    writer.writeString(FIELDS[1], this@VOIELoanAppBorrowerFragment.first_name)
    writer.writeString(FIELDS[2], this@VOIELoanAppBorrowerFragment.last_name)
    writer.writeString(FIELDS[3], this@VOIELoanAppBorrowerFragment.email)
    writer.writeString(FIELDS[4], this@VOIELoanAppBorrowerFragment.home_phone)
    writer.writeString(FIELDS[5], this@VOIELoanAppBorrowerFragment.cell_phone)
    writer.writeString(FIELDS[6], this@VOIELoanAppBorrowerFragment.work_phone)
  }

  companion object {
    /**
     * The fourth builder argument marks a field optional. It is false only for __typename and true
     * for the six contact fields.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("first_name", "first_name", null, true, null),
      ResponseField.forString("last_name", "last_name", null, true, null),
      ResponseField.forString("email", "email", null, true, null),
      ResponseField.forString("home_phone", "home_phone", null, true, null),
      ResponseField.forString("cell_phone", "cell_phone", null, true, null),
      ResponseField.forString("work_phone", "work_phone", null, true, null)
    )

    /**
     * A null __typename throws NullPointerException through !!, so no fragment is built without
     * it; arguments are evaluated in order, so this fails before any contact field is read.
     */
    operator fun invoke(reader: ResponseReader): VOIELoanAppBorrowerFragment = VOIELoanAppBorrowerFragment(
      __typename = reader.readString(FIELDS[0])!!,
      first_name = reader.readString(FIELDS[1]),
      last_name = reader.readString(FIELDS[2]),
      email = reader.readString(FIELDS[3]),
      home_phone = reader.readString(FIELDS[4]),
      cell_phone = reader.readString(FIELDS[5]),
      work_phone = reader.readString(FIELDS[6])
    )

    /**
     * Delegates to invoke, so both calls parse identically.
     */
    fun map(reader: ResponseReader): VOIELoanAppBorrowerFragment = invoke(reader)
  }
}
