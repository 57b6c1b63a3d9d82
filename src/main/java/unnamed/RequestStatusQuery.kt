/*
 * Builds the RequestStatus GraphQL query from a request guid and reads back that request's
 * typename, status and error list. variables supplies requestGuid to composeRequestBody. On the
 * way back, the parse overloads reach SimpleOperationResponseParser, which calls
 * responseFieldMapper, Data.invoke and Request.invoke. Request.invoke turns the status string into
 * a JobStatus and the marshaller turns it back into its rawValue, so both directions carry the
 * same string form.
 */
package unnamed

import app.loan.model.FieldDataType
import app.loan.model.JobStatus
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
 * query RequestStatus: the state of an AUS request (RUNNING, FINISHED or ERROR with its errors).
 */
data class RequestStatusQuery(
    val requestGuid: String
) : Query<RequestStatusQuery.Data, RequestStatusQuery.Data, Operation.Variables> {

    /**
     * Marked transient, so Java serialization skips it, and kept outside the data-class
     * constructor, so equals compares requestGuid only. The marshaller writes requestGuid through
     * writeCustom and the scalar adapters.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            put("requestGuid", this@RequestStatusQuery.requestGuid)
        }

        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("requestGuid", FieldDataType.ID, this@RequestStatusQuery.requestGuid)
        }
    }

    companion object {
        /**
         * The field argument is named guid while the operation variable is requestGuid; the
         * argument map in Data's RESPONSE_FIELDS must keep the same pairing.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query RequestStatus(${'$'}requestGuid: ID!) {
  request(guid: ${'$'}requestGuid) {
    __typename
    status
    errors
  }
}""")

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "RequestStatus"
        }

        /** SHA-256 of the minified query document. */
        const val OPERATION_ID: String = "621e0c96751f920c56ce7284ee80c32242fae0eb9e490a135a357672ffa91da4"
    }

    data class Data(
        val request: Request?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.request?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("request", "request", mapOf("guid" to mapOf("kind" to "Variable", "variableName" to "requestGuid")), true, null)
            )

            operator fun invoke(reader: ResponseReader): Data = Data(
                request = reader.readObject<Request>(RESPONSE_FIELDS[0]) { Request(it) }
            )
        }
    }

    /** An AUS request: whether it runs, finished or failed, and its errors. */
    data class Request(
        val `__typename`: String,
        val status: JobStatus,
        val errors: List<String>?
    ) {
        /**
         * status is written as its rawValue string. For errors the lambda receives the list
         * itself, and value?.forEach writes no items when it is null.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Request.`__typename`)
            writer.writeString(RESPONSE_FIELDS[1], this@Request.status.rawValue)
            writer.writeList(RESPONSE_FIELDS[2], this@Request.errors) { value, listItemWriter -> value?.forEach { listItemWriter.writeString(it) } }
        }

        companion object {
            /**
             * Positions are fixed: 0 is the __typename string, 1 is the status enum, read with
             * readString, and 2 is the nullable errors list. marshaller and invoke both index
             * them.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forEnum("status", "status", null, false, null),
                ResponseField.forList("errors", "errors", null, true, null)
            )

            /**
             * For status, a null string skips let and !! throws a NullPointerException; otherwise
             * JobStatus.fromRawValue converts it. For errors, a null list stays null, but any null
             * element throws at it!!, so a two-item list whose second item is null throws out of
             * invoke.
             */
            operator fun invoke(reader: ResponseReader): Request = Request(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                status = reader.readString(RESPONSE_FIELDS[1])?.let { JobStatus.fromRawValue(it) }!!,
                errors = reader.readList<String>(RESPONSE_FIELDS[2]) { it.readString() }?.map { it!! }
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

    /**
     * With autoPersist true the body also carries OPERATION_ID as a persisted-query hash, and
     * withQueryDocument false drops the query text.
     */
    override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a new okio Buffer and reuses the BufferedSource overload with the same
     * adapters.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * The no-flag overloads send the full query text without a hash; composeRequestBody() adds
     * ScalarTypeAdapters.DEFAULT and lands here.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
