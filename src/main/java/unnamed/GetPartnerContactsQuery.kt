/*
 * Builds the getPartnerContacts request for one page of partners under servicer_profile and maps
 * the reply through nested types. Data holds Contacts (the aliased servicer_profile), which holds
 * Contacts1 (the aliased partners connection) with its count, its PageInfo and its Node list. Each
 * Node carries a PartnerFragment read from the same JSON object. first and after are always sent,
 * while before, nameStartsWith and order are sent only when defined. Equality, hashing and
 * toString are written by hand over the five constructor values. Each type's FIELDS array is
 * indexed by both its marshaller and its invoke, so the two must keep the same order.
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
 * The signed-in loan officer's partners, a page of [first] after the cursor [after], whose names start
 * with [nameStartsWith], in the [order] given; each node is a [fragment.PartnerFragment].
 */
class GetPartnerContactsQuery(
  val first: Int,
  val after: String,
  val before: Input<String> = Input.absent(),
  val nameStartsWith: Input<String> = Input.absent(),
  val order: Input<String> = Input.absent()
) : Query<GetPartnerContactsQuery.Data, GetPartnerContactsQuery.Data, Operation.Variables> {

  /**
   * The map form and the written body must stay in step, with the same names, the same defined
   * checks and the same order.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // An absent Input leaves its variable out; a defined one is sent, null included.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      // first and after are non-null constructor values, sent with every request to match Int! and
      // String! in the document. The LinkedHashMap keeps insertion order, so the required
      // variables come first and the optional ones follow in declaration order.
      this["first"] = this@GetPartnerContactsQuery.first
      this["after"] = this@GetPartnerContactsQuery.after
      if (this@GetPartnerContactsQuery.before.defined) this["before"] = this@GetPartnerContactsQuery.before.value
      if (this@GetPartnerContactsQuery.nameStartsWith.defined) this["nameStartsWith"] = this@GetPartnerContactsQuery.nameStartsWith.value
      if (this@GetPartnerContactsQuery.order.defined) this["order"] = this@GetPartnerContactsQuery.order.value
    }

    // Writes first as an Int and the rest as plain strings, so none of them passes through a
    // custom scalar adapter.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeInt("first", this@GetPartnerContactsQuery.first)
      writer.writeString("after", this@GetPartnerContactsQuery.after)
      if (this@GetPartnerContactsQuery.before.defined) writer.writeString("before", this@GetPartnerContactsQuery.before.value)
      if (this@GetPartnerContactsQuery.nameStartsWith.defined) writer.writeString("nameStartsWith", this@GetPartnerContactsQuery.nameStartsWith.value)
      if (this@GetPartnerContactsQuery.order.defined) writer.writeString("order", this@GetPartnerContactsQuery.order.value)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  /**
   * Each reply starts at Data.invoke, which reads down through Contacts, Contacts1, PageInfo and
   * Node in turn.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * This overload does the work. The next one fixes autoPersistQueries to false and
   * withQueryDocument to true, and the no-argument one also fixes ScalarTypeAdapters.DEFAULT.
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

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
    composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a new Buffer and parses them as a stream, ending in the same parser as the
   * source overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Two queries with the same five constructor values are equal, whatever their variables objects
   * hold. hashCode below hashes the same five values, so equal queries hash alike.
   */
  override fun equals(other: Any?): Boolean =
    this === other || (other is GetPartnerContactsQuery && first == other.first && after == other.after && before == other.before && nameStartsWith == other.nameStartsWith && order == other.order)

  /**
   * List.hashCode starts at 1 and, for each element in turn, multiplies by 31 and adds that
   * element's hash. Swapping two values therefore usually changes the result.
   */
  override fun hashCode(): Int = listOf<Any?>(first, after, before, nameStartsWith, order).hashCode()

  override fun toString(): String = "GetPartnerContactsQuery(first=$first, after=$after, before=$before, nameStartsWith=$nameStartsWith, order=$order)"

  data class Data(
    val contacts: Contacts?
  ) : Operation.Data {
    /**
     * A null contacts is written as a null object.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], contacts?.marshaller())
    }

    companion object {
      /**
       * contacts is the response alias for servicer_profile, which is fetched with no arguments
       * and may be null.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("contacts", "servicer_profile", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readObject<Contacts>(FIELDS[0]) { Contacts(it) }
      )
    }
  }

  /**
   * The servicer profile object; its contacts field holds the partner connection.
   */
  data class Contacts(
    val __typename: String,
    val contacts: Contacts1?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], contacts?.marshaller())
    }

    companion object {
      /**
       * Each partners argument takes its value from a variable. The argument is called
       * name_starts_with while its variable is nameStartsWith. An absent optional variable is left
       * out of the request, so that argument gets no value.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("contacts", "partners", mapOf("first" to mapOf("kind" to "Variable", "variableName" to "first"), "after" to mapOf("kind" to "Variable", "variableName" to "after"), "name_starts_with" to mapOf("kind" to "Variable", "variableName" to "nameStartsWith"), "order" to mapOf("kind" to "Variable", "variableName" to "order"), "before" to mapOf("kind" to "Variable", "variableName" to "before")), true, null)
      )

      /**
       * The !! makes a reply without __typename throw here. A null partners connection becomes
       * contacts = null.
       */
      operator fun invoke(reader: ResponseReader): Contacts = Contacts(
          reader.readString(FIELDS[0])!!,
          reader.readObject<Contacts1>(FIELDS[1]) { Contacts1(it) }
      )
    }
  }

  /**
   * One page of the partner connection, holding the total count, the page info and the node list.
   */
  data class Contacts1(
    val __typename: String,
    val totalCount: Int,
    val pageInfo: PageInfo,
    val nodes: List<Node?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeInt(FIELDS[1], totalCount)
      writer.writeObject(FIELDS[2], pageInfo.marshaller())
      // A null nodes list reaches the lambda as null and writes no items. A null item is written
      // as a null object, which keeps the list positions intact.
      writer.writeList(FIELDS[3], nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * totalCount and pageInfo are declared non-null here, and invoke below asserts both.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("totalCount", "totalCount", null, false, null),
          ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
          ResponseField.forList("nodes", "nodes", null, true, null)
      )

      /**
       * readString, readInt and the pageInfo readObject all end in !!, so a null __typename,
       * totalCount or pageInfo throws. nodes, and each node in it, may be null.
       */
      operator fun invoke(reader: ResponseReader): Contacts1 = Contacts1(
          reader.readString(FIELDS[0])!!,
          reader.readInt(FIELDS[1])!!,
          reader.readObject<PageInfo>(FIELDS[2]) { PageInfo(it) }!!,
          reader.readList<Node>(FIELDS[3]) { item -> item.readObject<Node> { Node(it) } }
      )
    }
  }

  /**
   * endCursor is nullable while the constructor's after is not, so a null endCursor cannot be
   * passed on as after as it stands.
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
       * hasNextPage is asserted non-null, and endCursor passes through as read.
       */
      operator fun invoke(reader: ResponseReader): PageInfo = PageInfo(
          reader.readString(FIELDS[0])!!,
          reader.readString(FIELDS[1]),
          reader.readBoolean(FIELDS[2])!!
      )
    }
  }

  /**
   * A partner node whose typed fields live in Fragments, read from the same JSON object as
   * __typename.
   */
  data class Node(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // The fragment's fields go into the same writer, so they sit beside __typename and not under
      // a nested key.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      /**
       * FIELDS[1] only marks the fragment spread. invoke reads FIELDS[0] itself and hands the
       * whole reader to Fragments.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forFragment("__typename", "__typename", null)
      )

      operator fun invoke(reader: ResponseReader): Node = Node(
          reader.readString(FIELDS[0])!!,
          Fragments(reader)
      )
    }

    /** The named fragments spread on this object, read from the same response object. */
    data class Fragments(
      val partner: fragment.PartnerFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(partner.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The !! makes a null fragment result throw, so every Node needs a PartnerFragment.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
            reader.readFragment<fragment.PartnerFragment>(FIELDS[0]) { fragment.PartnerFragment.parse(it) }!!
        )
      }
    }
  }

  companion object {
    /**
     * The raw string uses ${'$'} for each variable sign, since a bare $ would start a Kotlin
     * template. trimMargin strips everything up to each |, and the minifier then compacts the
     * text. PartnerFragment is defined inside this document, and GetPartnerQuery carries its own
     * copy of the same selection.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query getPartnerContacts(${'$'}first: Int!, ${'$'}after: String!, ${'$'}before: String, ${'$'}nameStartsWith: String, ${'$'}order: String) {
        |  contacts: servicer_profile {
        |    __typename
        |    contacts: partners(first: ${'$'}first, after: ${'$'}after, name_starts_with: ${'$'}nameStartsWith, order: ${'$'}order, before: ${'$'}before) {
        |      __typename
        |      totalCount
        |      pageInfo {
        |        __typename
        |        endCursor
        |        hasNextPage
        |      }
        |      nodes {
        |        __typename
        |        ...PartnerFragment
        |      }
        |    }
        |  }
        |}
        |fragment PartnerFragment on Partner {
        |  __typename
        |  id
        |  guid
        |  title
        |  name
        |  last_name
        |  phone
        |  unformatted_phone
        |  unformatted_office_phone
        |  servicer_activation_code {
        |    __typename
        |    short_url
        |    id
        |  }
        |  formatted_address
        |  email
        |  website
        |  bio
        |  license
        |  profile_file_name
        |  street1
        |  street2
        |  city
        |  state
        |  profile_img_url
        |  header_img_url
        |  zip
        |  primary_contact
        |  send_install_notifications
        |  email_milestone_progress
        |  push_milestone_progress
        |  push_document_upload_notification
        |  enrollment_status
        |  servicer_profile {
        |    __typename
        |    id
        |    guid
        |    effective_company_name
        |  }
        |}
      """.trimMargin("|")
    )

    /** Sent in place of the document when queries are persisted; it goes with QUERY_DOCUMENT. */
    private const val OPERATION_ID: String = "e760334b07ee163e3af3c6688aca4ca743cc6642db3d170bfce268b8f31b5474"

    /**
     * Matches the operation name after the query keyword in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getPartnerContacts"
    }
  }
}
