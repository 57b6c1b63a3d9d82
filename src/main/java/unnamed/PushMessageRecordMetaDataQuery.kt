/*
 * Defines a query with no variables that reads only the page metadata of the first push message
 * record: the unread count, the total count and the cursor. Apollo sends QUERY_DOCUMENT or
 * OPERATION_ID through composeRequestBody. The parse overloads then hand the body to
 * SimpleOperationResponseParser, which calls responseFieldMapper. From there Data reads
 * PushMessageRecordMetaData, then Records, then PageInfo, and finally the shared
 * PushMessageRecordsMeta, each level through its own FIELDS array. The marshallers walk the same
 * chain back out, so every FIELDS array has to stay in step with the document's nesting.
 */
package unnamed

import com.apollographql.apollo.api.Query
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

/**
 * Query of the counts (unread, total) and cursor of the user's push message records, without the records.
 */
class PushMessageRecordMetaDataQuery : Query<PushMessageRecordMetaDataQuery.Data, PushMessageRecordMetaDataQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data passes through unchanged, because the wrapped type and the data type of this query are
   * both Data.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * The document declares no variables, so the request's variables map stays empty.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  /**
   * The parser calls this with a reader positioned at the response's data object; Data(it)
   * resolves to the companion invoke, not to the constructor.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * When autoPersistQueries is true, the composer can send OPERATION_ID in place of the text. When
   * withQueryDocument is false, the document text is left out, so the server must already know the
   * id.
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

  data class Data(val pushMessageRecordMetaData: PushMessageRecordMetaData?) : Operation.Data {
    // A null pushMessageRecordMetaData is written as a null field, which matches its optional flag
    // in FIELDS.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(FIELDS[0], pushMessageRecordMetaData?.marshaller())
    }

    companion object {
      /**
       * The fourth argument, true, marks the field optional, so a null in the response gives a
       * null property instead of an error.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("pushMessageRecordMetaData", "pushMessageRecordMetaData", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // readObject returns null when the response field is null; only otherwise does it call the
        // lambda, with a reader scoped to the nested object.
        val pushMessageRecordMetaData = readObject<PushMessageRecordMetaData>(FIELDS[0]) { reader ->
          PushMessageRecordMetaData(reader)
        }
        Data(pushMessageRecordMetaData)
      }
    }
  }

  data class PushMessageRecordMetaData(val __typename: String, val records: Records?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], records?.marshaller())
    }

    companion object {
      /**
       * The arguments map restates records(first: 1) from QUERY_DOCUMENT. Apollo uses field
       * arguments when it builds cache keys for this field, so the two must agree.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("records", "records", mapOf<String, Any>("first" to "1"), true, null)
      )

      operator fun invoke(reader: ResponseReader): PushMessageRecordMetaData = reader.run {
        // __typename is non-null here, so a missing value throws NullPointerException and fails
        // the whole parse.
        val __typename = readString(FIELDS[0])!!
        val records = readObject<Records>(FIELDS[1]) { reader ->
          Records(reader)
        }
        PushMessageRecordMetaData(__typename, records)
      }
    }
  }

  /**
   * No record nodes are selected under records; this level only carries pageInfo through to the
   * metadata.
   */
  data class Records(val __typename: String, val pageInfo: PageInfo?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], __typename)
      writer.writeObject(FIELDS[1], pageInfo?.marshaller())
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Records = reader.run {
        val __typename = readString(FIELDS[0])!!
        val pageInfo = readObject<PageInfo>(FIELDS[1]) { reader ->
          PageInfo(reader)
        }
        Records(__typename, pageInfo)
      }
    }
  }

  /**
   * meta uses the shared PushMessageRecordsMeta, the same type PushMessageRecordsQuery reads, so
   * both queries decode counts and cursor identically.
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
        // PushMessageRecordsMeta requires unreadCount and totalCount, so a null in either makes
        // this nested read throw.
        val meta = readObject<PushMessageRecordsMeta>(FIELDS[1]) { reader ->
          PushMessageRecordsMeta(reader)
        }
        PageInfo(__typename, meta)
      }
    }
  }

  companion object {
    /**
     * Every selection here needs a matching ResponseField in the nested FIELDS arrays, at the same
     * depth, or parsing and marshalling will miss it.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query PushMessageRecordMetaData {
        pushMessageRecordMetaData {
          __typename
          records(first: 1) {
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
     * This name is sent with the request and has to equal the name after "query" in
     * QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "PushMessageRecordMetaData"
    }

    /**
     * Stands for this exact document when persisted queries are used; it changes with QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "cb66ac0da4733f4d05e307ff5110f89c25e2d0930c76e2424b5730d6a80432f6"
  }

  /**
   * The other parse overloads all end here. It reads the JSON body, maps data through
   * responseFieldMapper and collects GraphQL errors into the Response.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The ByteString is written into a new Buffer so it can be read as a BufferedSource.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * These shorter overloads always send the full document and never ask for persisted-query
   * handling.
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
