/*
 * Maps a result object that holds one nested context of four ID values and an upload flag. The
 * outer invoke hands a nested reader to LoanDetailsContext, which reads each value by its
 * descriptor. Each marshaller writes its fields in FIELDS order, so reading and writing depend on
 * matching indices.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment LoanDetailsContextFragment on LoanDetailsResult: the ids the loan-details screen works on and
 * whether documents may be uploaded.
 */
data class LoanDetailsContextFragment(
  val __typename: String,
  val loanDetailsContext: LoanDetailsContext?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@LoanDetailsContextFragment.__typename)
    // A null context passes a null marshaller in place of the nested object.
    writer.writeObject(FIELDS[1], this@LoanDetailsContextFragment.loanDetailsContext?.marshaller())
  }

  companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forObject("loanDetailsContext", "loanDetailsContext", null, true, null)
    )

    operator fun invoke(reader: ResponseReader): LoanDetailsContextFragment = LoanDetailsContextFragment(
      __typename = reader.readString(FIELDS[0])!!,
      loanDetailsContext = reader.readObject<LoanDetailsContext>(FIELDS[1]) { LoanDetailsContext(it) }
    )
  }

  data class LoanDetailsContext(
    val __typename: String,
    val appUserGuid: String?,
    val loanGuid: String?,
    val loanAppGuid: String?,
    val loanDocFolderGuid: String?,
    val canUploadDocs: Boolean?
  ) {
    /**
     * The four ids are ID custom scalars carried as String; each cast depends on indices 1 to 4
     * being built by forCustomType, so moving canUploadDocs into that range would fail with
     * ClassCastException.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@LoanDetailsContext.__typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, this@LoanDetailsContext.appUserGuid)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, this@LoanDetailsContext.loanGuid)
      writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, this@LoanDetailsContext.loanAppGuid)
      writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, this@LoanDetailsContext.loanDocFolderGuid)
      writer.writeBoolean(FIELDS[5], this@LoanDetailsContext.canUploadDocs)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("appUserGuid", "appUserGuid", null, true, FieldDataType.ID, null),
        ResponseField.forCustomType("loanGuid", "loanGuid", null, true, FieldDataType.ID, null),
        ResponseField.forCustomType("loanAppGuid", "loanAppGuid", null, true, FieldDataType.ID, null),
        ResponseField.forCustomType("loanDocFolderGuid", "loanDocFolderGuid", null, true, FieldDataType.ID, null),
        ResponseField.forBoolean("canUploadDocs", "canUploadDocs", null, true, null)
      )

      /**
       * Only __typename is forced non-null; each id may be null on its own, and canUploadDocs =
       * null is kept apart from false, so a caller deciding whether to allow uploads has to choose
       * how to treat null.
       */
      operator fun invoke(reader: ResponseReader): LoanDetailsContext = LoanDetailsContext(
        __typename = reader.readString(FIELDS[0])!!,
        appUserGuid = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField),
        loanGuid = reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField),
        loanAppGuid = reader.readCustomType<String>(FIELDS[3] as ResponseField.CustomTypeField),
        loanDocFolderGuid = reader.readCustomType<String>(FIELDS[4] as ResponseField.CustomTypeField),
        canUploadDocs = reader.readBoolean(FIELDS[5])
      )
    }
  }
}
