/*
 * Builds the updateChannels request and reads its answer into typed objects. The constructor
 * values reach the server through the variables object, which the body composer pairs with
 * QUERY_DOCUMENT and OPERATION_ID. On the way back, parse hands the JSON to Apollo's parser. The
 * parser walks Data, then UpdateChannels, then GetChannelQuery's channel reader, each through a
 * companion invoke. Each FIELDS array must stay index-aligned with the reader and the marshaller
 * of its class.
 */
package unnamed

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

/**
 * Mutation that opens the conversation with the chosen people (userIds), creating the channel if
 * there is none yet; saveToHistory keeps it in the user's channel list. The answer gives the
 * channel and any warnings ("Relationship Warning" when the user is not related to everyone).
 */
data class UpdateChannelsMutation(
  val userIds: List<String>,
  val saveToHistory: Boolean
) : Mutation<UpdateChannelsMutation.Data, UpdateChannelsMutation.Data, Operation.Variables> {

  @Transient private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mapOf("userIds" to userIds, "saveToHistory" to saveToHistory)

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // Each id is written as its own string item in list order, and an empty userIds gives an
      // empty list.
      it.writeList("userIds") { listItemWriter -> userIds.forEach { id -> listItemWriter.writeString(id) } }
      it.writeBoolean("saveToHistory", saveToHistory)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * Data(it) resolves to the companion's invoke operator, because the argument is a ResponseReader
   * and not an UpdateChannels.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun wrapData(data: Data?): Data? = data

  data class Data(val updateChannels: UpdateChannels?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], updateChannels?.marshaller())
    }

    companion object {
      /**
       * The server argument chatUserGuids takes the userIds variable, as in QUERY_DOCUMENT. Keep
       * this map matching the document, since Apollo's normalized cache keys the field by its
       * arguments.
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("updateChannels", "updateChannels", mapOf<String, Any>(
        "chatUserGuids" to mapOf<String, Any>("kind" to "Variable", "variableName" to "userIds"),
        "saveToHistory" to mapOf<String, Any>("kind" to "Variable", "variableName" to "saveToHistory")
      ), true, null))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(readObject<UpdateChannels>(FIELDS[0]) { UpdateChannels(it) })
      }
    }
  }

  data class UpdateChannels(val __typename: String, val warnings: List<String>?, val channel: GetChannelQuery.Channel?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeList(FIELDS[1], warnings) { value, listItemWriter -> value?.forEach { listItemWriter.writeString(it) } }
      writer.writeObject(FIELDS[2], channel?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("warnings", "warnings", null, true, null),
        ResponseField.forObject("channel", "channel", null, true, null))

      /**
       * Reads follow FIELDS order, and a null __typename throws at !!. Null items in warnings are
       * dropped, so ["Relationship Warning", null] becomes ["Relationship Warning"], while an
       * absent list stays null.
       */
      operator fun invoke(reader: ResponseReader): UpdateChannels = reader.run {
        UpdateChannels(
          readString(FIELDS[0])!!,
          readList<String>(FIELDS[1]) { it.readString() }?.filterNotNull(),
          readObject<GetChannelQuery.Channel>(FIELDS[2]) { GetChannelQuery.Channel.map(it) }
        )
      }
    }
  }

  companion object {
    /**
     * The channel selection is ChannelMapper.CHANNEL_FIELDS spliced in as text, and
     * MESSAGE_FRAGMENTS goes after the operation's closing brace, at the document's top level. The
     * answer is read with GetChannelQuery.Channel.map, so the fields that reader expects must be
     * among those selected here.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("mutation updateChannels(\$userIds: [String!]!, \$saveToHistory: Boolean!) {\n" +
            "  updateChannels(chatUserGuids: \$userIds, saveToHistory: \$saveToHistory) {\n" +
            "    __typename\n" +
            "    warnings\n" +
            "    channel {\n" +
            ChannelMapper.CHANNEL_FIELDS +
            "    }\n" +
            "  }\n" +
            "}\n" + ChannelMapper.MESSAGE_FRAGMENTS)

    /**
     * It follows any edit to QUERY_DOCUMENT, and it must stay below it. Companion properties
     * initialize in textual order, so placed above, this line would read the document before it is
     * set.
     */
    val OPERATION_ID: String = ChannelMapper.operationIdOf(QUERY_DOCUMENT)

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "updateChannels"
    }
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer so they take the same source-based path.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the query text and never asks for automatic persisted queries; the three-argument
   * overload gives the other choices.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
