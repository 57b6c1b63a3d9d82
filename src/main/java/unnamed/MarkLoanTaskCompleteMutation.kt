/*
 * Builds the GraphQL mutation that sets a list of tasks to completed or not completed, and turns
 * the server's reply into typed objects. The constructor values go through the variables object
 * into the request body that OperationRequestBodyComposer builds. The reply comes back through
 * parse, SimpleOperationResponseParser and responseFieldMapper into Data. Data reads
 * MarkLoanTasksCompleted, which hands each group to LoanTasksQuery.TaskGroup. Every reader and
 * marshaller walks its FIELDS array by index, so FIELDS and the selection in QUERY_DOCUMENT must
 * stay in step.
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
import app.loan.model.FieldDataType

/**
 * Mutation that marks tasks completed (or, with isTaskCompleted false, pending again); answers the event groups of those tasks as they now stand.
 */
class MarkLoanTaskCompleteMutation(val taskIds: List<String>, val isTaskCompleted: Boolean) : Mutation<MarkLoanTaskCompleteMutation.Data, MarkLoanTaskCompleteMutation.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The wrapped type is Data itself, so the parsed data is handed back unchanged, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Called with a reader placed at the reply's data object; Data(it) resolves to the companion
   * invoke below, not to the constructor.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * Both flags pass straight through here; the overloads at the end of the class fix them to false
   * and true.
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
    // Raw values keyed by the variable names in QUERY_DOCUMENT: for taskIds ["t1", "t2"] and true
    // this yields {taskIds=[t1, t2], isTaskCompleted=true}.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("taskIds", taskIds)
      put("isTaskCompleted", isTaskCompleted)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // Each id goes through the ID custom scalar, so the scalar adapters given to
      // composeRequestBody decide how it is written.
      it.writeList("taskIds") { listItemWriter ->
        taskIds.forEach { listItemWriter.writeCustom(FieldDataType.ID, it) }
      }
      it.writeBoolean("isTaskCompleted", isTaskCompleted)
    }
  }

  data class Data(val markLoanTasksCompleted: MarkLoanTasksCompleted?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], markLoanTasksCompleted?.marshaller())
    }

    companion object {
      /**
       * The server argument completed is bound to the variable isTaskCompleted, so both names must
       * match QUERY_DOCUMENT; the true marks the field as nullable.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("markLoanTasksCompleted", "markLoanTasksCompleted", mapOf<String, Any>("taskIds" to mapOf<String, Any>("kind" to "Variable", "variableName" to "taskIds"), "completed" to mapOf<String, Any>("kind" to "Variable", "variableName" to "isTaskCompleted")), true, null)
      )

      /**
       * readObject yields null when the server sends null for the field, and Data then carries a
       * null markLoanTasksCompleted.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val markLoanTasksCompleted = readObject<MarkLoanTasksCompleted>(FIELDS[0]) { reader ->
          MarkLoanTasksCompleted(reader)
        }
        Data(markLoanTasksCompleted)
      }
    }
  }

  data class MarkLoanTasksCompleted(val __typename: String, val groups: List<LoanTasksQuery.TaskGroup>) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // Each group is written back by its own marshaller, in list order.
      writer.writeList(FIELDS[1], groups) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("groups", "groups", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): MarkLoanTasksCompleted = reader.run {
        // !! throws NullPointerException if __typename is absent, even though every other field
        // parsed.
        val __typename = readString(FIELDS[0])!!
        // Both !! steps throw when the list or any entry is null, in line with groups being
        // declared non-nullable in FIELDS.
        val groups = readList<LoanTasksQuery.TaskGroup>(FIELDS[1]) { reader ->
          reader.readObject<LoanTasksQuery.TaskGroup> { reader ->
            LoanTasksQuery.TaskGroup(reader)
          }
        }!!.map { it!! }
        MarkLoanTasksCompleted(__typename, groups)
      }
    }
  }

  companion object {
    /**
     * Minified once, when the class is loaded; each ${'$'} puts a literal $ variable marker into
     * the Kotlin raw string.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      mutation MarkLoanTaskComplete(${'$'}taskIds: [ID!]!, ${'$'}isTaskCompleted: Boolean!) {
        markLoanTasksCompleted(taskIds: ${'$'}taskIds, completed: ${'$'}isTaskCompleted) {
          __typename
          groups {
            __typename
            eventId
            eventTitle
            eventType
            count
          }
        }
      }
      """.trimIndent())

    /**
     * The name sent with the request; it matches the mutation name inside QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "MarkLoanTaskComplete"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "df901a933e70de2abb6fd0b9f13ccc549cfaa5e10a03257bd98da2a5fb79e1d6"
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer and reuses the stream overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full document with autoPersistQueries off, using the given scalar adapters.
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
