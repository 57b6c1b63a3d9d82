/*
 * Fetches one page of tasks of a loan task event chosen by ownerGuid and eventId. Each page asks
 * for the first 15 tasks after the cursor in after, and an empty after is sent as null. Apollo
 * sends the variables built in variables with the minified QUERY_DOCUMENT, then parses the
 * response through Data, LoanTaskEvent, Tasks and PageInfo, each reading its FIELDS in order and
 * passing every task node to LoanTasksQuery.Task. PageInfo's endCursor and hasNextPage give the
 * cursor for the following page and whether one exists. The marshaller methods write the same
 * shapes back out with the same FIELDS.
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
 * Query of one page of the pending tasks of one event (an aggregated group).
 */
class AggregatedLoanTasksQuery(val ownerGuid: String, val eventId: String, val after: String) : Query<AggregatedLoanTasksQuery.Data, AggregatedLoanTasksQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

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
    // after is left out of the map when it is empty. For example, after = "" gives only ownerGuid
    // and eventId, while after = "c1" gives all three keys.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("ownerGuid", ownerGuid)
      put("eventId", eventId)
      if (after.isNotEmpty()) put("after", after)
    }

    // ownerGuid and eventId go out through the ID custom scalar. after is written in every case,
    // as null when it is empty, whereas valueMap drops it; either way no cursor is sent for an
    // empty after.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      it.writeCustom("ownerGuid", FieldDataType.ID, ownerGuid)
      it.writeCustom("eventId", FieldDataType.ID, eventId)
      it.writeString("after", after.ifEmpty { null })
    }
  }

  data class Data(val loanTaskEvent: LoanTaskEvent?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], loanTaskEvent?.marshaller())
    }

    companion object {
      /**
       * The argument map names the ownerGuid and eventId variables, so the field's cache key
       * depends on the values sent. Optional true lets a missing event come back as a null
       * loanTaskEvent.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loanTaskEvent", "loanTaskEvent", mapOf<String, Any>("ownerGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "ownerGuid"), "eventId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "eventId")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val loanTaskEvent = readObject<LoanTaskEvent>(FIELDS[0]) { reader ->
          LoanTaskEvent(reader)
        }
        Data(loanTaskEvent)
      }
    }
  }

  data class LoanTaskEvent(val __typename: String, val eventId: String, val tasks: Tasks) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], eventId)
      writer.writeObject(FIELDS[2], tasks.marshaller())
    }

    companion object {
      /**
       * The tasks arguments pair the after variable with a literal first of 15, matching
       * tasks(after: $after, first: 15) in QUERY_DOCUMENT; changing the page size means changing
       * both places.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("eventId", "eventId", null, false, null),
        ResponseField.forObject("tasks", "tasks", mapOf<String, Any>("after" to mapOf<String, Any>("kind" to "Variable", "variableName" to "after"), "first" to 15), false, null)
      )

      operator fun invoke(reader: ResponseReader): LoanTaskEvent = reader.run {
        val __typename = readString(FIELDS[0])!!
        val eventId = readString(FIELDS[1])!!
        // tasks is declared non-optional, so a null tasks object makes !! throw and the whole
        // parse fails.
        val tasks = readObject<Tasks>(FIELDS[2]) { reader ->
          Tasks(reader)
        }!!
        LoanTaskEvent(__typename, eventId, tasks)
      }
    }
  }

  /** One page of tasks; PagedResolvedTasksQuery reads its resolvedLoanTasks page with it too. */
  data class Tasks(val __typename: String, val totalCount: Int, val pageInfo: PageInfo, val nodes: List<LoanTasksQuery.Task>) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeInt(FIELDS[1], totalCount)
      writer.writeObject(FIELDS[2], pageInfo.marshaller())
      // Each node is written through LoanTasksQuery.Task's own marshaller, keeping the list in
      // response order.
      writer.writeList(FIELDS[3], nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("totalCount", "totalCount", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
        ResponseField.forList("nodes", "nodes", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Tasks = reader.run {
        val __typename = readString(FIELDS[0])!!
        val totalCount = readInt(FIELDS[1])!!
        val pageInfo = readObject<PageInfo>(FIELDS[2]) { reader ->
          PageInfo(reader)
        }!!
        // Both the list and each element must be present. !! on the list and it!! on each node
        // throw NullPointerException on a null, so a page holding a null node fails to parse
        // rather than dropping that node.
        val nodes = readList<LoanTasksQuery.Task>(FIELDS[3]) { reader ->
          reader.readObject<LoanTasksQuery.Task> { reader ->
            LoanTasksQuery.Task(reader)
          }
        }!!.map { it!! }
        Tasks(__typename, totalCount, pageInfo, nodes)
      }
    }
  }

  /**
   * In the cursor-connection layout this query follows, endCursor is the value to pass as after
   * for the next page and hasNextPage says whether such a page exists; endCursor may be null.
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

      operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
        val __typename = readString(FIELDS[0])!!
        val endCursor = readString(FIELDS[1])
        val hasNextPage = readBoolean(FIELDS[2])!!
        PageInfo(__typename, endCursor, hasNextPage)
      }
    }
  }

  companion object {
    /**
     * Task nodes and their actions are parsed by LoanTasksQuery.Task, so this selection has to
     * supply what that reader reads. The action target part is spliced in from
     * LoanTasksQuery.Action.TARGET_SELECTION when this constant is built, and minify then
     * collapses the whitespace.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query AggregatedLoanTasks(${'$'}ownerGuid: ID!, ${'$'}eventId: ID!, ${'$'}after: String) {
        loanTaskEvent(ownerGuid: ${'$'}ownerGuid, eventId: ${'$'}eventId) {
          __typename
          eventId
          tasks(after: ${'$'}after, first: 15) {
            __typename
            totalCount
            pageInfo {
              __typename
              endCursor
              hasNextPage
            }
            nodes {
              __typename
              guid
              taskType
              eventId
              eventTitle
              eventType
              title
              subtitle
              icon
              iconColor
              createdAt
              resolvedAt
              loanId
              loanType
              borrowerName
              cursor
              actions {
                __typename
                actionType
                title
                targetType
                targetId
                ${LoanTasksQuery.Action.TARGET_SELECTION}
              }
            }
          }
        }
      }
      """.trimIndent())

    /**
     * Must match AggregatedLoanTasks, the query name given in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "AggregatedLoanTasks"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "ce0099288c4206c186e9c8b4fe6b2506f161d99dccb56093e51aca4105c02978"
  }

  /**
   * The parser reads data through this query's responseFieldMapper, so the reader chain of Data
   * and its nested classes builds the result.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * A ByteString is wrapped in an okio Buffer and parsed like any other source.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full document with no persisted-query attempt, using the caller's scalar adapters.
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
