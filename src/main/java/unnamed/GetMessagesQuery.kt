/*
 * Builds the getMessages GraphQL request for one channel's messages and maps the JSON reply into
 * Data, Channel and the message page type of GetChannelQuery. The constructor values become
 * request variables through the variables object, which both the value map and the body marshaller
 * read. Data.invoke reads the reply from the top down, handing the channel object to
 * Channel.invoke and its messages to GetChannelQuery.Messages.map. Because this is a data class,
 * equality and hashing cover only guid, first and cursor. The companion builds the document, then
 * its id, then its name, once for all instances.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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
 * Query for an older page of a channel's messages: the messages before cursor (the start cursor of
 * the page shown), newest first, read through MessagesFragment as in GetChannelQuery.
 */
data class GetMessagesQuery(
  val guid: Input<String> = Input.absent(),
  val first: Input<Int> = Input.absent(),
  val cursor: String
) : Query<GetMessagesQuery.Data, GetMessagesQuery.Data, Operation.Variables> {

  /**
   * Absent guid or first is left out of both the map and the written body. cursor is declared
   * String! in the document and is always sent. valueMap and marshaller must list the same
   * variables, since one is the map form and the other is what goes into the request body.
   */
  @Transient private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (guid.defined) put("guid", guid.value)
      if (first.defined) put("first", first.value)
      put("cursor", cursor)
    }

    // Writes with the same order and the same defined checks as valueMap. A defined Input whose
    // value is null is written as a null variable.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      if (guid.defined) it.writeString("guid", guid.value)
      if (first.defined) it.writeInt("first", first.value)
      it.writeString("cursor", cursor)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * Runs for each reply and builds Data straight from the reader at the root data object.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * The data type and the wrapped type are the same, so the reply passes through as parsed.
   */
  override fun wrapData(data: Data?): Data? = data

  data class Data(val channel: Channel?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], channel?.marshaller())
    }

    companion object {
      /**
       * The channel argument takes its guid from the guid variable. The field is nullable, so a
       * reply with no channel gives Data(null).
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("channel", "channel", mapOf<String, Any>(
        "guid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "guid")
      ), true, null))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(readObject<Channel>(FIELDS[0]) { Channel(it) })
      }
    }
  }

  /** The channel with the requested page of messages. */
  data class Channel(val __typename: String, val guid: String, val messages: GetChannelQuery.Messages?) {
    /**
     * Writes the fields back in FIELDS order, with messages written as null when the page is null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], guid)
      writer.writeObject(FIELDS[2], messages?.marshaller())
    }

    companion object {
      /**
       * Index order matters because marshaller and invoke address these fields by position.
       * messages is the response alias for channelMessages, which is ordered newest first, sized
       * by first and bounded by before = cursor. For example, cursor c and first 20 ask for up to
       * 20 messages before c in newest-first order.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("guid", "guid", null, false, null),
        ResponseField.forObject("messages", "channelMessages", mapOf<String, Any>(
          "order" to "createdAt DESC",
          "first" to mapOf<String, Any>("kind" to "Variable", "variableName" to "first"),
          "before" to mapOf<String, Any>("kind" to "Variable", "variableName" to "cursor")
        ), true, null))

      operator fun invoke(reader: ResponseReader): Channel = reader.run {
        // The !! turns a missing __typename or guid into a NullPointerException while parsing. The
        // message page itself may be null.
        Channel(readString(FIELDS[0])!!, readString(FIELDS[1])!!,
            readObject<GetChannelQuery.Messages>(FIELDS[2]) { GetChannelQuery.Messages.map(it) })
      }
    }
  }

  companion object {
    /**
     * The body spreads MessagesFragment without defining it, so its definition has to come from
     * the appended ChannelMapper.MESSAGE_FRAGMENTS. The joined text is minified once for every
     * instance.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query getMessages(\$guid: ID, \$first: Int, \$cursor: String!) {\n" +
            "  channel(guid: \$guid) {\n" +
            "    __typename\n" +
            "    guid\n" +
            "    messages: channelMessages(order: \"createdAt DESC\", first: \$first, before: \$cursor) {\n" +
            "      __typename\n" +
            "      ...MessagesFragment\n" +
            "    }\n" +
            "  }\n" +
            "}\n" + ChannelMapper.MESSAGE_FRAGMENTS)

    /**
     * Must stay below QUERY_DOCUMENT, because companion properties initialize from top to bottom.
     * Placed above it, operationIdOf would receive a document that is not yet set.
     */
    val OPERATION_ID: String = ChannelMapper.operationIdOf(QUERY_DOCUMENT)

    /**
     * Matches the operation name written inside QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getMessages"
    }
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a new Buffer so that both parse paths end in SimpleOperationResponseParser.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * The overloads without adapters fall back to ScalarTypeAdapters.DEFAULT.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * With autoPersistQueries false and withQueryDocument true, the body carries the full document
   * and no persisted-query id.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
