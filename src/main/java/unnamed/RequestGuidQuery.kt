/*
 * Builds the RequestGuid GraphQL query from one loan guid and reads back the loan's request object
 * with its typename and a nullable guid. The private variables object supplies loanGuid to
 * composeRequestBody. The parse overloads funnel into SimpleOperationResponseParser, which calls
 * responseFieldMapper, Data.invoke and Request.invoke in turn. As a data class over loanGuid
 * alone, two queries for the same loan are equal and share a hash code.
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
 * query RequestGuid: the guid of the loan's latest AUS request (null when none ran).
 */
data class RequestGuidQuery(
    val loanGuid: String
) : Query<RequestGuidQuery.Data, RequestGuidQuery.Data, Operation.Variables> {

    /**
     * Created per instance and marked transient, so Java serialization skips it; being declared in
     * the body, it takes no part in equals. The marshaller writes loanGuid through writeCustom, so
     * the adapters passed to composeRequestBody decide its encoding.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            put("loanGuid", this@RequestGuidQuery.loanGuid)
        }

        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("loanGuid", FieldDataType.ID, this@RequestGuidQuery.loanGuid)
        }
    }

    companion object {
        /**
         * ${'$'} yields a literal dollar sign inside the raw string, where a bare $loanGuid would
         * be a Kotlin template. The text is minified once, when the companion object initializes.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query RequestGuid(${'$'}loanGuid: ID!) {
  request(loanGuid: ${'$'}loanGuid) {
    __typename
    guid
  }
}""")

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "RequestGuid"
        }

        /** SHA-256 of the minified query document. */
        const val OPERATION_ID: String = "32ca8028b376c649268460421d1d540b04e5ac5fba55dd9488a7c510a25a9193"
    }

    /**
     * request is nullable because RESPONSE_FIELDS marks it optional. For a null field, readObject
     * returns null without calling Request.invoke.
     */
    data class Data(
        val request: Request?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.request?.marshaller())
        }

        companion object {
            /**
             * The loanGuid argument of the request field refers to the operation variable
             * loanGuid, which Apollo looks up in variables().
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("request", "request", mapOf("loanGuid" to mapOf("kind" to "Variable", "variableName" to "loanGuid")), true, null)
            )

            operator fun invoke(reader: ResponseReader): Data = Data(
                request = reader.readObject<Request>(RESPONSE_FIELDS[0]) { Request(it) }
            )
        }
    }

    /** The latest AUS request of the loan. */
    data class Request(
        val `__typename`: String,
        val guid: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Request.`__typename`)
            // The cast is needed because the array is typed as plain ResponseField. If position 1
            // ever held another kind of field, this line and invoke would throw
            // ClassCastException.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Request.guid)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("guid", "guid", null, true, FieldDataType.ID, null)
            )

            /**
             * __typename is required and throws a NullPointerException through !! when missing.
             * guid is read through the scalar adapters and may be null, so a request without a
             * guid still parses.
             */
            operator fun invoke(reader: ResponseReader): Request = Request(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                guid = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
            )
        }
    }

    override fun operationId(): String = OPERATION_ID

    override fun wrapData(data: Data?): Data? = data

    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
            ResponseFieldMapper.invoke { reader -> Data(reader) }

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun variables(): Operation.Variables = variables

    override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a fresh okio Buffer so the BufferedSource overload can read them.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Fixes autoPersist to false and withQueryDocument to true, so the body always holds the full
     * query text. composeRequestBody() reaches this overload with ScalarTypeAdapters.DEFAULT.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
