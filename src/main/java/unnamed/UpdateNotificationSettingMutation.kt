/*
 * Builds the updateNotificationSetting request and reads back whether the server applied it. The
 * four constructor values become the operation's variables, with userGuid and accountGuid written
 * as the custom ID type. The body composer joins them with QUERY_DOCUMENT and OPERATION_ID. parse
 * returns Data holding an UpdateNotificationSetting, or Data(null) when the server sends none. The
 * companion invoke of each class reads fields in the order of its FIELDS array.
 */
package unnamed

import app.loan.model.FieldDataType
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

/** Mutation that turns one kind of notification on or off for the user. */
data class UpdateNotificationSettingMutation(
  val slug: String,
  val enabled: Boolean,
  val userGuid: String,
  val accountGuid: String
) : Mutation<UpdateNotificationSettingMutation.Data, UpdateNotificationSettingMutation.Data, Operation.Variables> {

  @Transient private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mapOf(
      "slug" to slug, "enabled" to enabled, "userGuid" to userGuid, "accountGuid" to accountGuid)

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      it.writeString("slug", slug)
      it.writeBoolean("enabled", enabled)
      // userGuid goes out as the custom ID type named by FieldDataType.ID rather than as a plain
      // string, matching the document's ID! declaration.
      it.writeCustom("userGuid", FieldDataType.ID, userGuid)
      // A blank account guid is sent as null: the user's own settings.
      it.writeCustom("accountGuid", FieldDataType.ID, accountGuid.takeUnless { guid -> guid.isBlank() })
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * Data(it) resolves to the companion's invoke, since the argument is a ResponseReader.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun wrapData(data: Data?): Data? = data

  data class Data(val updateNotificationSetting: UpdateNotificationSetting?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], updateNotificationSetting?.marshaller())
    }

    companion object {
      /**
       * Each argument of the field is bound to the variable of the same name, as in
       * QUERY_DOCUMENT. This map must change with the document, since Apollo's normalized cache
       * keys the field by its arguments.
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("updateNotificationSetting", "updateNotificationSetting", mapOf<String, Any>(
        "slug" to mapOf<String, Any>("kind" to "Variable", "variableName" to "slug"),
        "enabled" to mapOf<String, Any>("kind" to "Variable", "variableName" to "enabled"),
        "userGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "userGuid"),
        "accountGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "accountGuid")
      ), true, null))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // A null updateNotificationSetting in the answer gives Data(null), as the field is
        // declared nullable.
        Data(readObject<UpdateNotificationSetting>(FIELDS[0]) { UpdateNotificationSetting(it) })
      }
    }
  }

  data class UpdateNotificationSetting(val __typename: String, val success: Boolean) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeBoolean(FIELDS[1], success)
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, false, null))

      operator fun invoke(reader: ResponseReader): UpdateNotificationSetting = reader.run {
        // Both fields are declared non-null, so a null __typename or success in the answer throws
        // NullPointerException at !! instead of producing a default.
        UpdateNotificationSetting(readString(FIELDS[0])!!, readBoolean(FIELDS[1])!!)
      }
    }
  }

  companion object {
    /**
     * A fixed literal, not derived from QUERY_DOCUMENT, so editing the document below leaves it
     * unchanged.
     */
    val OPERATION_ID: String = "35f98f41781a487d4c2e062773b32c6cd78abcd243a20ce778c865e7abfd8891"

    /**
     * accountGuid is declared as nullable ID, which is what lets the marshaller send null for a
     * blank value; the other three are non-null.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("mutation updateNotificationSetting(\$slug: String!, \$enabled: Boolean!, \$userGuid: ID!, \$accountGuid: ID) {" + "\n" +
            "  updateNotificationSetting(slug: \$slug, enabled: \$enabled, userGuid: \$userGuid, accountGuid: \$accountGuid) {" + "\n" +
            "    __typename" + "\n" +
            "    success" + "\n" +
            "  }" + "\n" +
            "}")

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "updateNotificationSetting"
    }
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer so they share the source-based path.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT, as does the ByteString overload below.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Always includes the query text and never asks for automatic persisted queries.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
