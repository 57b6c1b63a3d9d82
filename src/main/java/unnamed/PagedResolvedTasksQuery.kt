/*
 * Builds a paged query for resolved tasks of one owner, 15 at a time, and parses the page into
 * AggregatedLoanTasksQuery.Tasks. The owner id and an optional cursor become variables, and an
 * empty cursor means no cursor. The reply passes through parse and responseFieldMapper into Data,
 * and the page object itself is read by AggregatedLoanTasksQuery.Tasks. The actions selection is
 * extended with LoanTasksQuery.Action.TARGET_SELECTION, which is inserted into QUERY_DOCUMENT
 * once, at class load.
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
 * Query of one page of resolved tasks, newest first.
 */
class PagedResolvedTasksQuery(val ownerGuid: String, val after: String) : Query<PagedResolvedTasksQuery.Data, PagedResolvedTasksQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the same variables object on every call; it reads ownerGuid and after when used.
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
      put("ownerGuid", ownerGuid)
      // An empty after is omitted from the map: after "" gives {ownerGuid=g}, while after "c9"
      // gives {ownerGuid=g, after=c9}.
      if (after.isNotEmpty()) put("after", after)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // ownerGuid is written as the ID custom scalar, in line with the $ownerGuid: ID!
      // declaration.
      it.writeCustom("ownerGuid", FieldDataType.ID, ownerGuid)
      // Unlike valueMap, which drops the key, an empty after is written as an explicit null, which
      // the nullable $after: String accepts.
      it.writeString("after", after.ifEmpty { null })
    }
  }

  /**
   * The page may be null when the server sends null for resolvedLoanTasks.
   */
  data class Data(val resolvedLoanTasks: AggregatedLoanTasksQuery.Tasks?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], resolvedLoanTasks?.marshaller())
    }

    companion object {
      /**
       * Binds ownerGuid and after to their variables; first is the fixed literal 15, the same page
       * size as in QUERY_DOCUMENT.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("resolvedLoanTasks", "resolvedLoanTasks", mapOf<String, Any>("ownerGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "ownerGuid"), "after" to mapOf<String, Any>("kind" to "Variable", "variableName" to "after"), "first" to 15), true, null)
      )

      /**
       * Reading of the page is handed entirely to AggregatedLoanTasksQuery.Tasks through a nested
       * readObject.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val resolvedLoanTasks = readObject<AggregatedLoanTasksQuery.Tasks>(FIELDS[0]) { reader ->
          AggregatedLoanTasksQuery.Tasks(reader)
        }
        Data(resolvedLoanTasks)
      }
    }
  }

  companion object {
    /**
     * Besides the nodes, the selection asks for totalCount and pageInfo with endCursor and
     * hasNextPage. Changing first: 15 here also requires changing the 15 in FIELDS.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query PagedResolvedTasks(${'$'}ownerGuid: ID!, ${'$'}after: String) {
        resolvedLoanTasks(ownerGuid: ${'$'}ownerGuid, after: ${'$'}after, first: 15) {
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
      """.trimIndent())

    /**
     * The name sent with the request; it matches the query name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "PagedResolvedTasks"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "3898ebabfe0f0672763174cb3f2b9358ffa52f7c1a0d6ab2dc41adc5c5278279"
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer and delegates to the stream overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Default scalar adapters are used when none are given.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full document, with autoPersistQueries off.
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
