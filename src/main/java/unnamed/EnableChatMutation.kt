/*
 * Sends the enableChat mutation with one required Boolean and reads back its result object under
 * the alias result. The boolean goes out through the variables object, both as a value map and as
 * a marshalled Boolean. The reply passes through SimpleOperationResponseParser and the mapper from
 * responseFieldMapper into Data, which reads an optional Result. Because this is a data class with
 * enabled as its only constructor property, two mutations with the same value are equal and hash
 * alike. Result's FIELDS order is shared by its invoke and its marshaller, so both must change
 * together.
 */
package unnamed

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

/** Mutation that turns chat on or off for the user (the chat opt-in of the account settings). */
data class EnableChatMutation(
  val enabled: Boolean
) : Mutation<EnableChatMutation.Data, EnableChatMutation.Data, Operation.Variables> {

  /**
   * Declared in the body, so it stays out of the generated equals, hashCode and copy, and it reads
   * enabled from its own instance.
   */
  @Transient private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mapOf("enabled" to enabled)

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // Written as a plain Boolean, so no custom scalar adapter takes part.
      it.writeBoolean("enabled", enabled)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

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
       * result is the alias from the query text and enableChat is the schema field; the enabled
       * argument is a Variable reference resolved from valueMap, and true marks the field as
       * nullable.
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("result", "enableChat", mapOf<String, Any>(
        "enabled" to mapOf<String, Any>("kind" to "Variable", "variableName" to "enabled")
      ), true, null))

      /**
       * reader.run lets readObject be called on the reader directly; a null result in the reply
       * gives Data(null).
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(readObject<Result>(FIELDS[0]) { Result(it) })
      }
    }
  }

  /** Whether the change went through (message says why not) and whether chat is now on. */
  data class Result(val __typename: String, val success: Boolean, val message: String?, val isEnabled: Boolean) {
    /**
     * Writes in the same FIELDS order, 0 to 3, that invoke reads.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeBoolean(FIELDS[1], success)
      writer.writeString(FIELDS[2], message)
      writer.writeBoolean(FIELDS[3], isEnabled)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, false, null),
        ResponseField.forString("message", "message", null, true, null),
        ResponseField.forBoolean("isEnabled", "isEnabled", null, false, null))

      operator fun invoke(reader: ResponseReader): Result = reader.run {
        // __typename, success and isEnabled are required, so a null for any of them throws at its
        // !!, while message may be null.
        Result(readString(FIELDS[0])!!, readBoolean(FIELDS[1])!!, readString(FIELDS[2]), readBoolean(FIELDS[3])!!)
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "a2cd17fdef9a46ecbfa0450e34e2f3ead235f48d4bf9ba7516cc61ca3dc6a091"

    /**
     * Built by joining lines with \n, where \$ keeps the literal dollar of the GraphQL variable;
     * minified once when the companion loads.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("mutation enableChat(\$enabled: Boolean!) {" + "\n" +
            "  result: enableChat(enabled: \$enabled) {" + "\n" +
            "    __typename" + "\n" +
            "    success" + "\n" +
            "    message" + "\n" +
            "    isEnabled" + "\n" +
            "  }" + "\n" +
            "}")

    val OPERATION_NAME: OperationName = object : OperationName {
      // Must equal the operation name in QUERY_DOCUMENT.
      override fun name(): String = "enableChat"
    }
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a new okio Buffer before delegating to the stream overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The positional false and true mean no auto-persisted query and the query text included.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  /**
   * Same flags as above, with ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
