/*
 * Defines an Apollo GraphQL query that fetches one page of contacts from the hermesContactsQuery
 * field, with optional owner, filter, ordering and cursor-paging arguments. Apollo gets the
 * request from variables(), queryDocument() and composeRequestBody, then turns the JSON reply into
 * objects through parse and responseFieldMapper. The reply becomes a tree: Data holds
 * HermesContacts, which holds PageInfo and a list of Node, and each Node wraps a
 * HermesContactFragment through Fragments. Each nested type reads its fields in its companion
 * invoke using its FIELDS array, and its marshaller writes the same fields back out in the same
 * order. The seven Input values are fixed at construction, so an instance describes one request.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import app.loan2.HermesContactFragment
import app.loan.model.ContactOwner
import app.loan.model.HermesContactsQueryFilter
import app.loan.model.HermesContactsQueryOrdering
import okio.ByteString
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * Each argument defaults to Input.absent(), which leaves its key out of the request; a defined
 * Input holding null still sends the key with an explicit null value.
 */
class GetHermesContactsQuery(
  val owner: Input<ContactOwner> = Input.absent(),
  val filters: Input<HermesContactsQueryFilter> = Input.absent(),
  val order: Input<HermesContactsQueryOrdering> = Input.absent(),
  val first: Input<Int> = Input.absent(),
  val last: Input<Int> = Input.absent(),
  val before: Input<String> = Input.absent(),
  val after: Input<String> = Input.absent()
) : Query<GetHermesContactsQuery.Data, GetHermesContactsQuery.Data, Operation.Variables> {
  /**
   * The anonymous Variables object reads the outer instance's fields at call time, and the JVM
   * skips this transient field during Java serialization.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Only variables that were explicitly set are sent
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // Example: with only first defined as 20, the map is {first=20}; with after defined but
      // holding null, the map also gets the key after mapped to null.
      if (this@GetHermesContactsQuery.owner.defined) {
        this["owner"] = this@GetHermesContactsQuery.owner.value
      }
      if (this@GetHermesContactsQuery.filters.defined) {
        this["filters"] = this@GetHermesContactsQuery.filters.value
      }
      if (this@GetHermesContactsQuery.order.defined) {
        this["order"] = this@GetHermesContactsQuery.order.value
      }
      if (this@GetHermesContactsQuery.first.defined) {
        this["first"] = this@GetHermesContactsQuery.first.value
      }
      if (this@GetHermesContactsQuery.last.defined) {
        this["last"] = this@GetHermesContactsQuery.last.value
      }
      if (this@GetHermesContactsQuery.before.defined) {
        this["before"] = this@GetHermesContactsQuery.before.value
      }
      if (this@GetHermesContactsQuery.after.defined) {
        this["after"] = this@GetHermesContactsQuery.after.value
      }
    }

    // This writes the same keys and the same defined checks as valueMap, so the two views stay in
    // step; object-typed inputs write themselves through their own marshaller, and a defined null
    // passes null to writeObject.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@GetHermesContactsQuery.owner.defined) {
        writer.writeObject("owner", this@GetHermesContactsQuery.owner.value?.marshaller())
      }
      if (this@GetHermesContactsQuery.filters.defined) {
        writer.writeObject("filters", this@GetHermesContactsQuery.filters.value?.marshaller())
      }
      if (this@GetHermesContactsQuery.order.defined) {
        writer.writeObject("order", this@GetHermesContactsQuery.order.value?.marshaller())
      }
      if (this@GetHermesContactsQuery.first.defined) {
        // writeInt and writeString take nullable values, so a defined null is written as an
        // explicit null, not skipped.
        writer.writeInt("first", this@GetHermesContactsQuery.first.value)
      }
      if (this@GetHermesContactsQuery.last.defined) {
        writer.writeInt("last", this@GetHermesContactsQuery.last.value)
      }
      if (this@GetHermesContactsQuery.before.defined) {
        writer.writeString("before", this@GetHermesContactsQuery.before.value)
      }
      if (this@GetHermesContactsQuery.after.defined) {
        writer.writeString("after", this@GetHermesContactsQuery.after.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * Both type parameters are Data, so the parsed data is returned unchanged.
   */
  override fun wrapData(data: GetHermesContactsQuery.Data?): GetHermesContactsQuery.Data? = data

  /**
   * Apollo hands in a reader positioned on the response's data object; Data(it) calls the
   * companion invoke, which builds the whole tree.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Callers choose whether to send the full query text and whether to ask for persisted-query
   * handling; the no-flag overloads below fix these choices.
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
   * Two queries are equal only if all seven Inputs compare equal, so absent and defined-null
   * arguments are told apart as far as Input's own equals does so.
   */
  @Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetHermesContactsQuery) return false

    return this.owner == other.owner &&
        this.filters == other.filters &&
        this.order == other.order &&
        this.first == other.first &&
        this.last == other.last &&
        this.before == other.before &&
        this.after == other.after
  }

  /**
   * Standard 31-multiplier fold over the same seven fields that equals compares, so equal queries
   * give equal hashes.
   */
  override fun hashCode(): Int {
    var result = owner.hashCode()
    result = 31 * result + filters.hashCode()
    result = 31 * result + order.hashCode()
    result = 31 * result + first.hashCode()
    result = 31 * result + last.hashCode()
    result = 31 * result + before.hashCode()
    result = 31 * result + after.hashCode()
    return result
  }

  override fun toString(): String =
      "GetHermesContactsQuery(owner=$owner, filters=$filters, order=$order, first=$first, last=$last, before=$before, after=$after)"

  /**
   * Root of the reply; its one field is required, so a reply without hermesContactsQuery cannot be
   * built.
   */
  class Data(val hermesContactsQuery: HermesContacts) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], this@Data.hermesContactsQuery.marshaller())
    }

    @Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      return this.hermesContactsQuery == other.hermesContactsQuery
    }

    override fun hashCode(): Int {
      var result = hermesContactsQuery.hashCode()
      return result
    }

    override fun toString(): String = "Data(hermesContactsQuery=$hermesContactsQuery)"

    companion object {
      /**
       * Each argument of the field points at the variable of the same name, so its value is taken
       * from the operation's variables when the field is read or written; the false flag marks the
       * field as not optional.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("hermesContactsQuery", "hermesContactsQuery", mapOf(
          "owner" to mapOf(
          "kind" to "Variable",
          "variableName" to "owner"
          ),
          "order" to mapOf(
          "kind" to "Variable",
          "variableName" to "order"
          ),
          "filters" to mapOf(
          "kind" to "Variable",
          "variableName" to "filters"
          ),
          "first" to mapOf(
          "kind" to "Variable",
          "variableName" to "first"
          ),
          "last" to mapOf(
          "kind" to "Variable",
          "variableName" to "last"
          ),
          "before" to mapOf(
          "kind" to "Variable",
          "variableName" to "before"
          ),
          "after" to mapOf(
          "kind" to "Variable",
          "variableName" to "after"
          )
          ), false, null)
          )

      operator fun invoke(reader: ResponseReader): Data {
        // readObject returns null when the field is null or missing, and the !! then throws
        // NullPointerException instead of building a partial Data.
        val hermesContactsQuery = reader.readObject<HermesContacts>(FIELDS[0]) {
          HermesContacts(it)
        }!!
        return Data(hermesContactsQuery)
      }
    }
  }

  /**
   * One page of results: the total after filtering, paging state, and the nodes of the page, where
   * both the list and any of its items may be null.
   */
  class HermesContacts(
    val __typename: String,
    val filteredTotal: Int,
    val pageInfo: PageInfo,
    val nodes: List<Node?>?
  ) {
    /**
     * Fields are written in FIELDS order, matching the order invoke reads them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], this.__typename)
      writer.writeInt(FIELDS[1], this.filteredTotal)
      writer.writeObject(FIELDS[2], this.pageInfo.marshaller())
      // The lambda runs only for a non-null list, and a null item is written as a null object
      // rather than dropped, so list positions are kept.
      writer.writeList(FIELDS[3], this.nodes) { value, listItemWriter ->
        if(value != null) {
          value.forEach { listItemWriter.writeObject(it?.marshaller()) }
        }
      }
    }

    @Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is HermesContacts) return false

      return this.__typename == other.__typename &&
          this.filteredTotal == other.filteredTotal &&
          this.pageInfo == other.pageInfo &&
          this.nodes == other.nodes
    }

    /**
     * nodes is nullable; Kotlin's hashCode on a null reference gives 0.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + filteredTotal.hashCode()
      result = 31 * result + pageInfo.hashCode()
      result = 31 * result + nodes.hashCode()
      return result
    }

    override fun toString(): String =
        "HermesContactsQuery(__typename=$__typename, filteredTotal=$filteredTotal, pageInfo=$pageInfo, nodes=$nodes)"

    companion object {
      /**
       * Only nodes is marked optional (true); the other three are required and are forced non-null
       * in invoke.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("filteredTotal", "filteredTotal", null, false, null),
          ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
          ResponseField.forList("nodes", "nodes", null, true, null)
          )

      operator fun invoke(reader: ResponseReader): HermesContacts {
        // A null or missing required field throws NullPointerException here and stops the parse.
        val __typename = reader.readString(FIELDS[0])!!
        val filteredTotal = reader.readInt(FIELDS[1])!!
        val pageInfo = reader.readObject<PageInfo>(FIELDS[2]) {
          PageInfo(it)
        }!!
        // Returns null when the nodes field itself is null; items are read one by one and each may
        // be null.
        val nodes = reader.readList<Node>(FIELDS[3]) { listItemReader ->
          listItemReader.readObject<Node> { Node(it) }
        }
        return HermesContacts(__typename, filteredTotal, pageInfo, nodes)
      }
    }
  }

  /**
   * A page of the connection
   */
  class PageInfo(
    val __typename: String,
    /**
     * The Cursor for the first entry of the current page
     */
    val startCursor: String?,
    /**
     * The Cursor for the last entry of the current page
     */
    val endCursor: String?,
    val hasNextPage: Boolean,
    val hasPreviousPage: Boolean
  ) {
    /**
     * Nullable cursors are written as null; the two flags are always written as booleans.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], this.__typename)
      writer.writeString(FIELDS[1], this.startCursor)
      writer.writeString(FIELDS[2], this.endCursor)
      writer.writeBoolean(FIELDS[3], this.hasNextPage)
      writer.writeBoolean(FIELDS[4], this.hasPreviousPage)
    }

    @Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is PageInfo) return false

      return this.__typename == other.__typename &&
          this.startCursor == other.startCursor &&
          this.endCursor == other.endCursor &&
          this.hasNextPage == other.hasNextPage &&
          this.hasPreviousPage == other.hasPreviousPage
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      // A null cursor contributes 0 here, so pages with both cursors null still hash consistently.
      result = 31 * result + startCursor.hashCode()
      result = 31 * result + endCursor.hashCode()
      // Booleans fold in as 1 or 0; for example, hasNextPage true and hasPreviousPage false add 1
      // and then 0 at the last two steps.
      result = 31 * result + (if (hasNextPage) 1 else 0)
      result = 31 * result + (if (hasPreviousPage) 1 else 0)
      return result
    }

    override fun toString(): String =
        "PageInfo(__typename=$__typename, startCursor=$startCursor, endCursor=$endCursor, hasNextPage=$hasNextPage, hasPreviousPage=$hasPreviousPage)"

    companion object {
      /**
       * Both cursors are optional, since an empty page may have no first or last entry.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("startCursor", "startCursor", null, true, null),
          ResponseField.forString("endCursor", "endCursor", null, true, null),
          ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null),
          ResponseField.forBoolean("hasPreviousPage", "hasPreviousPage", null, false, null)
          )

      operator fun invoke(reader: ResponseReader): PageInfo {
        val __typename = reader.readString(FIELDS[0])!!
        // Cursors are read without !!, so null passes through; endCursor together with hasNextPage
        // is what a caller needs to build the after argument of the next request.
        val startCursor = reader.readString(FIELDS[1])
        val endCursor = reader.readString(FIELDS[2])
        val hasNextPage = reader.readBoolean(FIELDS[3])!!
        val hasPreviousPage = reader.readBoolean(FIELDS[4])!!
        return PageInfo(__typename, startCursor, endCursor, hasNextPage, hasPreviousPage)
      }
    }
  }

  class Node(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * The node's own typename is written first, then the fragment writes its fields into the same
     * writer, so they land in the node's object, not in a nested one.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], this.__typename)
      fragments.marshaller().marshal(writer)
    }

    @Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Node) return false

      return this.__typename == other.__typename &&
          this.fragments == other.fragments
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String = "Node(__typename=$__typename, fragments=$fragments)"

    /**
     * Holds the contact fields that the fragment selects on each node.
     */
    class Fragments(
      val hermesContactFragment: HermesContactFragment
    ) {
      /**
       * writeFragment merges the fragment's fields into the enclosing object being written.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(hermesContactFragment.marshaller())
      }

      @Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fragments) return false

        return this.hermesContactFragment == other.hermesContactFragment
      }

      override fun hashCode(): Int {
        var result = hermesContactFragment.hashCode()
        return result
      }

      override fun toString(): String = "Fragments(hermesContactFragment=$hermesContactFragment)"

      companion object {
        /**
         * The fragment entry has no conditions (null), so the fragment is read for every node.
         */
        private val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
            )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The fragment is read from the same JSON object as the node; if the reader returns
          // null, the !! throws.
          val hermesContactFragment = reader.readFragment<HermesContactFragment>(FIELDS[0]) {
            HermesContactFragment(it)
          }!!
          return Fragments(hermesContactFragment)
        }
      }
    }

    companion object {
      /**
       * Only the first entry is used by invoke; the fragment is read through Fragments' own
       * FIELDS.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
          )

      operator fun invoke(reader: ResponseReader): Node {
        val __typename = reader.readString(FIELDS[0])!!
        // Fragments reads from the same reader, so the node's fields and the fragment's fields
        // come from one object in the reply.
        val fragments = Fragments(reader)
        return Node(__typename, fragments)
      }
    }
  }

  companion object {
    /**
     * A bare $ would start a Kotlin string template, so each one is written as ${'$'}; trimMargin
     * drops the leading "|" margins and minify compacts the text. The fragment definition is part
     * of the same document because the query uses ... HermesContactFragment, and both must be sent
     * together.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query getHermesContacts(${'$'}owner: ContactOwner, ${'$'}filters: HermesContactsQueryFilter, ${'$'}order: HermesContactsQueryOrdering, ${'$'}first: Int, ${'$'}last: Int, ${'$'}before: String, ${'$'}after: String) {
        |  hermesContactsQuery(owner: ${'$'}owner, order: ${'$'}order, filters: ${'$'}filters, first: ${'$'}first, last: ${'$'}last, before: ${'$'}before, after: ${'$'}after) {
        |    __typename
        |    filteredTotal
        |    pageInfo {
        |      __typename
        |      startCursor
        |      endCursor
        |      hasNextPage
        |      hasPreviousPage
        |    }
        |    nodes {
        |      __typename
        |      ... HermesContactFragment
        |    }
        |  }
        |}
        |fragment HermesContactFragment on HermesContact {
        |  __typename
        |  guid
        |  cellPhone
        |  createdAt
        |  updatedAt
        |  lastName
        |  homePhone
        |  workPhone
        |  email
        |  firstName
        |  connection {
        |    __typename
        |    createdAt
        |    crmContactId
        |    snContactGuid
        |    crmContactVendor
        |    guid
        |    snContactType
        |    snOwnerGuid
        |    snOwnerType
        |    updatedAt
        |  }
        |}
    """.trimMargin("|")
    )

    private const val OPERATION_ID: String = "3aa3db55d0e7144987167f137958ba8c5dade85549905333d317965a0d5c8178"

    /**
     * Returned by name(); it matches the operation name written in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getHermesContacts"
    }
  }

  /**
   * Every parse overload ends here; the shared parser uses this operation's responseFieldMapper to
   * build Data and returns it inside an Apollo Response.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are copied into an okio Buffer so they can be read as a BufferedSource.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * The no-adapter overloads use ScalarTypeAdapters.DEFAULT, which has no custom scalar adapters.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full query text and never asks for persisted-query handling.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same as the overload above, with the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
