/*
 * Fetches one page of the user's push message records. The constructor's cursor becomes the
 * $cursor variable, and the document asks for up to 50 records after it, ordered by created_at
 * descending. It also asks for the page's counts, cursor and hasNextPage flag, with each record's
 * fields taken from the PushMessageRecordDetails fragment. The response goes from parse through
 * responseFieldMapper into Data, then PushMessageRecords, Records and PageInfo. Counts land in the
 * shared PushMessageRecordsMeta, and each node goes to PushMessageRecordList.Node.parse. cursor is
 * fixed per instance, so another page needs a new query object.
 */
package unnamed

import app.loan2.PushMessageRecordList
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

/**
 * Query of the user's push message records after a cursor (50 a page, newest first); answers the page's counts, cursor and records.
 */
class PushMessageRecordsQuery(val cursor: String?) : Query<PushMessageRecordsQuery.Data, PushMessageRecordsQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * This returns the one variables object built at construction; cursor is a val, so its contents
   * never change for this instance.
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
    // The map holds cursor only when it is non-null. With cursor = null the map is empty, and the
    // request carries no cursor variable at all instead of an explicit null.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      if (cursor != null) put("cursor", cursor)
    }

    // This mirrors valueMap: the JSON variables in the request body contain "cursor" only when it
    // is set, so both methods must keep the same condition.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      if (cursor != null) it.writeString("cursor", cursor)
    }
  }

  /**
   * A null pushMessageRecords in the response gives a Data whose only property is null; it does
   * not make the parse fail.
   */
  data class Data(val pushMessageRecords: PushMessageRecords?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], pushMessageRecords?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("pushMessageRecords", "pushMessageRecords", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val pushMessageRecords = readObject<PushMessageRecords>(FIELDS[0]) { reader ->
          PushMessageRecords(reader)
        }
        Data(pushMessageRecords)
      }
    }
  }

  data class PushMessageRecords(val __typename: String, val records: Records?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], records?.marshaller())
    }

    companion object {
      /**
       * The arguments restate records(first: 50, after: $cursor, order: "created_at DESC"). The
       * "after" entry is a variable reference that Apollo resolves against variables().valueMap()
       * when it needs argument values, for example for cache keys, so any change to the document's
       * arguments must be repeated here.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("records", "records", mapOf<String, Any>("first" to "50", "after" to mapOf<String, Any>("kind" to "Variable", "variableName" to "cursor"), "order" to "created_at DESC"), true, null)
      )

      operator fun invoke(reader: ResponseReader): PushMessageRecords = reader.run {
        val __typename = readString(FIELDS[0])!!
        val records = readObject<Records>(FIELDS[1]) { reader ->
          Records(reader)
        }
        PushMessageRecords(__typename, records)
      }
    }
  }

  /**
   * pageInfo and nodes allow null and nodes defaults to null, but the parser always passes all
   * three values.
   */
  data class Records(val __typename: String, val pageInfo: PageInfo?, val nodes: List<PushMessageRecordList.Node?>? = null) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], pageInfo?.marshaller())
      // writeList receives the whole nullable list, and each element is written through its own
      // marshaller; a null element gives a null object, so the list keeps its length and order.
      writer.writeList(FIELDS[2], nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, true, null),
        ResponseField.forList("nodes", "nodes", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Records = reader.run {
        val __typename = readString(FIELDS[0])!!
        val pageInfo = readObject<PageInfo>(FIELDS[1]) { reader ->
          PageInfo(reader)
        }
        // readList returns null when the field is null. Otherwise each element is read as an
        // object and built by PushMessageRecordList.Node.parse.
        val nodes = readList<PushMessageRecordList.Node>(FIELDS[2]) { item ->
          item.readObject<PushMessageRecordList.Node> { reader -> PushMessageRecordList.Node.parse(reader) }
        }
        Records(__typename, pageInfo, nodes)
      }
    }
  }

  /**
   * hasNextPage is optional in FIELDS and defaults to null, so null must be handled as a separate
   * case from false.
   */
  data class PageInfo(val __typename: String, val meta: PushMessageRecordsMeta?, val hasNextPage: Boolean? = null) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], meta?.marshaller())
      writer.writeBoolean(FIELDS[2], hasNextPage)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("meta", "meta", null, true, null),
        ResponseField.forBoolean("hasNextPage", "hasNextPage", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
        val __typename = readString(FIELDS[0])!!
        val meta = readObject<PushMessageRecordsMeta>(FIELDS[1]) { reader ->
          PushMessageRecordsMeta(reader)
        }
        // Unlike __typename, this read has no !!, so a missing flag gives null instead of an
        // exception.
        val hasNextPage = readBoolean(FIELDS[2])
        PageInfo(__typename, meta, hasNextPage)
      }
    }
  }

  companion object {
    /**
     * ${'$'} puts a literal dollar sign into the raw string, so the document contains $cursor and
     * not a Kotlin template. The PushMessageRecordDetails fragment travels in the same document,
     * and its selections are what Node.parse has to read.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query PushMessageRecords(${'$'}cursor: String) {
        pushMessageRecords {
          __typename
          records(first: 50, after: ${'$'}cursor, order: "created_at DESC") {
            __typename
            pageInfo {
              __typename
              meta {
                __typename
                unreadCount
                totalCount
                cursor
              }
              hasNextPage
            }
            nodes {
              __typename
              ...PushMessageRecordDetails
            }
          }
        }
      }
      fragment PushMessageRecordDetails on PushMessageRecord {
        __typename
        id
        effective_title
        message
        action_type
        detail
        marked_as_read
        created_at
        from_user {
          __typename
          name
          email
        }
        loanGuid
        loanAppGuid
        contextTitle
      }
      """.trimIndent())

    /**
     * This name has to match the operation name "PushMessageRecords" declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "PushMessageRecords"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "ecdc8d047f5d42236eca26ce3306ff424978dc926114cca7234e75993a174893"
  }

  /**
   * The other parse overloads all end here, with SimpleOperationResponseParser driving
   * responseFieldMapper.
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
