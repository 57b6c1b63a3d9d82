/*
 * Sends a mutation with no variables and reads back a list of ids together with a nested
 * pushMessageRecords, pageInfo and meta object. Reading the reply walks Data, then
 * MarkAllPushMessageRecordsAsRead, then PushMessageRecords, then PageInfo, and finally hands the
 * meta object to PushMessageRecordsMeta. At each level __typename is required and the child object
 * is optional, so a null at any level leaves that field null and reading stops there. Every class
 * reads and writes by index into its own FIELDS array, and its marshaller mirrors its invoke.
 */
package unnamed

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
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
import app.loan.model.FieldDataType

/**
 * Mutation that marks all of the user's push message records read; answers the ids it changed and the counts as they now stand.
 */
class MarkAllPushMessageRecordsAsReadMutation : Mutation<MarkAllPushMessageRecordsAsReadMutation.Data, MarkAllPushMessageRecordsAsReadMutation.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * QUERY_DOCUMENT declares no variables, and Data.FIELDS passes no arguments, so the shared empty
   * variables are returned.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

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
   * Null when the reply's markAllPushMessageRecordsAsRead is null, which FIELDS allows.
   */
  data class Data(val markAllPushMessageRecordsAsRead: MarkAllPushMessageRecordsAsRead?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], markAllPushMessageRecordsAsRead?.marshaller())
    }

    companion object {
      /**
       * The null argument map means the field is requested without arguments.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("markAllPushMessageRecordsAsRead", "markAllPushMessageRecordsAsRead", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val markAllPushMessageRecordsAsRead = readObject<MarkAllPushMessageRecordsAsRead>(FIELDS[0]) { reader ->
          MarkAllPushMessageRecordsAsRead(reader)
        }
        Data(markAllPushMessageRecordsAsRead)
      }
    }
  }

  /**
   * ids is null when the reply has null there; otherwise it holds no null entries.
   */
  data class MarkAllPushMessageRecordsAsRead(val __typename: String, val ids: List<String>?, val pushMessageRecords: PushMessageRecords?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // Each id is written as the custom scalar FieldDataType.ID, mirroring readCustomType in
      // invoke.
      writer.writeList(FIELDS[1], ids) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeCustom(FieldDataType.ID, it) }
      }
      writer.writeObject(FIELDS[2], pushMessageRecords?.marshaller())
    }

    companion object {
      /**
       * Indexes used by invoke and marshaller: 0 is __typename, 1 is ids, 2 is pushMessageRecords.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("ids", "ids", null, true, null),
        ResponseField.forObject("pushMessageRecords", "pushMessageRecords", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): MarkAllPushMessageRecordsAsRead = reader.run {
        val __typename = readString(FIELDS[0])!!
        // A null entry makes it!! throw NullPointerException, so ids ["a", null] fails the parse,
        // while a null ids list gives null.
        val ids = readList<String>(FIELDS[1]) { reader ->
          reader.readCustomType<String>(FieldDataType.ID)
        }?.map { it!! }
        // A null pushMessageRecords in the reply gives null here, and the ids are still kept.
        val pushMessageRecords = readObject<PushMessageRecords>(FIELDS[2]) { reader ->
          PushMessageRecords(reader)
        }
        MarkAllPushMessageRecordsAsRead(__typename, ids, pushMessageRecords)
      }
    }
  }

  /**
   * Holds only pageInfo; the query selects no records here, only the paging data.
   */
  data class PushMessageRecords(val __typename: String, val pageInfo: PageInfo?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], pageInfo?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, true, null)
      )

      /**
       * A null __typename throws through !!; a null pageInfo is allowed.
       */
      operator fun invoke(reader: ResponseReader): PushMessageRecords = reader.run {
        val __typename = readString(FIELDS[0])!!
        val pageInfo = readObject<PageInfo>(FIELDS[1]) { reader ->
          PageInfo(reader)
        }
        PushMessageRecords(__typename, pageInfo)
      }
    }
  }

  /**
   * meta is null when the reply has null there.
   */
  data class PageInfo(val __typename: String, val meta: PushMessageRecordsMeta?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], meta?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("meta", "meta", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
        val __typename = readString(FIELDS[0])!!
        // The reader of the meta object goes to PushMessageRecordsMeta, which must read the
        // unreadCount, totalCount and cursor fields selected in QUERY_DOCUMENT.
        val meta = readObject<PushMessageRecordsMeta>(FIELDS[1]) { reader ->
          PushMessageRecordsMeta(reader)
        }
        PageInfo(__typename, meta)
      }
    }
  }

  companion object {
    /**
     * Every nested selection lists __typename, because every class here reads it as required. A
     * field added to meta must also be read by PushMessageRecordsMeta.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      mutation MarkAllPushMessageRecordsAsRead {
        markAllPushMessageRecordsAsRead {
          __typename
          ids
          pushMessageRecords {
            __typename
            pageInfo {
              __typename
              meta {
                __typename
                unreadCount
                totalCount
                cursor
              }
            }
          }
        }
      }
      """.trimIndent())

    val OPERATION_NAME: OperationName = object : OperationName {
      // Must match the operation name written in QUERY_DOCUMENT.
      override fun name(): String = "MarkAllPushMessageRecordsAsRead"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "0cc6d905591ddcc869a879cda4b163545f1ab0b968725a680b4a18a3d24246b6"
  }

  /**
   * Every parse overload ends here, and the parser builds Data through responseFieldMapper.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are copied into a new Buffer so that they can be read as a stream.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Same as calling the three-argument form with false and true: full document, no persisted
   * query.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same as the overload above, using ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
