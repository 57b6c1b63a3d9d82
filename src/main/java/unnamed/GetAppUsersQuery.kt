/*
 * Builds and decodes one paged GraphQL request for app_users, aliased to contacts, that returns a
 * total count, cursor page info and a list of user nodes. The six constructor values become
 * variables in two forms: valueMap and the input marshaller both skip nameStartsWith, order and
 * searchColumns when their Input is absent. The Data FIELDS entry maps each server argument to its
 * variable name. parse passes the bytes to SimpleOperationResponseParser, which calls
 * responseFieldMapper and builds Data, Contacts, PageInfo and each Node through their companion
 * invoke functions. Each type's marshaller writes its fields back in the same FIELDS order it
 * reads them.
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
 * The app users (borrowers with the app) of the loan officer whose servicer profile guid is [restrictions],
 * a page of [first] after [after], matching [nameStartsWith] in the [searchColumns], in the [order] given.
 */
class GetAppUsersQuery(
  val first: Int,
  val after: String,
  val nameStartsWith: Input<String> = Input.absent(),
  val order: Input<String> = Input.absent(),
  val searchColumns: Input<List<String>> = Input.absent(),
  val restrictions: String
) : Query<GetAppUsersQuery.Data, GetAppUsersQuery.Data, Operation.Variables> {

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // An absent Input leaves its variable out; a defined one is sent, null included.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      // Insertion order follows the variable list; for example, first=20, after="c1", only
      // nameStartsWith defined as "Jo" and restrictions="r9" give {first=20, after=c1,
      // nameStartsWith=Jo, restrictions=r9}.
      this["first"] = this@GetAppUsersQuery.first
      this["after"] = this@GetAppUsersQuery.after
      if (this@GetAppUsersQuery.nameStartsWith.defined) this["nameStartsWith"] = this@GetAppUsersQuery.nameStartsWith.value
      if (this@GetAppUsersQuery.order.defined) this["order"] = this@GetAppUsersQuery.order.value
      if (this@GetAppUsersQuery.searchColumns.defined) this["searchColumns"] = this@GetAppUsersQuery.searchColumns.value
      // restrictions is always sent; it fills the servicer_profile_guid argument, as both the Data
      // FIELDS entry and QUERY_DOCUMENT show.
      this["restrictions"] = this@GetAppUsersQuery.restrictions
    }

    // Writes the same variables as valueMap, in the same order, but typed: an Int, Strings, a list
    // of strings, and the ID custom type for restrictions.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeInt("first", this@GetAppUsersQuery.first)
      writer.writeString("after", this@GetAppUsersQuery.after)
      if (this@GetAppUsersQuery.nameStartsWith.defined) writer.writeString("nameStartsWith", this@GetAppUsersQuery.nameStartsWith.value)
      if (this@GetAppUsersQuery.order.defined) writer.writeString("order", this@GetAppUsersQuery.order.value)
      // A defined Input holding null makes let return null, so null is written for searchColumns;
      // a list such as [first_name, last_name] is written item by item as two strings.
      if (this@GetAppUsersQuery.searchColumns.defined) writer.writeList("searchColumns", this@GetAppUsersQuery.searchColumns.value?.let { value -> InputFieldWriter.ListWriter { listItemWriter -> value.forEach { listItemWriter.writeString(it) } } })
      // restrictions goes through the ID scalar adapter, matching $restrictions: ID! in the
      // document, while after is written as a plain String.
      writer.writeCustom("restrictions", FieldDataType.ID, this@GetAppUsersQuery.restrictions)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  /**
   * The parser hands this the reader on the top-level data object; Data(it) calls Data.invoke in
   * the companion.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun name(): OperationName = OPERATION_NAME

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
   * Sends the full document and does not ask for automatic persisted queries; the no-argument
   * overload below also adds ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
    composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an Okio Buffer so that the BufferedSource overload parses them; the
   * one-argument overloads use ScalarTypeAdapters.DEFAULT.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * All six constructor values take part, the same six that hashCode below combines.
   */
  override fun equals(other: Any?): Boolean =
    this === other || (other is GetAppUsersQuery && first == other.first && after == other.after && nameStartsWith == other.nameStartsWith && order == other.order && searchColumns == other.searchColumns && restrictions == other.restrictions)

  /**
   * Hashing a list of the same six values keeps hashCode in step with equals.
   */
  override fun hashCode(): Int = listOf<Any?>(first, after, nameStartsWith, order, searchColumns, restrictions).hashCode()

  override fun toString(): String = "GetAppUsersQuery(first=$first, after=$after, nameStartsWith=$nameStartsWith, order=$order, searchColumns=$searchColumns, restrictions=$restrictions)"

  /**
   * contacts is null when the server returns null for the aliased app_users field, which is
   * declared nullable.
   */
  data class Data(
    val contacts: Contacts?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], contacts?.marshaller())
    }

    companion object {
      /**
       * The response name contacts is the alias in QUERY_DOCUMENT, while app_users is the server
       * field; each argument maps a server name to a variable, for example name_starts_with to
       * nameStartsWith and servicer_profile_guid to restrictions.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("contacts", "app_users", mapOf("first" to mapOf("kind" to "Variable", "variableName" to "first"), "after" to mapOf("kind" to "Variable", "variableName" to "after"), "name_starts_with" to mapOf("kind" to "Variable", "variableName" to "nameStartsWith"), "order" to mapOf("kind" to "Variable", "variableName" to "order"), "search_columns" to mapOf("kind" to "Variable", "variableName" to "searchColumns"), "servicer_profile_guid" to mapOf("kind" to "Variable", "variableName" to "restrictions")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readObject<Contacts>(FIELDS[0]) { Contacts(it) }
      )
    }
  }

  /**
   * One page of results: totalCount and pageInfo are required, while nodes may be null and may
   * hold null entries.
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
      // A null list is written as null and a null entry as a null object, which keeps the list's
      // length and positions.
      writer.writeList(FIELDS[3], nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("totalCount", "totalCount", null, false, null),
          ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
          ResponseField.forList("nodes", "nodes", null, true, null)
      )

      /**
       * Arguments follow FIELDS order; each !! throws NullPointerException when a required value
       * such as totalCount or pageInfo is missing.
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
   * Cursor state of the page: hasNextPage is required, while endCursor may be null.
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

      /**
       * endCursor is the only field read without !!, matching the nullable flag true in its FIELDS
       * entry.
       */
      operator fun invoke(reader: ResponseReader): PageInfo = PageInfo(
          reader.readString(FIELDS[0])!!,
          reader.readString(FIELDS[1]),
          reader.readBoolean(FIELDS[2])!!
      )
    }
  }

  /**
   * One app user row; only __typename, id and guid are required, and every other field may be
   * null.
   */
  data class Node(
    val __typename: String,
    val id: String,
    val guid: String,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val unformattedPhone: String?,
    val lastActivityAt: String?,
    val profileImgUrl: String?,
    val allowLoanAppAccess: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // The casts succeed because FIELDS[1] and FIELDS[2] are built with forCustomType, which
      // yields a CustomTypeField; the ID adapter turns the value back into JSON.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
      writer.writeString(FIELDS[3], firstName)
      writer.writeString(FIELDS[4], lastName)
      writer.writeString(FIELDS[5], email)
      writer.writeString(FIELDS[6], unformattedPhone)
      writer.writeString(FIELDS[7], lastActivityAt)
      writer.writeString(FIELDS[8], profileImgUrl)
      writer.writeBoolean(FIELDS[9], allowLoanAppAccess)
    }

    companion object {
      /**
       * invoke and marshaller both index this array, so adding or moving a field means changing
       * both index lists and the constructor call together; every response name must also appear
       * in the nodes selection of QUERY_DOCUMENT.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
          ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
          ResponseField.forString("first_name", "first_name", null, true, null),
          ResponseField.forString("last_name", "last_name", null, true, null),
          ResponseField.forString("email", "email", null, true, null),
          ResponseField.forString("unformatted_phone", "unformatted_phone", null, true, null),
          ResponseField.forString("last_activity_at", "last_activity_at", null, true, null),
          ResponseField.forString("profile_img_url", "profile_img_url", null, true, null),
          ResponseField.forBoolean("allow_loan_app_access", "allow_loan_app_access", null, true, null)
      )

      /**
       * id and guid pass through the ID scalar adapter and are read as String; a missing
       * __typename, id or guid throws NullPointerException at its !!.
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
          reader.readString(FIELDS[8]),
          reader.readBoolean(FIELDS[9])
      )
    }
  }

  companion object {
    /**
     * trimMargin strips each leading |, the minifier collapses whitespace, and ${'$'} writes a
     * literal $ that would otherwise start a template in this raw string.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query getAppUsers(${'$'}first: Int!, ${'$'}after: String!, ${'$'}nameStartsWith: String, ${'$'}order: String, ${'$'}searchColumns: [String], ${'$'}restrictions: ID!) {
        |  contacts: app_users(first: ${'$'}first, after: ${'$'}after, name_starts_with: ${'$'}nameStartsWith, order: ${'$'}order, search_columns: ${'$'}searchColumns, servicer_profile_guid: ${'$'}restrictions) {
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
        |      email
        |      unformatted_phone
        |      last_activity_at
        |      profile_img_url
        |      allow_loan_app_access
        |    }
        |  }
        |}
      """.trimMargin("|")
    )

    /** Sent in place of the document when queries are persisted; it goes with QUERY_DOCUMENT. */
    private const val OPERATION_ID: String = "bd679a1c010f0a68018d8916401bceaa9239e88acfe09cda4b9902339c0becf9"

    /**
     * Matches the operation name getAppUsers in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getAppUsers"
    }
  }
}
