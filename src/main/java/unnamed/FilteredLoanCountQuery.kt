/*
 * Sends the GraphQL query that returns a loan count for an account, a loan filter and a search,
 * and reads the count back. The query turns its four Inputs into the variable map and into writer
 * calls. It passes its document, name and id to the shared Apollo composer and parser. The
 * response is read from Data into LoanCount, each with a FIELDS array that its reader and
 * marshaller index by position.
 */
package unnamed

import app.loan.model.FieldDataType
import app.loan.model.LoanFilterInput
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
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
 * How many loans of an account match the loan list's filter and search text (searched in the
 * given fields). Only defined inputs are sent.
 */
class FilteredLoanCountQuery(
  val accountId: Input<String> = Input.absent(),
  val filter: Input<LoanFilterInput> = Input.absent(),
  val search: Input<String> = Input.absent(),
  val searchFields: Input<List<String>> = Input.absent()
) : Query<FilteredLoanCountQuery.Data, FilteredLoanCountQuery.Data, Operation.Variables> {
  /**
   * The document is fixed, so every instance asks for the same fields and only the variables
   * differ.
   */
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
    // mutableMapOf gives a LinkedHashMap, so the variables keep this insertion order. A defined
    // Input holding null still adds its key, with a null value.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (accountId.defined) put("accountId", accountId.value)
      if (filter.defined) put("filter", filter.value)
      if (search.defined) put("search", search.value)
      if (searchFields.defined) put("searchFields", searchFields.value)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (accountId.defined) writer.writeCustom("accountId", FieldDataType.ID, accountId.value)
      // The filter writes itself through its own marshaller. A defined filter holding null passes
      // a null marshaller instead.
      if (filter.defined) writer.writeObject("filter", filter.value?.marshaller())
      if (search.defined) writer.writeString("search", search.value)
      // A defined list is written item by item as strings, and a defined but null list passes no
      // ListWriter. For example, searchFields of ["name", "email"] becomes two string items in
      // that order.
      if (searchFields.defined) {
        writer.writeList("searchFields", searchFields.value?.let { value ->
          InputFieldWriter.ListWriter { listItemWriter ->
            value.forEach { listItemWriter.writeString(it) }
          }
        })
      }
    }
  }

  /**
   * loanCount is optional, so a null object yields Data with loanCount null.
   */
  data class Data(val loanCount: LoanCount?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], loanCount?.marshaller())
    }

    companion object {
      /**
       * The argument map ties each of the four server arguments to the variable of the same name.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loanCount", "loanCount", mapOf(
          "accountId" to mapOf("kind" to "Variable", "variableName" to "accountId"),
          "filter" to mapOf("kind" to "Variable", "variableName" to "filter"),
          "search" to mapOf("kind" to "Variable", "variableName" to "search"),
          "searchFields" to mapOf("kind" to "Variable", "variableName" to "searchFields")
        ), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = Data(reader.readObject<LoanCount>(FIELDS[0]) { LoanCount(it) })
    }
  }

  /**
   * Both fields are required, so a null __typename or totalCount makes !! throw and the parse
   * fail.
   */
  data class LoanCount(val __typename: String, val totalCount: Int) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeInt(FIELDS[1], totalCount)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("totalCount", "totalCount", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): LoanCount = LoanCount(
        reader.readString(FIELDS[0])!!,
        reader.readInt(FIELDS[1])!!
      )
    }
  }

  companion object {
    /**
     * ${'$'} writes a literal dollar sign instead of starting a template. searchFields is declared
     * [String!], so its items must be non-null even though the list itself may be left out.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query FilteredLoanCount(${'$'}accountId: ID, ${'$'}filter: LoanFilterInput, ${'$'}search: String, ${'$'}searchFields: [String!]) {
  loanCount(accountId: ${'$'}accountId, filter: ${'$'}filter, search: ${'$'}search, searchFields: ${'$'}searchFields) {
    __typename
    totalCount
  }
}""")

    val OPERATION_NAME: OperationName = object : OperationName {
      // This must match the operation name FilteredLoanCount in QUERY_DOCUMENT.
      override fun name(): String = "FilteredLoanCount"
    }

    val OPERATION_ID: String = "75bcbf9daef5b7d715e86fa81d179b1feb26a0c76a16fe1bfcf5dde500509e8d"
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes go into a fresh okio Buffer, so the BufferedSource overload does the parsing.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * This overload defaults to sending the full document, without persisted-query mode.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
