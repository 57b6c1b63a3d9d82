/*
 * Describes one GraphQL query that takes an optional integer argument, and turns it into a request
 * body and a parsed reply. The composer reads the minified query text, the operation name, the id
 * and the variables from this object. When a reply arrives, every parse overload ends in the
 * simple response parser, which calls responseFieldMapper to build Data from the single nullable
 * string field. Data's marshaller writes that same field back out through the shared SELECTIONS
 * entry.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import java.util.LinkedHashMap
import kotlin.jvm.Transient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

class GetComplianceQuestionsQuery(
    val businessChannel: Input<kotlin.Int> = Input.absent()
) : Query<GetComplianceQuestionsQuery.Data, GetComplianceQuestionsQuery.Data, Operation.Variables> {
    /**
     * Kept out of Java serialization. Both the marshaller and valueMap skip businessChannel unless
     * the Input is defined, so the default Input.absent() sends no variables at all.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller.invoke { writer ->
                if ((businessChannel).defined) writer.writeInt("businessChannel", businessChannel.value)
            }
        }

        // LinkedHashMap keeps entries in the order the marshaller writes them. The map is empty
        // when businessChannel is absent.
        override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
            if ((businessChannel).defined) put("businessChannel", businessChannel.value)
        }
    }

    /**
     * The response parser calls this for the data object. It hands the reader to Data.invoke,
     * which reads the only selection.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader ->
        Data.Companion.invoke(responseReader)
    }

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * The flags are passed by position, so dynamicFields becomes the composer's withQueryDocument
     * argument.
     */
    override fun composeRequestBody(
        autoPersist: Boolean,
        dynamicFields: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersist, dynamicFields, scalarTypeAdapters)

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * A fixed identifier sent with the request so the server can match this query without the full
     * text. It belongs to this exact query document.
     */
    override fun operationId(): String =
        "518c1412864946f58adb22495bcbbcc0ba17c7beb5ea266b1dd734a11fb11e84"

    /**
     * The data and wrapped-data types are the same, so the parsed value is returned unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetComplianceQuestionsQuery) return false

        if (businessChannel != other.businessChannel) return false

        return true
    }

    /**
     * Hashes only the input wrapper, matching equals, which compares nothing else.
     */
    override fun hashCode(): Int {
        return businessChannel.hashCode()
    }

    override fun toString(): String = "GetComplianceQuestionsQuery(businessChannel=${businessChannel})"

    /**
     * Holds the query's single result. It is nullable because SELECTIONS marks the field optional.
     */
    data class Data(
        val obComplianceQuestions: String?
    ) : Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke(
            { writer -> writer.writeString(SELECTIONS[0], obComplianceQuestions) })

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (obComplianceQuestions != other.obComplianceQuestions) return false

            return true
        }

        override fun hashCode(): Int {
            return obComplianceQuestions?.hashCode() ?: 0
        }

        override fun toString(): String = "Data(ob_compliance_questions=$obComplianceQuestions)"

        companion object {
            /**
             * This is the only entry, and both the reader and the marshaller index it at 0, so the
             * response key, the field name and the argument map stay in one place. The argument
             * map binds the business_channel argument to the businessChannel variable, and true
             * marks the field nullable.
             */
            private val SELECTIONS: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "ob_compliance_questions", "ob_compliance_questions",
                    mapOf("business_channel" to mapOf("kind" to "Variable",
                        "variableName" to "businessChannel")), true, null)
            )


            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    reader.readString(SELECTIONS[0])
                )
            }
        }
    }

    companion object {
        /**
         * Minified once per class load. The ${"$"} escapes produce a literal dollar sign, so
         * $businessChannel reaches the server as a GraphQL variable instead of Kotlin
         * interpolation.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
        |query getComplianceQuestions(${"$"}businessChannel: Int) {
        |  ob_compliance_questions(business_channel: ${"$"}businessChannel)
        |}
        """.trimMargin())

        /**
         * The server-facing operation name, which must match the name in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "getComplianceQuestions"
        }
    }


    /**
     * The other parse overloads all end here, and this one hands the source and this operation to
     * the shared parser.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a new okio Buffer so the source-based overload can read them.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Falls back to the default scalar adapters when the caller gives none.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Always embeds the full query text and never uses auto-persisted queries.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
        )

    /**
     * Same as the overload above, but with the default scalar adapters.
     */
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )
}
