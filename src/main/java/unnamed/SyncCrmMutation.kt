/*
 * Builds a GraphQL mutation that starts a CRM sync for one owner, identified by guid and
 * OwnerType, and reads back a success flag and an optional message. The two constructor values
 * feed the variables object; the same names appear as $ownerGuid and $ownerType in QUERY_DOCUMENT
 * and as variable references in Data.FIELDS. Parsing goes from the response mapper to Data and
 * then to Result, and the marshallers write the same two levels back using the same FIELDS
 * indices. Because the class is a data class, equality and hashing depend only on ownerGuid and
 * ownerType, and not on the variables field.
 */
package unnamed

import app.loan.model.FieldDataType
import app.loan.model.OwnerType
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/** Mutation that asks the backend to sync an owner's contacts with the lender's CRM now. */
data class SyncCrmMutation(
  val ownerGuid: String,
  val ownerType: OwnerType
) : Mutation<SyncCrmMutation.Data, SyncCrmMutation.Data, Operation.Variables> {

  @Transient private val variables: Operation.Variables = object : Operation.Variables() {
    // The map holds the OwnerType value itself, while marshaller below sends its rawValue string.
    override fun valueMap(): Map<String, Any?> = mapOf("ownerGuid" to ownerGuid, "ownerType" to ownerType)

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // The guid goes out as the custom ID scalar and ownerType as a plain string, matching the
      // ID! and OwnerType! variable types.
      it.writeCustom("ownerGuid", FieldDataType.ID, ownerGuid)
      it.writeString("ownerType", ownerType.rawValue)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * Each response's root reader becomes a Data, which reads the aliased result object.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * The arguments are passed positionally, in the order operation, autoPersistQueries,
   * withQueryDocument, scalarTypeAdapters.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun wrapData(data: Data?): Data? = data

  data class Data(val result: Result?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], result?.marshaller())
    }

    companion object {
      /**
       * "result" is the response name (the alias in the document) and "syncCrm" is the schema
       * field, so the JSON key read is result. Both arguments are bound to the variables of the
       * same name.
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("result", "syncCrm", mapOf<String, Any>(
        "ownerGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "ownerGuid"),
        "ownerType" to mapOf<String, Any>("kind" to "Variable", "variableName" to "ownerType")
      ), true, null))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // A null or missing result object gives Data(null) rather than an error.
        Data(readObject<Result>(FIELDS[0]) { Result(it) })
      }
    }
  }

  /** Whether the sync was started; message says why not. */
  data class Result(val __typename: String, val success: Boolean, val message: String?) {
    /**
     * Fields are written in FIELDS order, and message may be null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeBoolean(FIELDS[1], success)
      writer.writeString(FIELDS[2], message)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, false, null),
        ResponseField.forString("message", "message", null, true, null))

      operator fun invoke(reader: ResponseReader): Result = reader.run {
        // __typename and success must be present or !! throws; only message may be absent.
        Result(readString(FIELDS[0])!!, readBoolean(FIELDS[1])!!, readString(FIELDS[2]))
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "5b25bba5f3a2df65572b32d2d1cc3924935c9dbec02b2c4adab9bdc8f5e6eb9a"

    /**
     * The document is joined from lines with \n, and \$ keeps Kotlin from treating the variable
     * names as templates.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("mutation syncCrm(\$ownerGuid: ID!, \$ownerType: OwnerType!) {" + "\n" +
            "  result: syncCrm(ownerGuid: \$ownerGuid, ownerType: \$ownerType) {" + "\n" +
            "    __typename" + "\n" +
            "    success" + "\n" +
            "    message" + "\n" +
            "  }" + "\n" +
            "}")

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "syncCrm"
    }
  }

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
   * Fixed flags: no persisted-query mode, and the full document is sent.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  /**
   * Same as above, but with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
