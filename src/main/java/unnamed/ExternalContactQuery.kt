/*
 * Sends the GraphQL lookup for external contacts by a single required guid and reads the answer
 * back into typed objects. The query object holds the guid and exposes it as the only variable. It
 * passes its document, name and id to the shared Apollo composer and parser. A response is read
 * from Data through ExternalContact, Result and Node down to AsContact, which is filled only for
 * nodes whose type is Contact. Each nested class keeps a FIELDS array that both its reader and its
 * marshaller index by position, so the same shape can be parsed from JSON and written back out.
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
 * One CRM contact by guid; the results list holds it as its first node's Contact ([AsContact]).
 */
class ExternalContactQuery(
  val guid: String
) : Query<ExternalContactQuery.Data, ExternalContactQuery.Data, Operation.Variables> {

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // An absent Input leaves its variable out; a defined one is sent, null included.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      // guid is a non-null constructor value, so this key is always present. The document declares
      // the variable as ID!, which GraphQL treats as required.
      this["guid"] = this@ExternalContactQuery.guid
    }

    // The value is written through the ID scalar type, so the ScalarTypeAdapters given to
    // composeRequestBody decide how it is encoded.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("guid", FieldDataType.ID, this@ExternalContactQuery.guid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  /**
   * Parsing starts here. The library passes the reader for the top-level data object, and Data's
   * invoke operator builds the whole tree from it.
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
   * This overload defaults autoPersistQueries to false and withQueryDocument to true, so the body
   * carries the full QUERY_DOCUMENT instead of relying on OPERATION_ID alone.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
    composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are written into a fresh okio Buffer, so the BufferedSource overload does the actual
   * parsing with the same adapters.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Equality depends on guid alone, so two queries built for the same guid compare equal and hash
   * alike.
   */
  override fun equals(other: Any?): Boolean =
    this === other || (other is ExternalContactQuery && guid == other.guid)

  /**
   * listOf(guid).hashCode() follows the List contract, which gives 31 + guid.hashCode(). For guid
   * "a" (hash 97) that is 128.
   */
  override fun hashCode(): Int = listOf<Any?>(guid).hashCode()

  override fun toString(): String = "ExternalContactQuery(guid=$guid)"

  data class Data(
    val externalContact: ExternalContact?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], externalContact?.marshaller())
    }

    companion object {
      /**
       * externalContact is the alias used in QUERY_DOCUMENT and external_contact_search is the
       * server field. The argument map tells the library to take the field's guid argument from
       * the guid variable. The field is optional, so a null object leaves externalContact null.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("externalContact", "external_contact_search", mapOf("guid" to mapOf("kind" to "Variable", "variableName" to "guid")), true, null)
      )

      /**
       * readObject runs the block only for a non-null object. ExternalContact(it) then reads the
       * nested fields from that object's reader.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readObject<ExternalContact>(FIELDS[0]) { ExternalContact(it) }
      )
    }
  }

  data class ExternalContact(
    val __typename: String,
    val results: List<Result?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // Null entries in results are written as null objects, so positions in the list stay the
      // same as when they were read.
      writer.writeList(FIELDS[1], results) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("results", "results", null, true, null)
      )

      /**
       * __typename is declared non-null, so a null value makes !! throw NullPointerException and
       * the parse fails. results may itself be null or hold null entries.
       */
      operator fun invoke(reader: ResponseReader): ExternalContact = ExternalContact(
          reader.readString(FIELDS[0])!!,
          reader.readList<Result>(FIELDS[1]) { item -> item.readObject<Result> { Result(it) } }
      )
    }
  }

  data class Result(
    val __typename: String,
    val node: Node?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // node is optional, so a null node is written as a null object.
      writer.writeObject(FIELDS[1], node?.marshaller())
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("node", "node", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Result = Result(
          reader.readString(FIELDS[0])!!,
          reader.readObject<Node>(FIELDS[1]) { Node(it) }
      )
    }
  }

  /**
   * Holds one node of a result: its GraphQL type name and, only when that type is Contact, the
   * contact's fields.
   */
  data class Node(
    val __typename: String,
    val asContact: AsContact?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // writeFragment merges the contact's fields into this node's own object instead of nesting
      // them. When asContact is null, nothing beyond __typename is written.
      writer.writeFragment(asContact?.marshaller())
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Contact"))))
      )

      /**
       * A node whose __typename is "Contact" gets an AsContact read from the same object. For any
       * other type, readFragment yields null and asContact stays null.
       */
      operator fun invoke(reader: ResponseReader): Node = Node(
          reader.readString(FIELDS[0])!!,
          reader.readFragment<AsContact>(FIELDS[1]) { AsContact(it) }
      )
    }
  }

  /**
   * Holds the Contact fields selected in QUERY_DOCUMENT. id and guid are required IDs, and the
   * other five fields may be null.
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
      // These casts hold because FIELDS[1] and FIELDS[2] are built by forCustomType. Moving
      // entries in FIELDS would make them throw ClassCastException.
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
       * The response key last_name maps to lastName here. Each key in FIELDS must match the JSON
       * key in the response.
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
       * id and guid go through the adapter registered for FieldDataType.ID, and a null for either
       * fails on !!. The five string fields are kept as null when absent.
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
     * trimMargin strips each line up to the bar. ${'$'} writes a literal dollar sign, because a
     * bare $ would start a Kotlin string template. minify then reduces the whitespace before the
     * text is used.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query externalContact(${'$'}guid: ID!) {
        |  externalContact: external_contact_search(guid: ${'$'}guid) {
        |    __typename
        |    results {
        |      __typename
        |      node {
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
    private const val OPERATION_ID: String = "07cd5a9f5429ea6862e6059231576c1435baee69f3aedaa93c46a1874c9baee6"

    private val OPERATION_NAME: OperationName = object : OperationName {
      // This must match the operation name externalContact in QUERY_DOCUMENT.
      override fun name(): String = "externalContact"
    }
  }
}
