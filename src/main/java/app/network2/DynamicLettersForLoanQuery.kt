/*
 * An Apollo query object that asks the server for the dynamic letters of one loan and reads the
 * answer into typed data. The loan id is the only variable. The query document aliases snake_case
 * server fields to camelCase names, and each nested class's RESPONSE_FIELDS array lists those
 * fields in the positions its reader and marshaller index them by. A response flows from parse
 * through SimpleOperationResponseParser to responseFieldMapper, which builds Data, then each
 * Letter and its Owner.
 */
package app.network2

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import app.loan.model.FieldDataType as CustomType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The dynamic letters made for a loan: each letter's title, subject, body and signature, when it
 * was made and sent, and who made it.
 */
data class DynamicLettersForLoanQuery(val loanId: String) : Query<DynamicLettersForLoanQuery.Data, DynamicLettersForLoanQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
      return object : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
          // Written through the ID scalar adapter, so the request's scalarTypeAdapters decide its
          // wire form.
          writer.writeCustom("loanId", CustomType.ID, this@DynamicLettersForLoanQuery.loanId)
        }
      }
    }

    // The same single variable in map form. The key has to match the $loanId name the query
    // document declares.
    override fun valueMap(): Map<String, Any?> {
      val map = LinkedHashMap<String, Any?>()
      map["loanId"] = this@DynamicLettersForLoanQuery.loanId
      return map
    }
  }

  /**
   * Sent in place of the query text when the request asks for a persisted query. It pairs with
   * QUERY_DOCUMENT below.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The parser calls this with a reader on the data object, and Data's invoke reads the letters
   * list from it.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> Data(reader) }

  /**
   * Data is returned unchanged, so the query's result type is its data type.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  data class Data(val letters: List<Letter>?) : Operation.Data {
    /**
     * Writes letters back in response form, each item through its own marshaller. A null list is
     * written as null.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], this@Data.letters) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      /**
       * The server field dynamic_letters, read as letters, takes the loan_guid argument bound to
       * the loanId variable and may be null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList("letters", "dynamic_letters", mapOf("loan_guid" to mapOf("kind" to "Variable", "variableName" to "loanId")), true, null))

      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readList<Letter>(RESPONSE_FIELDS[0]) { item -> item.readObject<Letter> { Letter(it) } }?.filterNotNull())
    }
  }

  data class Letter(
    val __typename: String,
    val id: String?,
    val title: String?,
    val createdAt: String?,
    val sentAt: String?,
    val subject: String?,
    val body: String?,
    val signature: String?,
    val owner: Owner?
  ) {
    /**
     * Each write names its field by position, so the indices must follow the order of
     * RESPONSE_FIELDS below.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Letter.__typename)
      // The id is an ID scalar, so it is written through the custom-type path, hence the cast.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Letter.id)
      writer.writeString(RESPONSE_FIELDS[2], this@Letter.title)
      writer.writeString(RESPONSE_FIELDS[3], this@Letter.createdAt)
      writer.writeString(RESPONSE_FIELDS[4], this@Letter.sentAt)
      writer.writeString(RESPONSE_FIELDS[5], this@Letter.subject)
      writer.writeString(RESPONSE_FIELDS[6], this@Letter.body)
      writer.writeString(RESPONSE_FIELDS[7], this@Letter.signature)
      writer.writeObject(RESPONSE_FIELDS[8], this@Letter.owner?.marshaller())
    }

    companion object {
      /**
       * This order fixes the positions that invoke and marshaller use. Only __typename is
       * non-null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
          ResponseField.forString("title", "title", null, true, null),
          ResponseField.forString("createdAt", "created_at", null, true, null),
          ResponseField.forString("sentAt", "sent_at", null, true, null),
          ResponseField.forString("subject", "subject", null, true, null),
          ResponseField.forString("body", "body", null, true, null),
          ResponseField.forString("signature", "signature", null, true, null),
          ResponseField.forObject("owner", "owner", null, true, null))

      /**
       * A missing __typename throws NullPointerException from !!. Every other field may come back
       * null.
       */
      operator fun invoke(reader: ResponseReader): Letter = Letter(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          reader.readString(RESPONSE_FIELDS[2]),
          reader.readString(RESPONSE_FIELDS[3]),
          reader.readString(RESPONSE_FIELDS[4]),
          reader.readString(RESPONSE_FIELDS[5]),
          reader.readString(RESPONSE_FIELDS[6]),
          reader.readString(RESPONSE_FIELDS[7]),
          reader.readObject<Owner>(RESPONSE_FIELDS[8]) { Owner(it) })
    }
  }

  /** Who made the letter. */
  data class Owner(val __typename: String, val name: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Owner.__typename)
      // The server's full_name is exposed as name, following the alias in the query document.
      writer.writeString(RESPONSE_FIELDS[1], this@Owner.name)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("name", "full_name", null, true, null))

      /**
       * Same rule as Letter: __typename is required and name may be null.
       */
      operator fun invoke(reader: ResponseReader): Owner = Owner(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readString(RESPONSE_FIELDS[1]))
    }
  }

  companion object {
    const val OPERATION_ID: String = "be42c76d55248d656f46bd66162c4b35034cdcf2ab47cd88aa7ea666837b8a66"

    private val OPERATION_NAME: OperationName = object : OperationName {
      // Has to equal the operation name written in QUERY_DOCUMENT.
      override fun name(): String = "dynamicLettersForLoan"
    }

    /**
     * Minified once, when the companion is initialised. The aliases in it (letters, createdAt,
     * sentAt, name) are the response names that the RESPONSE_FIELDS arrays read.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query dynamicLettersForLoan(\$loanId: ID!) {\n  letters: dynamic_letters(loan_guid: \$loanId) {\n    __typename\n    id\n    title\n    createdAt: created_at\n    sentAt: sent_at\n    subject\n    body\n    signature\n    owner {\n      __typename\n      name: full_name\n    }\n  }\n}")
  }

  /**
   * The main parse path. The other overloads either wrap a ByteString in a Buffer or supply the
   * default scalar adapters, and all end up here.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Builds the request body through Apollo's composer. The shorter overloads include the full
   * document and pass false for auto-persisting.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
