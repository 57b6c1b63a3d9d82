/*
 * Sends the paged GraphQL query for external contacts, where each of the four variables is an
 * Input that may be left out. The query object turns those Inputs into the variable map and into
 * writer calls. It passes its document, name and id to the shared Apollo composer and parser. A
 * response is read from Data through Contacts, which carries a count, paging info and nodes, down
 * to Item, whose AsContact is filled only for items of type Contact. In every nested class, the
 * FIELDS array is indexed by both the reader and the marshaller, so its order is part of the
 * contract.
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
 * The contacts synced from the CRM of the owner [guid], a page of [first] after [after], matching
 * [searchText]; each node's item is a Contact ([AsContact]) or another searchable record.
 */
class ExternalContactsQuery(
  val guid: Input<String> = Input.absent(),
  val first: Input<Int> = Input.absent(),
  val after: Input<String> = Input.absent(),
  val searchText: Input<String> = Input.absent()
) : Query<ExternalContactsQuery.Data, ExternalContactsQuery.Data, Operation.Variables> {

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // An absent Input leaves its variable out; a defined one is sent, null included.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      // For example, ExternalContactsQuery(first = Input.fromNullable(20)) yields the map
      // {first=20}. guid, after and searchText stay out because their Inputs are absent.
      if (this@ExternalContactsQuery.guid.defined) this["guid"] = this@ExternalContactsQuery.guid.value
      if (this@ExternalContactsQuery.first.defined) this["first"] = this@ExternalContactsQuery.first.value
      if (this@ExternalContactsQuery.after.defined) this["after"] = this@ExternalContactsQuery.after.value
      if (this@ExternalContactsQuery.searchText.defined) this["searchText"] = this@ExternalContactsQuery.searchText.value
    }

    // This writes the same variables as valueMap, in the same order and under the same conditions.
    // guid goes through the ID scalar type, so the ScalarTypeAdapters chosen at compose time
    // decide its encoding.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@ExternalContactsQuery.guid.defined) writer.writeCustom("guid", FieldDataType.ID, this@ExternalContactsQuery.guid.value)
      if (this@ExternalContactsQuery.first.defined) writer.writeInt("first", this@ExternalContactsQuery.first.value)
      if (this@ExternalContactsQuery.after.defined) writer.writeString("after", this@ExternalContactsQuery.after.value)
      if (this@ExternalContactsQuery.searchText.defined) writer.writeString("searchText", this@ExternalContactsQuery.searchText.value)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  /**
   * Data's invoke operator receives the reader for the top-level data object and builds Contacts
   * and everything below it.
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
   * This overload defaults to sending the full QUERY_DOCUMENT, without persisted-query mode.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
    composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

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
   * All four Inputs take part in equality. Queries that differ only in after, such as two pages of
   * the same search, are therefore unequal.
   */
  override fun equals(other: Any?): Boolean =
    this === other || (other is ExternalContactsQuery && guid == other.guid && first == other.first && after == other.after && searchText == other.searchText)

  /**
   * The hash is built from the same four Inputs, in order, so it agrees with equals.
   */
  override fun hashCode(): Int = listOf<Any?>(guid, first, after, searchText).hashCode()

  override fun toString(): String = "ExternalContactsQuery(guid=$guid, first=$first, after=$after, searchText=$searchText)"

  data class Data(
    val contacts: Contacts?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], contacts?.marshaller())
    }

    companion object {
      /**
       * contacts is the alias for the server field external_contacts. The map ties the server
       * argument owner_guid to the guid variable and search_text to searchText, while first and
       * after keep their own names.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("contacts", "external_contacts", mapOf("owner_guid" to mapOf("kind" to "Variable", "variableName" to "guid"), "first" to mapOf("kind" to "Variable", "variableName" to "first"), "after" to mapOf("kind" to "Variable", "variableName" to "after"), "search_text" to mapOf("kind" to "Variable", "variableName" to "searchText")), true, null)
      )

      /**
       * A null contacts object leaves Data.contacts null, and nothing below it is read.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readObject<Contacts>(FIELDS[0]) { Contacts(it) }
      )
    }
  }

  /**
   * Holds the connection returned for the query: a count, paging info and the list of nodes.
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
      // pageInfo is non-null, so its marshaller is always called.
      writer.writeObject(FIELDS[2], pageInfo.marshaller())
      // Null entries in nodes are written as null objects, so list positions survive a write-back.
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
       * totalCount and pageInfo are required, so a null for either fails the parse on !!. nodes
       * may be null or contain null entries.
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
   * Holds the paging state for the page. Under the first/after/pageInfo cursor shape this query
   * uses, a later page is asked for by passing endCursor back as after while hasNextPage is true.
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
       * A null hasNextPage fails on !!, while a null endCursor is kept as null.
       */
      operator fun invoke(reader: ResponseReader): PageInfo = PageInfo(
          reader.readString(FIELDS[0])!!,
          reader.readString(FIELDS[1]),
          reader.readBoolean(FIELDS[2])!!
      )
    }
  }

  data class Node(
    val __typename: String,
    val item: Item?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // A null item is written as a null object.
      writer.writeObject(FIELDS[1], item?.marshaller())
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("item", "item", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Node = Node(
          reader.readString(FIELDS[0])!!,
          reader.readObject<Item>(FIELDS[1]) { Item(it) }
      )
    }
  }

  /**
   * Holds one item: its type name is read for every item, and the Contact fields only when the
   * type condition matches.
   */
  data class Item(
    val __typename: String,
    val asContact: AsContact?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // writeFragment merges the contact's fields into the item's own object instead of nesting
      // them. A null asContact adds nothing.
      writer.writeFragment(asContact?.marshaller())
    }

    companion object {
      /**
       * The fragment entry reuses __typename as its key and carries a type condition on Contact,
       * which readFragment checks before calling its block.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Contact"))))
      )

      /**
       * An item whose __typename is "Contact" gets an AsContact read from the same object. For any
       * other type, asContact is null.
       */
      operator fun invoke(reader: ResponseReader): Item = Item(
          reader.readString(FIELDS[0])!!,
          reader.readFragment<AsContact>(FIELDS[1]) { AsContact(it) }
      )
    }
  }

  /**
   * Holds the fields selected on Contact. Its shape mirrors ExternalContactQuery.AsContact, but it
   * is a separate type, so values of one cannot be passed where the other is expected.
   */
  data class AsContact(
    val __typename: String,
    val id: String,
    val guid: String,
    val name: String?,
    val lastName: String?,
    val email: String?,
    val phone: String?,
    val title: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // These casts hold only because FIELDS[1] and FIELDS[2] are made by forCustomType.
      // Reordering FIELDS would make them throw ClassCastException.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
      writer.writeString(FIELDS[3], name)
      writer.writeString(FIELDS[4], lastName)
      writer.writeString(FIELDS[5], email)
      writer.writeString(FIELDS[6], phone)
      writer.writeString(FIELDS[7], title)
    }

    companion object {
      /**
       * The response key last_name maps to lastName. Each key here must match the JSON key in the
       * response.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
          ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
          ResponseField.forString("name", "name", null, true, null),
          ResponseField.forString("last_name", "last_name", null, true, null),
          ResponseField.forString("email", "email", null, true, null),
          ResponseField.forString("phone", "phone", null, true, null),
          ResponseField.forString("title", "title", null, true, null)
      )

      /**
       * id and guid are converted by the adapter for FieldDataType.ID and must be non-null, or !!
       * throws. The five string fields may be null.
       */
      operator fun invoke(reader: ResponseReader): AsContact = AsContact(
          reader.readString(FIELDS[0])!!,
          reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
          reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField)!!,
          reader.readString(FIELDS[3]),
          reader.readString(FIELDS[4]),
          reader.readString(FIELDS[5]),
          reader.readString(FIELDS[6]),
          reader.readString(FIELDS[7])
      )
    }
  }

  companion object {
    /**
     * trimMargin strips each line up to the bar, and ${'$'} gives a literal dollar sign instead of
     * a Kotlin template. All four variables are nullable in the document, which matches the Inputs
     * being optional.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query externalContacts(${'$'}guid: ID, ${'$'}first: Int, ${'$'}after: String, ${'$'}searchText: String) {
        |  contacts: external_contacts(owner_guid: ${'$'}guid, first: ${'$'}first, after: ${'$'}after, search_text: ${'$'}searchText) {
        |    __typename
        |    totalCount
        |    pageInfo {
        |      __typename
        |      endCursor
        |      hasNextPage
        |    }
        |    nodes {
        |      __typename
        |      item {
        |        __typename
        |        ... on Contact {
        |          __typename
        |          id
        |          guid
        |          name
        |          last_name
        |          email
        |          phone
        |          title
        |        }
        |      }
        |    }
        |  }
        |}
      """.trimMargin("|")
    )

    /** Sent in place of the document when queries are persisted; it goes with QUERY_DOCUMENT. */
    private const val OPERATION_ID: String = "dabd66b2eecdec6030cf2fc9f33022ab68c58f5a655c7aeb4ed734a7beb2c6cf"

    private val OPERATION_NAME: OperationName = object : OperationName {
      // This must match the operation name externalContacts in QUERY_DOCUMENT.
      override fun name(): String = "externalContacts"
    }
  }
}
