/*
 * Fetches one HermesContact by its guid and decodes it into app.loan2.HermesContactFragment. guid
 * is the only variable and it is required; it is sent as an ID custom scalar. Data reads the
 * hermesContactQuery field under the alias hermesContact, and HermesContact hands the same reader
 * to Fragments, so the fragment reads its fields from that object. The marshallers follow the same
 * path to write the result back, and each shorter parse or composeRequestBody overload narrows to
 * its fullest form with default adapters and flags.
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
 * One contact of the lender's CRM connection (Hermes) by guid, as a HermesContactFragment.
 */
class GetHermesContactQuery(
  val guid: String
) : Query<GetHermesContactQuery.Data, GetHermesContactQuery.Data, Operation.Variables> {

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // An absent Input leaves its variable out; a defined one is sent, null included.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      // guid is a plain non-null String, not an Input, so it is always put in the map and always
      // written; there is no absent case here.
      this["guid"] = this@GetHermesContactQuery.guid
    }

    // writeCustom with FieldDataType.ID lets the scalar adapters encode the value, which matches
    // the $guid: ID! declaration in QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("guid", FieldDataType.ID, this@GetHermesContactQuery.guid)
    }
  }

  /**
   * OPERATION_ID is a fixed constant, so it must be replaced whenever the text of QUERY_DOCUMENT
   * changes.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  /**
   * The parser calls this on the data object, and Data.invoke reads its single aliased field.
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
   * Persisted queries are off and the document is included; the no-argument overload below adds
   * the default adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
    composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * The other parse overloads funnel here: a ByteString is written into a fresh Buffer, and a call
   * without adapters uses ScalarTypeAdapters.DEFAULT.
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
   * Equality depends only on guid, so two queries for the same contact compare equal.
   */
  override fun equals(other: Any?): Boolean =
    this === other || (other is GetHermesContactQuery && guid == other.guid)

  /**
   * A one-element list gives 31 * 1 + guid.hashCode(), which stays consistent with equals.
   */
  override fun hashCode(): Int = listOf<Any?>(guid).hashCode()

  override fun toString(): String = "GetHermesContactQuery(guid=$guid)"

  data class Data(
    val hermesContact: HermesContact?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], hermesContact?.marshaller())
    }

    companion object {
      /**
       * hermesContact is the alias for hermesContactQuery, whose guid argument binds to the guid
       * variable. The field is nullable, so a missing contact yields Data(null).
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("hermesContact", "hermesContactQuery", mapOf("guid" to mapOf("kind" to "Variable", "variableName" to "guid")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readObject<HermesContact>(FIELDS[0]) { HermesContact(it) }
      )
    }
  }

  data class HermesContact(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // The fragment's fields go into the same object right after __typename.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forFragment("__typename", "__typename", null)
      )

      /**
       * Fragments gets the same reader, not a nested one, because the fragment's fields sit
       * directly on this object.
       */
      operator fun invoke(reader: ResponseReader): HermesContact = HermesContact(
          reader.readString(FIELDS[0])!!,
          Fragments(reader)
      )
    }

    /** The named fragments spread on this object, read from the same response object. */
    data class Fragments(
      val hermesContactFragment: app.loan2.HermesContactFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(hermesContactFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The fragment result is forced with !!, so a null result throws NullPointerException
         * while the contact is being built.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
            reader.readFragment<app.loan2.HermesContactFragment>(FIELDS[0]) { app.loan2.HermesContactFragment(it) }!!
        )
      }
    }
  }

  companion object {
    /**
     * ${'$'} inserts a literal dollar sign, so $guid is not read as a Kotlin template. The inlined
     * fragment definition must list the fields that app.loan2.HermesContactFragment reads.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query getHermesContact(${'$'}guid: ID!) {
        |  hermesContact: hermesContactQuery(guid: ${'$'}guid) {
        |    __typename
        |    ...HermesContactFragment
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

    /** Sent in place of the document when queries are persisted; it goes with QUERY_DOCUMENT. */
    private const val OPERATION_ID: String = "944f932a4340080913ad7d41a4258e04f6fb368d9af32c2eeceea7e074317502"

    /**
     * Must match the operation name getHermesContact declared in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getHermesContact"
    }
  }
}
