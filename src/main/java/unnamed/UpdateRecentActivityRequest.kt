/*
 * Builds the updateRecentActivity request from a contact id and type and reads back a success
 * flag. The two values become the variables, with contact_id sent as the custom ID type, and the
 * composer pairs them with QUERY_DOCUMENT and OPERATION_ID. The shorter composeRequestBody and
 * parse overloads all funnel into one three-argument compose and one source-based parse. Being a
 * plain class, it defines equals, hashCode and toString itself over the two constructor values.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Mutation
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
 * Records that the user just acted on a contact ([contact_type] "app_user" or "prospect"), so it
 * heads their recent contacts.
 */
class UpdateRecentActivityRequest(
  val contact_id: String,
  val contact_type: String
) : Mutation<UpdateRecentActivityRequest.Data, UpdateRecentActivityRequest.Data, Operation.Variables> {

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // An absent Input leaves its variable out; a defined one is sent, null included.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      // LinkedHashMap keeps insertion order, so contact_id is listed before contact_type, the same
      // order as in QUERY_DOCUMENT.
      this["contact_id"] = this@UpdateRecentActivityRequest.contact_id
      this["contact_type"] = this@UpdateRecentActivityRequest.contact_type
    }

    // The qualified this@UpdateRecentActivityRequest names the outer instance, since inside this
    // anonymous object a bare this is the Variables object.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("contact_id", FieldDataType.ID, this@UpdateRecentActivityRequest.contact_id)
      writer.writeString("contact_type", this@UpdateRecentActivityRequest.contact_type)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun wrapData(data: Data?): Data? = data

  /**
   * Data(it) resolves to the companion's invoke, as the argument is a ResponseReader.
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
   * Delegates with no persisted-query request and with the query text included. The no-argument
   * form below adds the default adapters, so all three overloads end in the same compose call.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
    composeRequestBody(false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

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
   * Two instances are equal when both contact_id and contact_type match; the variables object is
   * not compared.
   */
  override fun equals(other: Any?): Boolean =
    this === other || (other is UpdateRecentActivityRequest && contact_id == other.contact_id && contact_type == other.contact_type)

  /**
   * Hashes the two values as a list, so equal instances hash alike. List hashing gives 31 * (31 +
   * h(contact_id)) + h(contact_type).
   */
  override fun hashCode(): Int = listOf<Any?>(contact_id, contact_type).hashCode()

  override fun toString(): String = "UpdateRecentActivityRequest(contact_id=$contact_id, contact_type=$contact_type)"

  data class Data(
    val updateRecentActivity: UpdateRecentActivity?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], updateRecentActivity?.marshaller())
    }

    companion object {
      /**
       * The argument map binds contact_id and contact_type to the variables of the same names, as
       * the document does. Apollo's normalized cache keys the field by these arguments.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("updateRecentActivity", "updateRecentActivity", mapOf("contact_id" to mapOf("kind" to "Variable", "variableName" to "contact_id"), "contact_type" to mapOf("kind" to "Variable", "variableName" to "contact_type")), true, null)
      )

      /**
       * A null updateRecentActivity in the answer gives Data(null), as the field is nullable.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          reader.readObject<UpdateRecentActivity>(FIELDS[0]) { UpdateRecentActivity(it) }
      )
    }
  }

  data class UpdateRecentActivity(
    val __typename: String,
    val success: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeBoolean(FIELDS[1], success)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("success", "success", null, false, null)
      )

      /**
       * Both fields are non-null in FIELDS, so a null __typename or success throws
       * NullPointerException at !!.
       */
      operator fun invoke(reader: ResponseReader): UpdateRecentActivity = UpdateRecentActivity(
          reader.readString(FIELDS[0])!!,
          reader.readBoolean(FIELDS[1])!!
      )
    }
  }

  companion object {
    /**
     * trimMargin drops everything up to and including each line's |, and it removes the blank
     * first and last lines. ${'$'} writes a literal dollar into the raw string.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |mutation updateRecentActivity(${'$'}contact_id: ID!, ${'$'}contact_type: String!) {
        |  updateRecentActivity(contact_id: ${'$'}contact_id, contact_type: ${'$'}contact_type) {
        |    __typename
        |    success
        |  }
        |}
      """.trimMargin("|")
    )

    /** Sent in place of the document when queries are persisted; it goes with QUERY_DOCUMENT. */
    private const val OPERATION_ID: String = "2cc19e72a8af055a496dfb6269e7d62d11cb14d4ae1db6efe56f3d52c253fdc5"

    /**
     * Its name must equal the operation name in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "updateRecentActivity"
    }
  }
}
