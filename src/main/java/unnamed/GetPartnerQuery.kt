/*
 * Builds the getPartner request for one partner by id and maps its reply. Data holds a nullable
 * Partner whose typed fields come from fragment.PartnerFragment, parsed from the same JSON object
 * as its __typename. partnerId is the only variable; it is always sent and is written into the
 * body as the custom scalar FieldDataType.ID. Equality and hashing follow partnerId alone. The
 * nested types, FIELDS arrays, parse overloads and composeRequestBody overloads use the same
 * pattern as GetPartnerContactsQuery.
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
 * One partner by id, as a [fragment.PartnerFragment].
 */
class GetPartnerQuery(
  val partnerId: String
) : Query<GetPartnerQuery.Data, GetPartnerQuery.Data, Operation.Variables> {

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // An absent Input leaves its variable out; a defined one is sent, null included.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      // The map holds the raw String, while the marshaller below encodes it through the ID scalar
      // adapter.
      this["partnerId"] = this@GetPartnerQuery.partnerId
    }

    // writeCustom looks up the adapter for FieldDataType.ID in the ScalarTypeAdapters given to
    // composeRequestBody, so how partnerId is encoded depends on that set. The no-argument
    // overloads pass ScalarTypeAdapters.DEFAULT.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("partnerId", FieldDataType.ID, this@GetPartnerQuery.partnerId)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  /**
   * Replies enter at Data.invoke, which reads partner and then its fragment.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * This overload does the work. The next one fixes autoPersistQueries to false and
   * withQueryDocument to true, and the no-argument one also uses ScalarTypeAdapters.DEFAULT.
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
   * Wraps the bytes in a new Buffer and parses them as a stream.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
    parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Two queries for the same partnerId are equal. hashCode is the hash of a one-element list, 31 +
   * partnerId.hashCode(), so equal queries hash alike.
   */
  override fun equals(other: Any?): Boolean =
    this === other || (other is GetPartnerQuery && partnerId == other.partnerId)

  override fun hashCode(): Int = listOf<Any?>(partnerId).hashCode()

  override fun toString(): String = "GetPartnerQuery(partnerId=$partnerId)"

  data class Data(
    val partner: Partner?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], partner?.marshaller())
    }

    companion object {
      /**
       * The partner field takes its id argument from the partnerId variable and may be null, in
       * which case Data.partner is null.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("partner", "partner", mapOf("id" to mapOf("kind" to "Variable", "variableName" to "partnerId")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readObject<Partner>(FIELDS[0]) { Partner(it) }
      )
    }
  }

  data class Partner(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // Fragment fields go into the same writer, beside __typename.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      /**
       * FIELDS[1] marks the fragment spread. invoke reads only __typename itself and passes the
       * reader on to Fragments.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forFragment("__typename", "__typename", null)
      )

      operator fun invoke(reader: ResponseReader): Partner = Partner(
          reader.readString(FIELDS[0])!!,
          Fragments(reader)
      )
    }

    /** The named fragments spread on this object, read from the same response object. */
    data class Fragments(
      val partnerFragment: fragment.PartnerFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(partnerFragment.marshaller())
      }

      companion object {
        private val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The !! turns a null fragment result into a NullPointerException.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
            reader.readFragment<fragment.PartnerFragment>(FIELDS[0]) { fragment.PartnerFragment.parse(it) }!!
        )
      }
    }
  }

  companion object {
    /**
     * This PartnerFragment text is a separate copy from the one in GetPartnerContactsQuery.
     * Editing the selection in one file leaves the other query asking for the fields it had.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query getPartner(${'$'}partnerId: ID!) {
        |  partner(id: ${'$'}partnerId) {
        |    __typename
        |    ...PartnerFragment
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
    private const val OPERATION_ID: String = "14b8772f54142c3ba18573edec6695eefd0f263dca744d85f5fd8ed8b7bd6993"

    /**
     * Matches the operation name in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getPartner"
    }
  }
}
