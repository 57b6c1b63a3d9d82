/*
 * Looks up one document by its guid and reads back its typename and its nullable url. The guid is
 * the only variable and travels as a custom ID scalar. parse hands the reply to
 * SimpleOperationResponseParser, which uses the DocumentUrlParser from responseFieldMapper to
 * build Data, and Data in turn reads an optional Document. Data and Document expose their fields
 * through accessor methods. Their marshallers write the values back out and index the same private
 * RESPONSE_FIELDS arrays that their invoke functions read.
 */
package unnamed

import app.loan.model.FieldDataType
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
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The download address of one loan document (by guid), for the document viewer; null when the
 * backend knows no such document.
 */
class DocumentUrlQuery(val guid: String) : Query<DocumentUrlQuery.Data, DocumentUrlQuery.Data, Operation.Variables> {
    companion object {
        /**
         * Minified once for all instances; ${'$'} produces the literal dollar of the GraphQL
         * variable reference.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query documentUrl(${'$'}guid: ID!) {
  document(guid: ${'$'}guid) {
    __typename
    url
  }
}""")
        /**
         * Must match the operation name declared in the query text.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "documentUrl"
        }
    }

    /**
     * Captures the constructor guid; because guid is a val, valueMap and the marshaller always
     * report the same value.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
            override fun marshal(writer: InputFieldWriter) {
                // ID is written as a custom scalar, so the adapters given to composeRequestBody
                // decide how the string is encoded.
                writer.writeCustom("guid", FieldDataType.ID, this@DocumentUrlQuery.guid)
            }
        }

        // This map is what the Variable argument in Data's RESPONSE_FIELDS resolves against.
        override fun valueMap(): Map<String, Any?> = linkedMapOf("guid" to this@DocumentUrlQuery.guid)
    }

    class Data(private val document: Document?) : Operation.Data {
        fun document(): Document? = document

        /**
         * A null document writes a null object under the document key.
         */
        override fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], this@Data.document?.marshaller())
            }

        companion object {
            /**
             * The guid argument mirrors document(guid: ...) in QUERY_DOCUMENT, and true makes the
             * field optional; being private, it is indexed only by invoke and marshaller.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("document", "document",
                    mapOf("guid" to mapOf("kind" to "Variable", "variableName" to "guid")), true, null)
            )

            /**
             * A null document in the reply yields a Data whose document() is null, instead of a
             * failure.
             */
            operator fun invoke(reader: ResponseReader): Data =
                Data(reader.readObject<Document>(RESPONSE_FIELDS[0]) { Document(it) })
        }
    }

    class Document(val __typename: String, private val url: String?) {
        fun url(): String? = url

        fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@Document.__typename)
                writer.writeString(RESPONSE_FIELDS[1], this@Document.url)
            }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("url", "url", null, true, null)
            )

            /**
             * __typename must be present or the !! throws; url may be null and is passed through
             * as it is.
             */
            operator fun invoke(reader: ResponseReader): Document =
                Document(reader.readString(RESPONSE_FIELDS[0])!!, reader.readString(RESPONSE_FIELDS[1]))
        }
    }

    /**
     * responseFieldMapper creates a new one on each call, and it simply delegates to Data.invoke.
     */
    class DocumentUrlParser : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = Data(responseReader)
    }

    /** The hash of the query document, sent in its place when persisted queries are used. */
    override fun operationId(): String = "522f6318d565cea4c97ba70e9a4c7306e42dc0b02fe79bdfd176bc0749a83166"

    override fun wrapData(data: Data?): Data? = data

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = DocumentUrlParser()

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun variables(): Operation.Variables = variables

    /**
     * Both flags pass through unchanged; the composer decides whether to include the query text
     * and the persisted-query id.
     */
    override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a new okio Buffer and delegates to the stream overload.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Falls back to ScalarTypeAdapters.DEFAULT when no adapters are supplied.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Always sends the full query text and never asks for auto-persistence.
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
