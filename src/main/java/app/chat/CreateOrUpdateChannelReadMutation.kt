/*
 * Defines an Apollo GraphQL mutation that takes one channel guid and sends it as the variable
 * guid, which the document binds to the channelGuid argument of createOrUpdateChannelRead.
 * Requests are built by OperationRequestBodyComposer from queryDocument, operationId, name and
 * variables. Every parse overload ends in SimpleOperationResponseParser, which reads the reply
 * through responseFieldMapper into Data and then Result. Data and Result each keep a FIELDS array,
 * and their marshallers and readers pick fields by index, so each array's order has to match the
 * code that indexes it.
 */
package app.chat

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Mutation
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
import unnamed.ChannelMapper

/**
 * Mutation that marks a channel read up to now for the user (clearing its unread flag).
 */
data class CreateOrUpdateChannelReadMutation(
  val guid: String
) : Mutation<CreateOrUpdateChannelReadMutation.Data, CreateOrUpdateChannelReadMutation.Data, Operation.Variables> {

  @Transient private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mapOf("guid" to guid)

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      it.writeString("guid", guid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * The reader goes to Data.invoke, which reads the result object and passes it on to
   * Result.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * The overloads at the end of the class call the composer with autoPersistQueries false and
   * withQueryDocument true, so they always send the full document.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * The response data type and the wrapped type are the same, so the data is returned as it came.
   */
  override fun wrapData(data: Data?): Data? = data

  data class Data(val result: Result?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], result?.marshaller())
    }

    companion object {
      /**
       * The response key "result" is the alias from the document, and createOrUpdateChannelRead is
       * the server field. The argument channelGuid is read from the variable guid. The field is
       * marked nullable (true), so result may be null.
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("result", "createOrUpdateChannelRead", mapOf<String, Any>(
        "channelGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "guid")
      ), true, null))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // readObject gives null when the reply's result is null, and then Data holds no Result.
        Data(readObject<Result>(FIELDS[0]) { Result(it) })
      }
    }
  }

  /** The channel marked read and its unread flag afterwards. */
  data class Result(val __typename: String, val guid: String, val unread: Boolean) {
    /**
     * Writes in FIELDS order: index 0 is __typename, 1 is guid and 2 is unread.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], guid)
      writer.writeBoolean(FIELDS[2], unread)
    }

    companion object {
      /**
       * All three fields are declared non-nullable (false), and invoke below uses !!, so a null
       * value in the reply throws NullPointerException.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("guid", "guid", null, false, null),
        ResponseField.forBoolean("unread", "unread", null, false, null))

      operator fun invoke(reader: ResponseReader): Result = reader.run {
        Result(readString(FIELDS[0])!!, readString(FIELDS[1])!!, readBoolean(FIELDS[2])!!)
      }
    }
  }

  companion object {
    /**
     * The alias result matches Data.FIELDS. OPERATION_ID on the next property reads this value, so
     * this declaration must stay above it, because companion properties initialize in order.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("mutation createOrUpdateChannelRead(\$guid: ID!) {\n" +
            "  result: createOrUpdateChannelRead(channelGuid: \$guid) {\n" +
            "    __typename\n" +
            "    guid\n" +
            "    unread\n" +
            "  }\n" +
            "}")

    val OPERATION_ID: String = ChannelMapper.operationIdOf(QUERY_DOCUMENT)

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "createOrUpdateChannelRead"
    }
  }

  /**
   * A ByteString is wrapped in a Buffer and passed to this overload. The overloads without
   * adapters use ScalarTypeAdapters.DEFAULT.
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

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
