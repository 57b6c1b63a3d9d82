/*
 * Describes one GraphQL read of a single appraisal's page of events to the Apollo runtime: the
 * query text, its two variables, and a tree of data classes (Data, Appraisal, Events, PageInfo,
 * Node) that mirrors the selection set. composeRequestBody builds the request from QUERY_DOCUMENT
 * and variables. parse hands the reply to SimpleOperationResponseParser, which starts at
 * responseFieldMapper and walks down through each class's invoke(reader). Each class keeps a
 * FIELDS array whose entries line up with its reader calls and with its marshaller, which writes
 * the same fields back out in the same shape. Paging is driven by the caller, who passes a page's
 * endCursor back in as after.
 */
package unnamed

import com.apollographql.apollo.api.Query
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
import app.loan.model.FieldDataType

/**
 * Query of one page of an appraisal's history events (orders, reports, messages), newest first.
 */
class AppraisalPagedEventsQuery(val ownerGuid: String, val after: String) : Query<AppraisalPagedEventsQuery.Data, AppraisalPagedEventsQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Parsing enters here: Data.invoke reads the appraisal object, and each nested class builds
   * itself from its own reader in turn.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * The runtime picks the flags: with autoPersistQueries the body can identify the query by
   * OPERATION_ID, and withQueryDocument decides whether the full text goes along too.
   */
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
      put("ownerGuid", ownerGuid)
      // An empty after asks for the first page and leaves the key out. after = "" gives only
      // ownerGuid, while after = "abc" gives both keys.
      if (after.isNotEmpty()) put("after", after)
    }

    // ownerGuid is written through the ID custom scalar, which matches the ID! type declared for
    // it in QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      it.writeCustom("ownerGuid", FieldDataType.ID, ownerGuid)
      // ifEmpty turns "" into null, so the first-page request sends after as null, which the
      // nullable String variable in the document accepts.
      it.writeString("after", after.ifEmpty { null })
    }
  }

  data class Data(val appraisal: Appraisal?) : Operation.Data {
    /**
     * appraisal is nullable and marked optional in FIELDS, so a missing appraisal writes a null
     * object instead of failing.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], appraisal?.marshaller())
    }

    companion object {
      /**
       * The arguments map mirrors appraisal(guid: $ownerGuid). A Variable entry names the variable
       * to look up at run time rather than holding a literal value.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("appraisal", "appraisal", mapOf<String, Any>("guid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "ownerGuid")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val appraisal = readObject<Appraisal>(FIELDS[0]) { reader ->
          Appraisal(reader)
        }
        Data(appraisal)
      }
    }
  }

  /**
   * All three fields are non-null. invoke enforces this with !!, so a reply lacking any of them
   * throws while the object is built instead of yielding a partial Appraisal.
   */
  data class Appraisal(val __typename: String, val guid: String, val events: Events) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], guid)
      writer.writeObject(FIELDS[2], events.marshaller())
    }

    companion object {
      /**
       * The events entry repeats both arguments from the document, after as a variable reference
       * and first as the literal 20, so it must change together with the query text.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("guid", "guid", null, false, null),
        ResponseField.forObject("events", "events", mapOf<String, Any>("after" to mapOf<String, Any>("kind" to "Variable", "variableName" to "after"), "first" to 20), false, null)
      )

      operator fun invoke(reader: ResponseReader): Appraisal = reader.run {
        val __typename = readString(FIELDS[0])!!
        val guid = readString(FIELDS[1])!!
        val events = readObject<Events>(FIELDS[2]) { reader ->
          Events(reader)
        }!!
        Appraisal(__typename, guid, events)
      }
    }
  }

  data class Events(val __typename: String, val pageInfo: PageInfo, val nodes: List<Node>) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], pageInfo.marshaller())
      // The lambda receives nodes as value. Each Node writes itself as a nested object, and ?.
      // writes no items when the list is null.
      writer.writeList(FIELDS[2], nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
        ResponseField.forList("nodes", "nodes", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Events = reader.run {
        val __typename = readString(FIELDS[0])!!
        val pageInfo = readObject<PageInfo>(FIELDS[1]) { reader ->
          PageInfo(reader)
        }!!
        // Each element is read as an object into a Node. The outer !! rejects a missing list, and
        // map { it!! } rejects any null element, so nodes never holds nulls. An empty array gives
        // an empty list.
        val nodes = readList<Node>(FIELDS[2]) { reader ->
          reader.readObject<Node> { reader ->
            Node(reader)
          }
        }!!.map { it!! }
        Events(__typename, pageInfo, nodes)
      }
    }
  }

  /**
   * endCursor is the value a caller can pass back as after. It may be null, while hasNextPage must
   * be present.
   */
  data class PageInfo(val __typename: String, val endCursor: String?, val hasNextPage: Boolean) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], endCursor)
      writer.writeBoolean(FIELDS[2], hasNextPage)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("endCursor", "endCursor", null, true, null),
        ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null)
      )

      /**
       * Only endCursor is read without !!. A missing hasNextPage throws instead of defaulting to
       * false.
       */
      operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
        val __typename = readString(FIELDS[0])!!
        val endCursor = readString(FIELDS[1])
        val hasNextPage = readBoolean(FIELDS[2])!!
        PageInfo(__typename, endCursor, hasNextPage)
      }
    }
  }

  /**
   * date and url may be null and are read without !!. hasPdf and read must be present, and a null
   * for either throws in invoke.
   */
  data class Node(val __typename: String, val id: String, val title: String, val date: String?, val url: String?, val hasPdf: Boolean, val read: Boolean) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], id)
      writer.writeString(FIELDS[2], title)
      writer.writeString(FIELDS[3], date)
      writer.writeString(FIELDS[4], url)
      writer.writeBoolean(FIELDS[5], hasPdf)
      writer.writeBoolean(FIELDS[6], read)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("id", "id", null, false, null),
        ResponseField.forString("title", "title", null, false, null),
        ResponseField.forString("date", "date", null, true, null),
        ResponseField.forString("url", "url", null, true, null),
        ResponseField.forBoolean("hasPdf", "hasPdf", null, false, null),
        ResponseField.forBoolean("read", "read", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Node = reader.run {
        val __typename = readString(FIELDS[0])!!
        val id = readString(FIELDS[1])!!
        val title = readString(FIELDS[2])!!
        val date = readString(FIELDS[3])
        val url = readString(FIELDS[4])
        val hasPdf = readBoolean(FIELDS[5])!!
        val read = readBoolean(FIELDS[6])!!
        Node(__typename, id, title, date, url, hasPdf, read)
      }
    }
  }

  companion object {
    /**
     * The page size of 20 is a literal in the text, not a variable, so changing it means editing
     * this document and Appraisal.FIELDS together. ${'$'} puts a literal dollar sign into the raw
     * string, and trimIndent runs before minify.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query AppraisalPagedEvents(${'$'}ownerGuid: ID!, ${'$'}after: String) {
        appraisal(guid: ${'$'}ownerGuid) {
          __typename
          guid
          events(after: ${'$'}after, first: 20) {
            __typename
            pageInfo {
              __typename
              endCursor
              hasNextPage
            }
            nodes {
              __typename
              id
              title
              date
              url
              hasPdf
              read
            }
          }
        }
      }
      """.trimIndent())

    /**
     * Matches the operation name written in QUERY_DOCUMENT and is sent as the request's operation
     * name.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "AppraisalPagedEvents"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "684d80555aa64d1250eeb70f868e8eae3e58a8016ae85deba5152e50ed304736"
  }

  /**
   * All four parse overloads end here. The ByteString forms wrap their bytes in an okio Buffer,
   * and the forms without adapters use ScalarTypeAdapters.DEFAULT.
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
   * Both shorter overloads fix autoPersistQueries to false and withQueryDocument to true, so they
   * always send the full document. Only the three-argument form can opt into persisted queries.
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
