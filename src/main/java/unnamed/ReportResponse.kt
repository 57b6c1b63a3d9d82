/*
 * Fetches the in-app feedback links in one query with no variables and returns them as a list of
 * Order values. The document aliases in_app_feedback_links as orders. The response field carries
 * both names, so the JSON is read and written under "orders". Parsing goes from
 * SimpleOperationResponseParser through responseFieldMapper into Data.invoke, which builds each
 * Order from its six fields. The id comes from a literal in operationId, and the shorter
 * composeRequestBody overloads delegate to the three-argument one.
 */
package unnamed

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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
 * Reads the in-app feedback links offered to the user, newest first. Each order says whether the
 * link is on, the web route it opens, the title of the screen that shows it, the menu text, and
 * whether the user should be told about it. The operation takes no variables.
 */
class ReportResponse : Query<ReportResponse.Data, ReportResponse.Data, Operation.Variables> {
    /**
     * The raw string is not trimmed of its indentation; minify collapses that whitespace before
     * the document is sent.
     */
    companion object {
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query InAppFeedbackReport {
  orders: in_app_feedback_links {
    __typename
    enabled
    route
    title
    text
    notify
  }
}""")
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "InAppFeedbackReport"
        }
    }

    /**
     * orders is null only when the response field is null; otherwise it holds no null elements.
     */
    data class Data(val orders: List<Order>?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeList(RESPONSE_FIELDS[0], this@Data.orders) { items, listWriter ->
                    items?.forEach { listWriter.writeObject(it.marshaller()) }
                }
            }

        companion object {
            /**
             * "orders" is the response name used in the JSON, and "in_app_feedback_links" is the
             * schema field; both have to match the alias in QUERY_DOCUMENT.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forList("orders", "in_app_feedback_links", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): Data =
                Data(
                    orders = reader.readList<Order>(RESPONSE_FIELDS[0]) { item ->
                        item.readObject<Order> { Order(it) }
                    }?.filterNotNull()
                )
        }
    }

    /**
     * enabled and route are required and title, text and notify may be null, matching the optional
     * flags in RESPONSE_FIELDS.
     */
    data class Order(
        val `__typename`: String,
        val enabled: Boolean,
        val route: String,
        val title: String?,
        val text: String?,
        val notify: Boolean?
    ) {
        fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@Order.`__typename`)
                writer.writeBoolean(RESPONSE_FIELDS[1], this@Order.enabled)
                writer.writeString(RESPONSE_FIELDS[2], this@Order.route)
                writer.writeString(RESPONSE_FIELDS[3], this@Order.title)
                writer.writeString(RESPONSE_FIELDS[4], this@Order.text)
                writer.writeBoolean(RESPONSE_FIELDS[5], this@Order.notify)
            }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forBoolean("enabled", "enabled", null, false, null),
                ResponseField.forString("route", "route", null, false, null),
                ResponseField.forString("title", "title", null, true, null),
                ResponseField.forString("text", "text", null, true, null),
                ResponseField.forBoolean("notify", "notify", null, true, null)
            )

            /**
             * The !! on __typename, enabled and route makes a null in any of them throw
             * NullPointerException and fail the whole response. A null title, text or notify is
             * simply kept.
             */
            operator fun invoke(reader: ResponseReader): Order =
                Order(
                    `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                    enabled = reader.readBoolean(RESPONSE_FIELDS[1])!!,
                    route = reader.readString(RESPONSE_FIELDS[2])!!,
                    title = reader.readString(RESPONSE_FIELDS[3]),
                    text = reader.readString(RESPONSE_FIELDS[4]),
                    notify = reader.readBoolean(RESPONSE_FIELDS[5])
                )
        }
    }

    /**
     * This id is returned directly; it is tied to the exact QUERY_DOCUMENT, so editing the
     * document means changing this value with it.
     */
    override fun operationId(): String =
            "77150cb0a2e0231a7e3828d96d2a244b9480ac567721236ceef6f157327cc31d"

    override fun wrapData(data: Data?): Data? = data

    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
            ResponseFieldMapper.invoke { reader -> Data(reader) }

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * Only this overload calls the composer; the shorter ones route through it.
     */
    override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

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
     * The full document is always sent, without persisted-query handling.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    /**
     * This delegates with the default scalar adapters.
     */
    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
