/*
 * Builds a query with no variables that fetches every notification setting, and parses the reply
 * into a list of NotificationSetting values. The request is built from the fixed QUERY_DOCUMENT
 * and EMPTY_VARIABLES. The reply goes from parse through SimpleOperationResponseParser and
 * responseFieldMapper into Data, which reads each list entry as a NotificationSetting.
 * NotificationSetting reads its twelve fields by FIELDS index straight into constructor arguments,
 * so FIELDS order, constructor order and the selection in QUERY_DOCUMENT must all line up.
 */
package unnamed

import com.apollographql.apollo.api.Query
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

/** Query for the user's notification settings: per kind of notification, which channels it has and which are on. */
class NotificationSettingsQuery : Query<NotificationSettingsQuery.Data, NotificationSettingsQuery.Data, Operation.Variables> {

  @Transient private val variables: Operation.Variables = Operation.EMPTY_VARIABLES

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * Hands each reply to the companion invoke of Data.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * Positional form of the same compose call: operation, autoPersistQueries, withQueryDocument,
   * adapters.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Data is both raw and wrapped type, so it passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * The list itself is non-null, but entries may be null and are kept as null.
   */
  data class Data(val notificationSettings: List<NotificationSetting?>) : Operation.Data {
    /**
     * A null entry is written as a null object, so a list such as [a, null] keeps its length and
     * positions.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(FIELDS[0], notificationSettings) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * false marks notificationSettings as non-nullable, which the reader enforces with !!.
       */
      val FIELDS: Array<ResponseField> = arrayOf(ResponseField.forList("notificationSettings", "notificationSettings", null, false, null))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // !! throws only when the whole list is null; null entries are passed through into Data
        // untouched.
        Data(readList<NotificationSetting>(FIELDS[0]) { item -> item.readObject<NotificationSetting> { NotificationSetting(it) } }!!)
      }
    }
  }

  data class NotificationSetting(
    val __typename: String,
    val slug: String,
    val title: String,
    val hasEmail: Boolean,
    val isEmailEnabled: Boolean,
    val isEmailEditable: Boolean,
    val hasPush: Boolean,
    val isPushEnabled: Boolean,
    val isPushEditable: Boolean,
    val hasSms: Boolean,
    val isSmsEnabled: Boolean,
    val isSmsEditable: Boolean
  ) {
    /**
     * Writes the fields in FIELDS order, with the same index-to-field pairing the reader uses.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeString(FIELDS[1], slug)
      writer.writeString(FIELDS[2], title)
      writer.writeBoolean(FIELDS[3], hasEmail)
      writer.writeBoolean(FIELDS[4], isEmailEnabled)
      writer.writeBoolean(FIELDS[5], isEmailEditable)
      writer.writeBoolean(FIELDS[6], hasPush)
      writer.writeBoolean(FIELDS[7], isPushEnabled)
      writer.writeBoolean(FIELDS[8], isPushEditable)
      writer.writeBoolean(FIELDS[9], hasSms)
      writer.writeBoolean(FIELDS[10], isSmsEnabled)
      writer.writeBoolean(FIELDS[11], isSmsEditable)
    }

    companion object {
      /**
       * Indices 3 to 11 are all Boolean, so reordering one entry without the constructor would
       * swap flags silently instead of failing.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("slug", "slug", null, false, null),
        ResponseField.forString("title", "title", null, false, null),
        ResponseField.forBoolean("hasEmail", "hasEmail", null, false, null),
        ResponseField.forBoolean("isEmailEnabled", "isEmailEnabled", null, false, null),
        ResponseField.forBoolean("isEmailEditable", "isEmailEditable", null, false, null),
        ResponseField.forBoolean("hasPush", "hasPush", null, false, null),
        ResponseField.forBoolean("isPushEnabled", "isPushEnabled", null, false, null),
        ResponseField.forBoolean("isPushEditable", "isPushEditable", null, false, null),
        ResponseField.forBoolean("hasSms", "hasSms", null, false, null),
        ResponseField.forBoolean("isSmsEnabled", "isSmsEnabled", null, false, null),
        ResponseField.forBoolean("isSmsEditable", "isSmsEditable", null, false, null)
      )

      /**
       * Arguments are positional: FIELDS[4] becomes isEmailEnabled only because it is the fifth
       * constructor parameter. Any of the twelve !! throws NullPointerException when that field is
       * absent.
       */
      operator fun invoke(reader: ResponseReader): NotificationSetting = reader.run {
        NotificationSetting(
          readString(FIELDS[0])!!, readString(FIELDS[1])!!, readString(FIELDS[2])!!,
          readBoolean(FIELDS[3])!!,
          readBoolean(FIELDS[4])!!,
          readBoolean(FIELDS[5])!!,
          readBoolean(FIELDS[6])!!,
          readBoolean(FIELDS[7])!!,
          readBoolean(FIELDS[8])!!,
          readBoolean(FIELDS[9])!!,
          readBoolean(FIELDS[10])!!,
          readBoolean(FIELDS[11])!!
        )
      }
    }
  }

  companion object {
    /**
     * Returned by operationId() and tied to the text of QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "3878d4423d77f802c08cf6d966a0a9ee35ae0e85689dd4343c585fb53f9b688f"

    /**
     * Built from joined lines and then minified, so the embedded newlines and indentation do not
     * reach the request.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query notificationSettings {" + "\n" +
            "  notificationSettings {" + "\n" +
            "    __typename" + "\n" +
            "    slug" + "\n" +
            "    title" + "\n" +
            "    hasEmail" + "\n" +
            "    isEmailEnabled" + "\n" +
            "    isEmailEditable" + "\n" +
            "    hasPush" + "\n" +
            "    isPushEnabled" + "\n" +
            "    isPushEditable" + "\n" +
            "    hasSms" + "\n" +
            "    isSmsEnabled" + "\n" +
            "    isSmsEditable" + "\n" +
            "  }" + "\n" +
            "}")

    /**
     * The lowercase operation name matches the query name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "notificationSettings"
    }
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer and reuses the stream overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Single-argument overloads parse with ScalarTypeAdapters.DEFAULT.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full document with autoPersistQueries off; the no-argument overload below does the
   * same with default adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
}
