/*
 * Maps one LoanDetailsUnion object into a grant-or-revoke row and writes it back. `invoke` reads
 * the required `__typename`, then the type-conditioned fragment, which builds
 * AsLoanDetailsGrantOrRevokeAccess only for a matching type name. Both classes keep a private
 * FIELDS array whose indexes the reader and writer share, so they must stay in the same order.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment LoanDetailsGrantOrRevokeAccessFragment on LoanDetailsUnion: a row that grants or revokes a partner's
 * access to the loan; read only for __typename LoanDetailsGrantOrRevokeAccess.
 */
data class LoanDetailsGrantOrRevokeAccessFragment(
  val __typename: String,
  val asLoanDetailsGrantOrRevokeAccess: AsLoanDetailsGrantOrRevokeAccess?
) {
  /**
   * The nested marshaller, when present, writes its fields into the same object after
   * `__typename`.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@LoanDetailsGrantOrRevokeAccessFragment.__typename)
    writer.writeFragment(this@LoanDetailsGrantOrRevokeAccessFragment.asLoanDetailsGrantOrRevokeAccess?.marshaller())
  }

  companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsGrantOrRevokeAccess"))))
    )

    /**
     * The `!!` makes a missing `__typename` throw. For `__typename` "LoanDetailsHeader" the type
     * condition does not match and `asLoanDetailsGrantOrRevokeAccess` is null.
     */
    operator fun invoke(reader: ResponseReader): LoanDetailsGrantOrRevokeAccessFragment = LoanDetailsGrantOrRevokeAccessFragment(
      __typename = reader.readString(FIELDS[0])!!,
      asLoanDetailsGrantOrRevokeAccess = reader.readFragment<AsLoanDetailsGrantOrRevokeAccess>(FIELDS[1]) { AsLoanDetailsGrantOrRevokeAccess(it) }
    )

    /**
     * Only forwards to `invoke`.
     */
    fun read(reader: ResponseReader): LoanDetailsGrantOrRevokeAccessFragment = invoke(reader)
  }

  /**
   * All four row values are nullable, so a row with, say, no `partnerHasAccess` still maps, with
   * null there.
   */
  data class AsLoanDetailsGrantOrRevokeAccess(
    val __typename: String,
    val partnerHasAccess: Boolean?,
    val title: String?,
    val actionText: String?,
    val grantOrRevokeLoanGuid: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@AsLoanDetailsGrantOrRevokeAccess.__typename)
      writer.writeBoolean(FIELDS[1], this@AsLoanDetailsGrantOrRevokeAccess.partnerHasAccess)
      writer.writeString(FIELDS[2], this@AsLoanDetailsGrantOrRevokeAccess.title)
      writer.writeString(FIELDS[3], this@AsLoanDetailsGrantOrRevokeAccess.actionText)
      writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, this@AsLoanDetailsGrantOrRevokeAccess.grantOrRevokeLoanGuid)
    }

    companion object {
      /**
       * The guid slot reads the response key `grantOrRevokeLoanGuid`, an alias of the schema field
       * `loanGuid`, and is the only custom-type slot, which the cast of index 4 relies on.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("partnerHasAccess", "partnerHasAccess", null, true, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("actionText", "actionText", null, true, null),
        ResponseField.forCustomType("grantOrRevokeLoanGuid", "loanGuid", null, true, FieldDataType.ID, null)
      )

      /**
       * Reads each slot by the same index the marshaller writes it with.
       */
      operator fun invoke(reader: ResponseReader): AsLoanDetailsGrantOrRevokeAccess = AsLoanDetailsGrantOrRevokeAccess(
        __typename = reader.readString(FIELDS[0])!!,
        partnerHasAccess = reader.readBoolean(FIELDS[1]),
        title = reader.readString(FIELDS[2]),
        actionText = reader.readString(FIELDS[3]),
        grantOrRevokeLoanGuid = reader.readCustomType<String>(FIELDS[4] as ResponseField.CustomTypeField)
      )
    }
  }
}
