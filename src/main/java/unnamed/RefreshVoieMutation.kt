/*
 * Sends one mutation that takes an order GUID and returns only whether the refresh succeeded. The
 * constructor's orderGuid feeds both the variables map and the JSON request body. It is written as
 * the custom scalar FieldDataType.ID to match the document's $orderGuid: ID!. The response goes
 * from parse through responseFieldMapper into Data, then RefreshVoie, whose __typename and success
 * are both required.
 */
package unnamed

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import app.loan.model.FieldDataType
import okio.ByteString
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * Mutation that asks for a refreshed report of a VOIE order.
 */
class RefreshVoieMutation(val orderGuid: String) : Mutation<RefreshVoieMutation.Data, RefreshVoieMutation.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * This returns the one variables object built at construction, so orderGuid is the same for
   * every request this instance composes.
   */
  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      // orderGuid is a non-null String, so the map always holds exactly this one entry, which the
      // document's ID! declaration needs.
      put("orderGuid", orderGuid)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // writeCustom encodes orderGuid with the adapter that the ScalarTypeAdapters given to
      // composeRequestBody hold for FieldDataType.ID.
      it.writeCustom("orderGuid", FieldDataType.ID, orderGuid)
    }
  }

  data class Data(val refreshVoie: RefreshVoie?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], refreshVoie?.marshaller())
    }

    companion object {
      /**
       * The argument map points refreshVoie's orderGuid argument at the variable of the same name;
       * Apollo resolves it from valueMap() and does not use the literal text.
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("refreshVoie", "refreshVoie", mapOf<String, Any>(
        "orderGuid" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "orderGuid")
      ), true, null))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val refreshVoie = readObject<RefreshVoie>(FIELDS[0]) { reader ->
          RefreshVoie(reader)
        }
        Data(refreshVoie)
      }
    }
  }

  /**
   * success is a non-null Boolean, so a parsed RefreshVoie always carries a definite true or
   * false.
   */
  data class RefreshVoie(val __typename: String, val success: Boolean) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeBoolean(FIELDS[1], success)
    }

    companion object {
      /**
       * invoke uses FIELDS, which is declared below it. Companion properties are initialized when
       * the companion is first loaded, before invoke can run, so their order here does not matter.
       */
      operator fun invoke(reader: ResponseReader): RefreshVoie = reader.run {
        val __typename = readString(FIELDS[0])!!
        // readBoolean gives null for a missing or null value, and !! turns that into a
        // NullPointerException that fails the parse.
        val success = readBoolean(FIELDS[1])!!
        RefreshVoie(__typename, success)
      }

      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forBoolean("success", "success", null, false, null))
    }
  }

  companion object {
    /**
     * \$ escapes the dollar sign so $orderGuid reaches the document literally; minify then removes
     * the line breaks and indentation added by the concatenation.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("mutation refreshVoie(\$orderGuid: ID!) {" + "\n" +
            "  refreshVoie(orderGuid: \$orderGuid) {" + "\n" +
            "    __typename" + "\n" +
            "    success" + "\n" +
            "  }" + "\n" +
            "}")

    /**
     * The lower-case "refreshVoie" matches the mutation name in QUERY_DOCUMENT, which the request
     * sends as its operation name.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "refreshVoie"
    }

    /** SHA-256 of the query document above, as persisted queries identify it. */
    val OPERATION_ID: String = "cdc05dd7667dba9057cfd528f9a9df637d0b34e1fd15ce2d487354fd5fe6f5b1"
  }

  /**
   * The other parse overloads all end here.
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
   * These overloads always send the full document and never use persisted queries.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
