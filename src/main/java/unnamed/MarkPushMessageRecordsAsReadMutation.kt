/*
 * Builds the mutation that sets push message records to read or unread by id, and parses the reply
 * into nested typed objects. Constructor values become variables and go into the request body. The
 * reply is read top-down through Data, MarkPushMessageRecordsAsRead, PushMessageRecords and
 * PageInfo, and the innermost meta object is handed to PushMessageRecordsMeta. Apart from the top
 * level, each nested object in the reply may be null and is then kept as null. Every type reads
 * and writes by FIELDS index, so FIELDS order and the selection in QUERY_DOCUMENT must agree.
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
import app.loan.model.FieldDataType

/**
 * Mutation that marks the given push message records read (or, with isRead false, unread); answers the ids it changed and the counts as they now stand.
 */
class MarkPushMessageRecordsAsReadMutation(val ids: List<String>, val isRead: Boolean) : Mutation<MarkPushMessageRecordsAsReadMutation.Data, MarkPushMessageRecordsAsReadMutation.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the raw and the wrapped type, so wrapping is a pass-through.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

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

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // For ids ["m1"] and isRead false this yields {ids=[m1], isRead=false}; the keys are the $ids
    // and $isRead variables in QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("ids", ids)
      put("isRead", isRead)
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      // Each id is written as the ID custom scalar, so the scalar adapters in use decide its wire
      // form.
      it.writeList("ids") { listItemWriter -> ids.forEach { listItemWriter.writeCustom(FieldDataType.ID, it) } }
      it.writeBoolean("isRead", isRead)
    }
  }

  data class Data(val markPushMessageRecordsAsRead: MarkPushMessageRecordsAsRead?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], markPushMessageRecordsAsRead?.marshaller())
    }

    companion object {
      /**
       * Binds the server arguments ids and isRead to the same-named variables; true marks the
       * whole result as nullable.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("markPushMessageRecordsAsRead", "markPushMessageRecordsAsRead", mapOf<String, Any>("ids" to mapOf<String, Any>("kind" to "Variable", "variableName" to "ids"), "isRead" to mapOf<String, Any>("kind" to "Variable", "variableName" to "isRead")), true, null)
      )

      /**
       * A null result from the server gives a Data whose markPushMessageRecordsAsRead is null; no
       * exception is thrown.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val markPushMessageRecordsAsRead = readObject<MarkPushMessageRecordsAsRead>(FIELDS[0]) { reader ->
          MarkPushMessageRecordsAsRead(reader)
        }
        Data(markPushMessageRecordsAsRead)
      }
    }
  }

  /**
   * ids and pushMessageRecords may each be null; a non-null ids list never holds null entries
   * after parsing.
   */
  data class MarkPushMessageRecordsAsRead(val __typename: String, val ids: List<String>?, val pushMessageRecords: PushMessageRecords?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      // Writes ids through the same ID custom scalar used to read them, so parsing and
      // re-marshalling are symmetric.
      writer.writeList(FIELDS[1], ids) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeCustom(FieldDataType.ID, it) }
      }
      writer.writeObject(FIELDS[2], pushMessageRecords?.marshaller())
    }

    companion object {
      /**
       * Only __typename is required here; the false and true flags mark which fields may be null.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("ids", "ids", null, true, null),
        ResponseField.forObject("pushMessageRecords", "pushMessageRecords", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): MarkPushMessageRecordsAsRead = reader.run {
        // !! throws NullPointerException when __typename is missing.
        val __typename = readString(FIELDS[0])!!
        // A null list stays null through ?.map, but a null entry inside a non-null list makes it!!
        // throw.
        val ids = readList<String>(FIELDS[1]) { reader ->
          reader.readCustomType<String>(FieldDataType.ID)
        }?.map { it!! }
        // Only a non-null reply object is handed to PushMessageRecords; otherwise
        // pushMessageRecords is null.
        val pushMessageRecords = readObject<PushMessageRecords>(FIELDS[2]) { reader ->
          PushMessageRecords(reader)
        }
        MarkPushMessageRecordsAsRead(__typename, ids, pushMessageRecords)
      }
    }
  }

  /**
   * Wrapper whose only payload is pageInfo, which may be null.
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

      operator fun invoke(reader: ResponseReader): PushMessageRecords = reader.run {
        val __typename = readString(FIELDS[0])!!
        // Nested readObject moves the reader into the pageInfo object before PageInfo reads its
        // own FIELDS.
        val pageInfo = readObject<PageInfo>(FIELDS[1]) { reader ->
          PageInfo(reader)
        }
        PushMessageRecords(__typename, pageInfo)
      }
    }
  }

  /**
   * Holds meta, parsed by PushMessageRecordsMeta from unreadCount, totalCount and cursor as
   * selected in QUERY_DOCUMENT.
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
        // meta is null when the server sends null, and is then written back as null by marshaller.
        val meta = readObject<PushMessageRecordsMeta>(FIELDS[1]) { reader ->
          PushMessageRecordsMeta(reader)
        }
        PageInfo(__typename, meta)
      }
    }
  }

  companion object {
    /**
     * The nesting of this selection must match the chain of reader types above, one type per
     * object level.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      mutation MarkPushMessageRecordsAsRead(${'$'}ids: [ID!]!, ${'$'}isRead: Boolean!) {
        markPushMessageRecordsAsRead(ids: ${'$'}ids, isRead: ${'$'}isRead) {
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

    /**
     * Sent as the operation name and identical to the mutation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "MarkPushMessageRecordsAsRead"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "4e262602b426e3f907c05a64a8ef94a2ef6e9ba78afe6b0f9312d19acb43b4b3"
  }

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer and delegates to the stream overload.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT; the two-argument overloads are needed for other adapters for
   * the ID scalar.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Fixed to send the full document with autoPersistQueries off.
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
