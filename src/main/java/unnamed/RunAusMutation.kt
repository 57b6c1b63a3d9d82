/*
 * Builds the RunAus GraphQL mutation from a loan guid and reads back a two-level answer: Data
 * holds aus, aus holds result, and result holds the guid. Each level is optional, so a caller
 * reaches the guid only after checking aus and result for null, and the guid itself may still be
 * null. variables supplies loanGuid to composeRequestBody. Parsing runs through
 * SimpleOperationResponseParser into Data.invoke, Aus.invoke and Result.invoke in that order, each
 * reading its own private RESPONSE_FIELDS.
 */
package unnamed

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Mutation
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
 * mutation RunAus: starts an automated underwriting (DU) run for the loan; the answer carries the guid of the request to poll.
 */
data class RunAusMutation(
    val loanGuid: String
) : Mutation<RunAusMutation.Data, RunAusMutation.Data, Operation.Variables> {

    /**
     * Marked transient for Java serialization and kept outside the data-class constructor, so
     * equality rests on loanGuid alone. The marshaller writes loanGuid through writeCustom and the
     * scalar adapters.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            put("loanGuid", this@RunAusMutation.loanGuid)
        }

        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("loanGuid", FieldDataType.ID, this@RunAusMutation.loanGuid)
        }
    }

    companion object {
        /**
         * The selection asks for __typename at both levels, which is why Aus and Result each carry
         * a required __typename. ${'$'} gives a literal dollar sign in the raw string.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""mutation RunAus(${'$'}loanGuid: ID!) {
  aus(loanGuid: ${'$'}loanGuid) {
    __typename
    result {
      __typename
      guid
    }
  }
}""")

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "RunAus"
        }

        /** SHA-256 of the minified query document. */
        const val OPERATION_ID: String = "d8b87f9572b7c4748cae2612940ef4ea37b49e94ae0df893ae8eb7786651586c"
    }

    data class Data(
        val aus: Aus?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.aus?.marshaller())
        }

        companion object {
            /**
             * The loanGuid argument of aus refers to the loanGuid operation variable, which Apollo
             * looks up in variables().
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("aus", "aus", mapOf("loanGuid" to mapOf("kind" to "Variable", "variableName" to "loanGuid")), true, null)
            )

            operator fun invoke(reader: ResponseReader): Data = Data(
                aus = reader.readObject<Aus>(RESPONSE_FIELDS[0]) { Aus(it) }
            )
        }
    }

    /** The AUS run of the loan. */
    data class Aus(
        val `__typename`: String,
        val result: Result?
    ) {
        /**
         * A null result reaches writeObject as a null marshaller, so the field is written out as
         * null.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Aus.`__typename`)
            writer.writeObject(RESPONSE_FIELDS[1], this@Aus.result?.marshaller())
        }

        companion object {
            /**
             * Position 0 is the required __typename string and position 1 the optional result
             * object, matching the reads in invoke and the writes in marshaller.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("result", "result", null, true, null)
            )

            /**
             * readObject runs Result.invoke only when result holds an object; a missing __typename
             * throws a NullPointerException through !!.
             */
            operator fun invoke(reader: ResponseReader): Aus = Aus(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                result = reader.readObject<Result>(RESPONSE_FIELDS[1]) { Result(it) }
            )
        }
    }

    /** The request that runs the findings; poll it by its guid. */
    data class Result(
        val `__typename`: String,
        val guid: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Result.`__typename`)
            // The cast works because position 1 is built with forCustomType; reordering the array
            // would turn it into a ClassCastException.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Result.guid)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("guid", "guid", null, true, FieldDataType.ID, null)
            )

            /**
             * guid goes through the scalar adapters and may be null, while RequestStatusQuery
             * needs a non-null requestGuid, so a null must be handled before this guid can be
             * passed on.
             */
            operator fun invoke(reader: ResponseReader): Result = Result(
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

    /**
     * With autoPersist true the body adds OPERATION_ID as a persisted-query hash;
     * withQueryDocument false omits the query text.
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
     * The no-flag overloads fix the body to the full query text without a hash, and
     * composeRequestBody() supplies ScalarTypeAdapters.DEFAULT on top.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
