/*
 * Builds the mutation that saves one activity feed setting from an input object, and reads back
 * the stored setting and value. The single constructor argument is both the raw variable value
 * and, through its own marshaller, the serialized input. The reply goes from parse through
 * SimpleOperationResponseParser into Data, and from there into UpdateActivityFeedSetting. Readers
 * and marshallers address fields by FIELDS index, so FIELDS order must follow the selection in
 * QUERY_DOCUMENT.
 */
package unnamed

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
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
import app.loan.model.ActivityFeedSettingUpdateType

/**
 * Mutation that stores one loan task setting; answers the setting as stored.
 */
class MutateLoanTaskSettingsMutation(val update: ActivityFeedSettingUpdateType) : Mutation<MutateLoanTaskSettingsMutation.Data, MutateLoanTaskSettingsMutation.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Raw and wrapped data are the same type, so data is returned as is.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * The mapper delegates to the companion invoke of Data for each parsed reply.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * Lets the caller pick both flags; the overloads at the end fix them.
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

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Puts the input object itself under the key update, not its individual fields.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("update", update)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // Serializing the input is left to ActivityFeedSettingUpdateType's own marshaller, written
      // as a nested object.
      it.writeObject("update", update.marshaller())
    }
  }

  data class Data(val updateActivityFeedSetting: UpdateActivityFeedSetting?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], updateActivityFeedSetting?.marshaller())
    }

    companion object {
      /**
       * The server argument input is bound to the variable update, so the argument and variable
       * names differ and both must match QUERY_DOCUMENT.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("updateActivityFeedSetting", "updateActivityFeedSetting", mapOf<String, Any>("input" to mapOf<String, Any>("kind" to "Variable", "variableName" to "update")), true, null)
      )

      /**
       * A null updateActivityFeedSetting from the server yields a Data holding null rather than an
       * error.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val updateActivityFeedSetting = readObject<UpdateActivityFeedSetting>(FIELDS[0]) { reader ->
          UpdateActivityFeedSetting(reader)
        }
        Data(updateActivityFeedSetting)
      }
    }
  }

  /**
   * All three fields are declared non-nullable in FIELDS, and reading enforces that.
   */
  data class UpdateActivityFeedSetting(val __typename: String, val setting: String, val value: String) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], setting)
      writer.writeString(FIELDS[2], value)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("setting", "setting", null, false, null),
        ResponseField.forString("value", "value", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): UpdateActivityFeedSetting = reader.run {
        // Each !! throws NullPointerException if that string is absent, so the object is only
        // built when all three are present.
        val __typename = readString(FIELDS[0])!!
        val setting = readString(FIELDS[1])!!
        val value = readString(FIELDS[2])!!
        UpdateActivityFeedSetting(__typename, setting, value)
      }
    }
  }

  companion object {
    /**
     * Minified once at class load; ${'$'} inserts a literal $ in the raw string for the variable
     * marker.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      mutation MutateLoanTaskSettings(${'$'}update: ActivityFeedSettingUpdate!) {
        updateActivityFeedSetting(input: ${'$'}update) {
          __typename
          setting
          value
        }
      }
      """.trimIndent())

    /**
     * The name sent with the request; it matches the mutation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "MutateLoanTaskSettings"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "b53aea0d41149aedfcd1705c5267d07aa4b257f4440a75fa977dae22000c41ab"
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a new okio Buffer and parses through the stream overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Both single-argument parse overloads use ScalarTypeAdapters.DEFAULT.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full document, with autoPersistQueries off.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
