/*
 * Builds and decodes one GraphQL request that fetches three things in a single round trip: the
 * page info of the first channel, a page of twenty channels after a cursor, and a page of chat
 * users filtered by a search. The four optional Input arguments feed the variables object, which
 * the request body composer reads. Each nested companion's FIELDS array drives both reading,
 * through invoke, and writing back, through marshaller, so every array must follow the selection
 * order in QUERY_DOCUMENT. SimpleOperationResponseParser calls responseFieldMapper to build Data,
 * and Data then builds StartPage, ChannelPage with its Edges, and Channels.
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
import app.loan2.ChannelsPage

/**
 * Query for the chat lists. channelPage is a page of the user's channels after cursor (each
 * channel as GetChannelQuery reads it, with its latest message), startPage gives the cursor of the
 * newest channel, and channels is a page of the people matching search that a chat can be started
 * with (the suggestion chips), limit at a time after usersCursor.
 */
data class GetChannelsQuery(
  val cursor: Input<String> = Input.absent(),
  val search: Input<String> = Input.absent(),
  val limit: Input<Int> = Input.absent(),
  val usersCursor: Input<String> = Input.absent()
) : Query<GetChannelsQuery.Data, GetChannelsQuery.Data, Operation.Variables> {

  /**
   * Declared in the class body rather than the constructor, so the data-class equals, hashCode and
   * copy ignore it; it reads the four Inputs on each call instead of holding copies. Both methods
   * apply the same defined checks, so an absent Input is missing from both the map and the written
   * body, while an Input defined as null is passed on with a null value.
   */
  @Transient private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (cursor.defined) put("cursor", cursor.value)
      if (search.defined) put("search", search.value)
      if (limit.defined) put("limit", limit.value)
      if (usersCursor.defined) put("usersCursor", usersCursor.value)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      if (cursor.defined) it.writeString("cursor", cursor.value)
      if (search.defined) it.writeString("search", search.value)
      // limit is the only Int variable, so it goes through writeInt; this must agree with the
      // $limit: Int declaration in QUERY_DOCUMENT.
      if (limit.defined) it.writeInt("limit", limit.value)
      if (usersCursor.defined) it.writeString("usersCursor", usersCursor.value)
    }
  }

  /**
   * OPERATION_ID is derived from QUERY_DOCUMENT when the class loads, so any change to the
   * document text also changes the id.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * The parser calls this with a reader on the response's data object; Data.invoke then reads the
   * three aliased fields in FIELDS order.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * Passes the caller's flags straight through; the two shorter overloads at the end of the class
   * fix them to false and true.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Data is both the raw and the wrapped type, so it is returned as it is, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * All three properties are nullable, and each descriptor marks its field optional, so a null
   * aliased object in the response gives a null property instead of failing.
   */
  data class Data(val startPage: StartPage?, val channelPage: ChannelPage?, val channels: Channels?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], startPage?.marshaller())
      writer.writeObject(FIELDS[1], channelPage?.marshaller())
      writer.writeObject(FIELDS[2], channels?.marshaller())
    }

    companion object {
      /**
       * The first argument of each entry is the alias and the second is the schema field, so
       * startPage and channelPage both read channels, each with different arguments. Arguments
       * given as a map of kind Variable bind to a query variable; for example, first on chatUsers
       * binds to $limit, so a limit defined as 10 puts limit to 10 in the variable map. Plain
       * numbers such as first 20 are literals.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("startPage", "channels", mapOf<String, Any>("first" to 1), true, null),
        ResponseField.forObject("channelPage", "channels", mapOf<String, Any>(
          "after" to mapOf<String, Any>("kind" to "Variable", "variableName" to "cursor"),
          "first" to 20
        ), true, null),
        ResponseField.forObject("channels", "chatUsers", mapOf<String, Any>(
          "search" to mapOf<String, Any>("kind" to "Variable", "variableName" to "search"),
          "first" to mapOf<String, Any>("kind" to "Variable", "variableName" to "limit"),
          "after" to mapOf<String, Any>("kind" to "Variable", "variableName" to "usersCursor")
        ), true, null))

      /**
       * Reads in FIELDS order, and each readObject lambda builds the nested type from its own
       * reader.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          readObject<StartPage>(FIELDS[0]) { StartPage(it) },
          readObject<ChannelPage>(FIELDS[1]) { ChannelPage(it) },
          readObject<Channels>(FIELDS[2]) { Channels(it) }
        )
      }
    }
  }

  /**
   * StartPage and ChannelPage both use this type. The cursors are nullable and are passed on as
   * read, while __typename is required, so a missing one throws at the !! in invoke.
   */
  data class PageInfo(val __typename: String, val startCursor: String?, val endCursor: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], startCursor)
      writer.writeString(FIELDS[2], endCursor)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("startCursor", "startCursor", null, true, null),
        ResponseField.forString("endCursor", "endCursor", null, true, null))

      operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
        PageInfo(readString(FIELDS[0])!!, readString(FIELDS[1]), readString(FIELDS[2]))
      }
    }
  }

  /** The first page of channels, read only for its start cursor. */
  data class StartPage(val __typename: String, val pageInfo: PageInfo) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], pageInfo.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, false, null))

      operator fun invoke(reader: ResponseReader): StartPage = reader.run {
        // pageInfo is forced with !!, so a null pageInfo throws NullPointerException, even though
        // startPage itself may be null.
        StartPage(readString(FIELDS[0])!!, readObject<PageInfo>(FIELDS[1]) { PageInfo(it) }!!)
      }
    }
  }

  /** A page of the user's channels. */
  data class ChannelPage(val __typename: String, val pageInfo: PageInfo, val edges: List<Edge?>?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], pageInfo.marshaller())
      // Each edge is written as an object, and a null edge becomes a null entry; a null edges list
      // skips the loop.
      writer.writeList(FIELDS[2], edges) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
        ResponseField.forList("edges", "edges", null, true, null))

      operator fun invoke(reader: ResponseReader): ChannelPage = reader.run {
        // Each element is read through the item reader's readObject, so individual elements may be
        // null, as List<Edge?> allows, and the whole list is null when edges is.
        ChannelPage(readString(FIELDS[0])!!, readObject<PageInfo>(FIELDS[1]) { PageInfo(it) }!!,
            readList<Edge>(FIELDS[2]) { it.readObject<Edge> { Edge(it) } })
      }
    }
  }

  data class Edge(val __typename: String, val node: GetChannelQuery.Channel?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], node?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("node", "node", null, true, null))

      operator fun invoke(reader: ResponseReader): Edge = reader.run {
        // node is decoded by GetChannelQuery.Channel.map, while the selection under node in
        // QUERY_DOCUMENT comes from ChannelMapper.CHANNEL_FIELDS, so a change to either one needs
        // checking against the other.
        Edge(readString(FIELDS[0])!!, readObject<GetChannelQuery.Channel>(FIELDS[1]) { GetChannelQuery.Channel.map(it) })
      }
    }
  }

  /** The people search, read through the ChannelsPage fragment. */
  data class Channels(val __typename: String, val fragments: Fragments) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // The fragment writes its fields into the same object after __typename, without a nested
      // key.
      writer.writeFragment(fragments.channelsPage.marshaller())
    }

    data class Fragments(val channelsPage: ChannelsPage)

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null))

      operator fun invoke(reader: ResponseReader): Channels = reader.run {
        // ChannelsPage is built from this same reader, not a nested one, because the fragment's
        // fields sit directly on the chatUsers object.
        Channels(readString(FIELDS[0])!!, Fragments(ChannelsPage(this)))
      }
    }
  }

  companion object {
    /**
     * Minified once, when the class loads. The node body and the trailing fragment definitions are
     * spliced in from ChannelMapper and ChannelsPage, so editing those constants changes this
     * query's text and therefore its OPERATION_ID.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query getChannels(\$cursor: String, \$search: String, \$limit: Int, \$usersCursor: String) {\n" +
            "  startPage: channels(first: 1) {\n" +
            "    __typename\n" +
            "    pageInfo {\n" +
            "      __typename\n" +
            "      startCursor\n" +
            "      endCursor\n" +
            "    }\n" +
            "  }\n" +
            "  channelPage: channels(after: \$cursor, first: 20) {\n" +
            "    __typename\n" +
            "    pageInfo {\n" +
            "      __typename\n" +
            "      startCursor\n" +
            "      endCursor\n" +
            "    }\n" +
            "    edges {\n" +
            "      __typename\n" +
            "      node {\n" +
            ChannelMapper.CHANNEL_FIELDS +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "  channels: chatUsers(search: \$search, first: \$limit, after: \$usersCursor) {\n" +
            "    __typename\n" +
            "    ...ChannelsPage\n" +
            "  }\n" +
            "}\n" + ChannelsPage.FRAGMENT_DEFINITION + "\n" + ChannelMapper.MESSAGE_FRAGMENTS)

    val OPERATION_ID: String = ChannelMapper.operationIdOf(QUERY_DOCUMENT)

    /**
     * Must match the operation name getChannels declared at the start of QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getChannels"
    }
  }

  /**
   * The other parse overloads all funnel into this one: a ByteString is written into a fresh okio
   * Buffer, and a call without adapters uses ScalarTypeAdapters.DEFAULT.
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
   * Defaults to no automatic persisted query and to sending the full document text.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
