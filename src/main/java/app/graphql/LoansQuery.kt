/*
 * Describes the GraphQL query for one page of loans, sent with only the inputs the caller defined.
 * The variables object turns each defined Input into a variable. The Data field's argument map
 * binds those variables to the loans field, mapping nextCursor to after and pageSize to first. The
 * answer is read top-down: Data, then Loans, then PageInfo and the Edge list, then Node. Node
 * turns the loan's json custom scalar into a JSONObject. To get the next page, pass
 * PageInfo.endCursor back as nextCursor while hasNextPage is true.
 */
package app.graphql

import app.loan.model.FieldDataType
import app.loan.model.LoanFilterInput
import app.loan.model.LoanSortInput
import app.network.RetrofitConverters
import app.sources.LoanAddSource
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
import org.json.JSONObject

/**
 * One page of the loan list: the loans of the accounts that match the filter and search text, in
 * the given order, starting after nextCursor. Each loan node carries the loan as a JSON object,
 * read by the loan's own JSON reader. Only defined inputs are sent.
 */
class LoansQuery(
  val accountIds: Input<String> = Input.absent(),
  val filter: Input<LoanFilterInput> = Input.absent(),
  val sort: Input<LoanSortInput> = Input.absent(),
  val search: Input<String> = Input.absent(),
  val addSource: Input<LoanAddSource> = Input.absent(),
  val nextCursor: Input<String> = Input.absent(),
  val pageSize: Input<Int> = Input.absent()
) : Query<LoansQuery.Data, LoansQuery.Data, Operation.Variables> {
  /**
   * Returns the minified document from the companion.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Raw and wrapped data share one type, so the data passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Data.invoke reads the root object of the answer.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Sent as the persisted-query id when the body is composed with autoPersistQueries.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * The flags choose whether the body carries the query text, the persisted-query id or both.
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

  /**
   * Transient, so it is left out of Java serialization of the query.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Absent inputs are left out of the map entirely, while an input defined with a null value is
    // put as null. The server can therefore tell "not given" from an explicit null.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (accountIds.defined) put("accountIds", accountIds.value)
      if (filter.defined) put("filter", filter.value)
      if (sort.defined) put("sort", sort.value)
      if (search.defined) put("search", search.value)
      if (addSource.defined) put("addSource", addSource.value)
      if (nextCursor.defined) put("nextCursor", nextCursor.value)
      if (pageSize.defined) put("pageSize", pageSize.value)
    }

    // Writes the same defined inputs as valueMap, each with its GraphQL type.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (accountIds.defined) writer.writeCustom("accountIds", FieldDataType.ID, accountIds.value)
      // filter and sort are input objects, serialized by their own marshallers; a defined null
      // writes null.
      if (filter.defined) writer.writeObject("filter", filter.value?.marshaller())
      if (sort.defined) writer.writeObject("sort", sort.value?.marshaller())
      if (search.defined) writer.writeString("search", search.value)
      // The enum goes out as its raw string value.
      if (addSource.defined) writer.writeString("addSource", addSource.value?.rawValue)
      if (nextCursor.defined) writer.writeString("nextCursor", nextCursor.value)
      if (pageSize.defined) writer.writeInt("pageSize", pageSize.value)
    }
  }

  data class Data(val loans: Loans?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], loans?.marshaller())
    }

    companion object {
      /**
       * The argument names differ from the variable names for paging: after takes nextCursor and
       * first takes pageSize. Changing these bindings would also require changing QUERY_DOCUMENT.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loans", "loans", mapOf(
          "accountIds" to mapOf("kind" to "Variable", "variableName" to "accountIds"),
          "filter" to mapOf("kind" to "Variable", "variableName" to "filter"),
          "sort" to mapOf("kind" to "Variable", "variableName" to "sort"),
          "search" to mapOf("kind" to "Variable", "variableName" to "search"),
          "addSource" to mapOf("kind" to "Variable", "variableName" to "addSource"),
          "after" to mapOf("kind" to "Variable", "variableName" to "nextCursor"),
          "first" to mapOf("kind" to "Variable", "variableName" to "pageSize")
        ), true, null)
      )

      /**
       * loans is null when the answer's loans object is null.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(reader.readObject<Loans>(FIELDS[0]) { Loans(it) })
    }
  }

  /** One page: its loans (edges), the number of all matching loans, and where the next page starts. */
  data class Loans(
    val __typename: String,
    val totalCount: Int?,
    val pageInfo: PageInfo,
    val edges: List<Edge?>?
  ) {
    /**
     * A null edge in the list is written as a null object, so positions are kept.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeInt(FIELDS[1], totalCount)
      writer.writeObject(FIELDS[2], pageInfo.marshaller())
      writer.writeList(FIELDS[3], edges) { items, listWriter ->
        items?.forEach { listWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * pageInfo is non-nullable here, while totalCount and edges may be null.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("totalCount", "totalCount", null, true, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
        ResponseField.forList("edges", "edges", null, true, null)
      )

      /**
       * The arguments are positional in constructor order. A missing pageInfo throws, but null
       * edges stay null inside the list, unlike in LoanLettersQuery, which rejects null items.
       */
      operator fun invoke(reader: ResponseReader): Loans = Loans(
        reader.readString(FIELDS[0])!!,
        reader.readInt(FIELDS[1]),
        reader.readObject<PageInfo>(FIELDS[2]) { PageInfo(it) }!!,
        reader.readList<Edge>(FIELDS[3]) { item -> item.readObject<Edge> { Edge(it) } }
      )
    }
  }

  /**
   * hasNextPage says whether another page follows; endCursor is the value to send as nextCursor
   * for that page.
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
       * endCursor may be null, but a missing hasNextPage or __typename throws.
       */
      operator fun invoke(reader: ResponseReader): PageInfo = PageInfo(
        reader.readString(FIELDS[0])!!,
        reader.readString(FIELDS[1]),
        reader.readBoolean(FIELDS[2])!!
      )
    }
  }

  /**
   * One list entry, wrapping the loan node; the node is required.
   */
  data class Edge(val __typename: String, val node: Node) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], node.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("node", "node", null, false, null)
      )

      /**
       * Throws if the answer lacks the node or the type name.
       */
      operator fun invoke(reader: ResponseReader): Edge = Edge(
        reader.readString(FIELDS[0])!!,
        reader.readObject<Node>(FIELDS[1]) { Node(it) }!!
      )
    }
  }

  /**
   * A loan of the page, as the JSON object the loan's JSON reader takes. The JSON scalar arrives as
   * a map (nested objects as maps, arrays as lists), which org.json wraps as it is.
   */
  data class Node(val __typename: String, val json: JSONObject) {
    /**
     * json goes through RetrofitConverters.toMap before being written as the JSON custom scalar,
     * reversing the conversion done in invoke.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, RetrofitConverters.toMap(json))
    }

    companion object {
      /**
       * json is the JSON custom scalar, so its value comes through the scalar adapters rather than
       * as a plain string.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("json", "json", null, false, FieldDataType.JSON, null)
      )

      /**
       * Whatever form the scalar takes, a Node always ends up holding a JSONObject.
       */
      operator fun invoke(reader: ResponseReader): Node {
        val __typename = reader.readString(FIELDS[0])!!
        // A JSONObject is kept as is and a Map is wrapped. A null becomes an empty object, so a
        // missing json still yields a Node. Any other value is parsed from its string form; for
        // example, a String holding {"id":1} becomes an object with id 1. Text that is not a JSON
        // object makes the JSONObject constructor throw.
        val json = when (val value = reader.readCustomType<Any>(FIELDS[1] as ResponseField.CustomTypeField)) {
          is JSONObject -> value
          is Map<*, *> -> JSONObject(value)
          null -> JSONObject()
          else -> JSONObject(value.toString())
        }
        return Node(__typename, json)
      }
    }
  }

  companion object {
    /**
     * Minified when the class loads; its selections must match the FIELDS arrays of Data, Loans,
     * PageInfo, Edge and Node.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query Loans(${'$'}accountIds: [ID!], ${'$'}filter: LoanFilterInput, ${'$'}sort: LoanSortInput, ${'$'}search: String, ${'$'}addSource: LoanAddSource, ${'$'}nextCursor: String, ${'$'}pageSize: Int) {
  loans(accountIds: ${'$'}accountIds, filter: ${'$'}filter, sort: ${'$'}sort, search: ${'$'}search, addSource: ${'$'}addSource, after: ${'$'}nextCursor, first: ${'$'}pageSize) {
    __typename
    totalCount
    pageInfo {
      __typename
      endCursor
      hasNextPage
    }
    edges {
      __typename
      node {
        __typename
        json
      }
    }
  }
}""")

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "Loans"
    }

    /**
     * Has to stay in step with QUERY_DOCUMENT, since it identifies this exact document to a server
     * that uses persisted queries.
     */
    val OPERATION_ID: String = "054538fd074b5a3770d4d2feefb8f7c550973ec331008b950df0476dc40d3183"
  }

  /**
   * Reads the answer with the given adapters, which must handle the ID and JSON custom scalars.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer and delegates to the source-based overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Same as above, with the default scalar adapters.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Delegates to the three-argument overload: no persisted-query id, with the query text included.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

  /**
   * The same, with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
