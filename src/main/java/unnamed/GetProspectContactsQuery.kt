/*
 * Builds one paged read of prospects for the Apollo runtime: the four constructor values become
 * request variables, and composeRequestBody packs them with the minified document and OPERATION_ID
 * into a request body. On the way back, parse hands the response to SimpleOperationResponseParser,
 * which calls responseFieldMapper. From there each model's companion invoke builds its object from
 * the reader, going down from Data to Contacts, PageInfo and Node. Each model reads and writes by
 * position in its own FIELDS array, so invoke and marshaller must agree with that array.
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
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import app.loan.model.FieldDataType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The signed-in loan officer's prospects (leads not yet borrowers), a page of [first] after the cursor
 * [after], whose names start with [nameStartsWith], in the [order] given.
 */
class GetProspectContactsQuery(
  val first: Int,
  val after: String,
  val nameStartsWith: Input<String> = Input.absent(),
  val order: Input<String> = Input.absent()
) : Query<GetProspectContactsQuery.Data, GetProspectContactsQuery.Data, Operation.Variables> {

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // An absent Input leaves its variable out; a defined one is sent, null included.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      // Keys must match the variableName entries in Data.FIELDS and the $ names in QUERY_DOCUMENT.
      // Example: first = 20, after = "c1", nameStartsWith = Input.fromNullable("Ma") and order
      // left absent give {first=20, after=c1, nameStartsWith=Ma} in that insertion order.
      this["first"] = this@GetProspectContactsQuery.first
      this["after"] = this@GetProspectContactsQuery.after
      if (this@GetProspectContactsQuery.nameStartsWith.defined) this["nameStartsWith"] = this@GetProspectContactsQuery.nameStartsWith.value
      if (this@GetProspectContactsQuery.order.defined) this["order"] = this@GetProspectContactsQuery.order.value
    }

    // Writes the same variables as valueMap, under the same defined checks, into the request
    // body's variables object; adding or renaming a variable means changing both methods and
    // QUERY_DOCUMENT together.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeInt("first", this@GetProspectContactsQuery.first)
      writer.writeString("after", this@GetProspectContactsQuery.after)
      if (this@GetProspectContactsQuery.nameStartsWith.defined) writer.writeString("nameStartsWith", this@GetProspectContactsQuery.nameStartsWith.value)
      if (this@GetProspectContactsQuery.order.defined) writer.writeString("order", this@GetProspectContactsQuery.order.value)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  /**
   * The parser calls this with a reader over the top-level data object, and Data.invoke starts the
   * walk down the tree from there.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Delegates to the library composer, which writes the operation name and variables;
   * autoPersistQueries adds the persisted-query extension keyed by OPERATION_ID, and
   * withQueryDocument decides whether the document text goes in too.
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
   * Default body: no persisted-query extension and the full document included, so the server needs
   * no earlier copy of the query.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
    composeRequestBody(false, true, scalarTypeAdapters)

  /**
   * Same as the overload above with ScalarTypeAdapters.DEFAULT; callers with their own scalar
   * mappings must use the overload that takes adapters.
   */
  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * Parses the JSON response, including its errors list, and builds Data through
   * responseFieldMapper; reading failures surface as IOException.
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
   * Two queries with the same page size, cursor, prefix and order are equal; the Input fields
   * compare through Input's own equals.
   */
  override fun equals(other: Any?): Boolean =
    this === other || (other is GetProspectContactsQuery && first == other.first && after == other.after && nameStartsWith == other.nameStartsWith && order == other.order)

  override fun hashCode(): Int = listOf<Any?>(first, after, nameStartsWith, order).hashCode()

  override fun toString(): String = "GetProspectContactsQuery(first=$first, after=$after, nameStartsWith=$nameStartsWith, order=$order)"

  /**
   * Root of the result; contacts is null when the response carries null for the aliased field.
   */
  data class Data(
    val contacts: Contacts?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], contacts?.marshaller())
    }

    companion object {
      /**
       * contacts is the response name (the alias in QUERY_DOCUMENT) and prospects is the schema
       * field; each argument entry ties a schema argument to the variable feeding it, so
       * name_starts_with takes nameStartsWith. The true marks the field nullable.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("contacts", "prospects", mapOf("first" to mapOf("kind" to "Variable", "variableName" to "first"), "after" to mapOf("kind" to "Variable", "variableName" to "after"), "name_starts_with" to mapOf("kind" to "Variable", "variableName" to "nameStartsWith"), "order" to mapOf("kind" to "Variable", "variableName" to "order")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readObject<Contacts>(FIELDS[0]) { Contacts(it) }
      )
    }
  }

  /**
   * One page of results: totalCount and pageInfo are required, while nodes may be null as a list
   * and may also contain null items.
   */
  data class Contacts(
    val __typename: String,
    val totalCount: Int,
    val pageInfo: PageInfo,
    val nodes: List<Node?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeInt(FIELDS[1], totalCount)
      writer.writeObject(FIELDS[2], pageInfo.marshaller())
      writer.writeList(FIELDS[3], nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * marshaller and invoke both index this array by position, so adding a field means checking
       * every later index in both places.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("totalCount", "totalCount", null, false, null),
          ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
          ResponseField.forList("nodes", "nodes", null, true, null)
      )

      /**
       * The !! calls turn a null __typename, totalCount or pageInfo into a NullPointerException
       * because those fields are declared non-null; nodes keeps nulls at both levels.
       */
      operator fun invoke(reader: ResponseReader): Contacts = Contacts(
          reader.readString(FIELDS[0])!!,
          reader.readInt(FIELDS[1])!!,
          reader.readObject<PageInfo>(FIELDS[2]) { PageInfo(it) }!!,
          reader.readList<Node>(FIELDS[3]) { item -> item.readObject<Node> { Node(it) } }
      )
    }
  }

  /**
   * endCursor may be null while the query's after is a non-null String, so a caller must check it
   * before reusing it as the next cursor.
   */
  data class PageInfo(
    val __typename: String,
    val endCursor: String?,
    val hasNextPage: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], endCursor)
      writer.writeBoolean(FIELDS[2], hasNextPage)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("endCursor", "endCursor", null, true, null),
          ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): PageInfo = PageInfo(
          reader.readString(FIELDS[0])!!,
          reader.readString(FIELDS[1]),
          reader.readBoolean(FIELDS[2])!!
      )
    }
  }

  /**
   * One prospect: __typename, id and guid are required and the other six fields may be null; the
   * property names are camelCase forms of the snake_case keys in FIELDS.
   */
  data class Node(
    val __typename: String,
    val id: String,
    val guid: String,
    val firstName: String?,
    val lastName: String?,
    val fullName: String?,
    val email: String?,
    val phone: String?,
    val createdAt: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
      writer.writeString(FIELDS[3], firstName)
      writer.writeString(FIELDS[4], lastName)
      writer.writeString(FIELDS[5], fullName)
      writer.writeString(FIELDS[6], email)
      writer.writeString(FIELDS[7], phone)
      writer.writeString(FIELDS[8], createdAt)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
          ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
          ResponseField.forString("first_name", "first_name", null, true, null),
          ResponseField.forString("last_name", "last_name", null, true, null),
          ResponseField.forString("full_name", "full_name", null, true, null),
          ResponseField.forString("email", "email", null, true, null),
          ResponseField.forString("phone", "phone", null, true, null),
          ResponseField.forString("created_at", "created_at", null, true, null)
      )

      /**
       * id and guid are decoded by readCustomType with the adapters given to parse, then !! makes
       * a null for either throw; the remaining six fields are taken as read, null included.
       */
      operator fun invoke(reader: ResponseReader): Node = Node(
          reader.readString(FIELDS[0])!!,
          reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
          reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField)!!,
          reader.readString(FIELDS[3]),
          reader.readString(FIELDS[4]),
          reader.readString(FIELDS[5]),
          reader.readString(FIELDS[6]),
          reader.readString(FIELDS[7]),
          reader.readString(FIELDS[8])
      )
    }
  }

  companion object {
    /**
     * Built once when the companion loads: trimMargin drops everything up to each |, each ${'$'}
     * yields a literal $ that Kotlin would otherwise read as a template, and the minifier then
     * collapses the whitespace.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query getProspectContacts(${'$'}first: Int!, ${'$'}after: String!, ${'$'}nameStartsWith: String, ${'$'}order: String) {
        |  contacts: prospects(first: ${'$'}first, after: ${'$'}after, name_starts_with: ${'$'}nameStartsWith, order: ${'$'}order) {
        |    __typename
        |    totalCount
        |    pageInfo {
        |      __typename
        |      endCursor
        |      hasNextPage
        |    }
        |    nodes {
        |      __typename
        |      id
        |      guid
        |      first_name
        |      last_name
        |      full_name
        |      email
        |      phone
        |      created_at
        |    }
        |  }
        |}
      """.trimMargin("|")
    )

    /** Sent in place of the document when queries are persisted; it goes with QUERY_DOCUMENT. */
    private const val OPERATION_ID: String = "d92dcd6b9522ce803dca33eb272c4a925ae181a11e3f16f47ae507c43868004d"

    /**
     * name() returns a fixed string equal to the operation name declared in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getProspectContacts"
    }
  }
}
