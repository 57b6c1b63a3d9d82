/*
 * Defines a GraphQL query with no variables that asks for the ws_server object's __typename and
 * connection_url, and turns the JSON reply into typed objects. On the request side, the
 * composeRequestBody overloads pass this operation to OperationRequestBodyComposer. On the
 * response side, the parse overloads funnel into SimpleOperationResponseParser, which goes through
 * responseFieldMapper, then WsUrlData.parse, then WsServer.parse. Each class reads and writes its
 * fields by position in its own FIELDS array, so parse and marshaller must keep the same index
 * order.
 */
package unnamed

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

class WsUrlQuery : Query<WsUrlQuery.WsUrlData, WsUrlQuery.WsUrlData, Operation.Variables> {
  override fun operationId(): String {
    return "4922c59484592ecd237a3a171410bca721957750545cd9f1a4c4e59921db36d2"
  }

  override fun queryDocument(): String {
    return QUERY_DOCUMENT
  }

  /**
   * The raw and wrapped data types are both WsUrlData, so the value is returned unchanged; null
   * stays null.
   */
  override fun wrapData(data: WsUrlData?): WsUrlData? {
    return data
  }

  override fun variables(): Operation.Variables {
    return Operation.EMPTY_VARIABLES
  }

  override fun responseFieldMapper(): ResponseFieldMapper<WsUrlData> {
    return WsUrlResponseMapper()
  }

  /**
   * Both flags are forwarded as given, while the overloads at the end of the class fix them to
   * false and true.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
        scalarTypeAdapters)
  }

  override fun name(): OperationName {
    return OPERATION_NAME
  }

  /**
   * Holds the ws_server object; both strings are non-null because their ResponseField entries are
   * declared non-optional.
   */
  class WsServer(
    val typename: String,
    val connectionUrl: String
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        // Index 0 is __typename and index 1 is connection_url, the same order parse reads them in.
        it.writeString(WsServer.FIELDS[0], typename)
        it.writeString(WsServer.FIELDS[1], connectionUrl)
      }
    }

    override fun equals(other: Any?): Boolean {
      if (other === this) {
        return true
      }
      if (other !is WsServer) {
        return false
      }
      if (typename != other.typename) {
        return false
      }
      if (connectionUrl != other.connectionUrl) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      // Combines the two hashes as h1 * 31 + h2, so swapping the values gives a different hash;
      // Int overflow simply wraps.
      return typename.hashCode() * 31 + connectionUrl.hashCode()
    }

    override fun toString(): String {
      return "Ws_server(__typename=${typename}, connection_url=${connectionUrl})"
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("connection_url", "connection_url", null, false, null)
      )

      fun parse(reader: ResponseReader): WsServer {
        return reader.run {
          // The !! throws a NullPointerException if the reader yields null for either required
          // field.
          val typename = this.readString(FIELDS[0])!!
          val connectionUrl = this.readString(FIELDS[1])!!
          WsServer(
              typename = typename,
              connectionUrl = connectionUrl
          )
        }
      }
    }
  }

  /**
   * Root data of the query; wsServer is nullable because the ws_server field is declared optional.
   */
  class WsUrlData(
    val wsServer: WsServer?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        // A null wsServer passes a null marshaller, so ws_server is written as null.
        it.writeObject(WsUrlData.FIELDS[0], wsServer?.marshaller())
      }
    }

    override fun equals(other: Any?): Boolean {
      if (other === this) {
        return true
      }
      if (other !is WsUrlData) {
        return false
      }
      if (wsServer != other.wsServer) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      // Kotlin's hashCode on a nullable value gives 0 when wsServer is null.
      return wsServer.hashCode()
    }

    override fun toString(): String {
      return "Data(ws_server=${wsServer})"
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("ws_server", "ws_server", null, true, null)
      )

      fun parse(reader: ResponseReader): WsUrlData {
        return reader.run {
          // The nested object is parsed with the reader handed to the lambda, and the result may
          // be null.
          val wsServer = this.readObject<WsUrlQuery.WsServer>(WsUrlData.FIELDS[0]) { reader ->
            WsServer.parse(reader)
          }
          WsUrlData(
              wsServer = wsServer
          )
        }
      }
    }
  }

  companion object {
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String {
        return "getWsUrl"
      }
    }

    /**
     * Minified once when the companion initializes; the same string is returned by queryDocument
     * on every call.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
        query getWsUrl {
          ws_server {
            __typename
            connection_url
          }
        }
        """.trimIndent())
  }

  /**
   * Every other parse overload ends up here, with default scalar adapters where none are given.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<WsUrlData> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh Buffer so the BufferedSource overload can read them.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<WsUrlData> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<WsUrlData> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<WsUrlData> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full query text rather than relying on a persisted query id.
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
