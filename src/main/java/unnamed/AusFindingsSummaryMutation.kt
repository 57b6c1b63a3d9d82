/*
 * Describes a GraphQL mutation that takes the same loan id and underwriter system inputs as the
 * findings mutation but reads back a smaller summaryResult tree. That tree runs through
 * SummaryResult, Summary and Detail down to a source object read by DuSummarySource. Parsing
 * starts at Data.invoke, and each nested type reads and writes only its own RESPONSE_FIELDS.
 * Changing the selection set in the document therefore needs matching edits to the field array,
 * the invoke and the marshaller at that level. The parse and composeRequestBody overloads all lead
 * to the variants that take explicit ScalarTypeAdapters.
 */
package unnamed

import app.loan.model.FieldDataType
import app.loan.model.UnderwriterSystem
import app.loan2.DuSummarySource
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
 * mutation AusFindingsSummary: fetches the newest DU findings summary of the loan and stores it.
 */
data class AusFindingsSummaryMutation(
    val loanGuid: String,
    val ausType: UnderwriterSystem
) : Mutation<AusFindingsSummaryMutation.Data, AusFindingsSummaryMutation.Data, Operation.Variables> {

    /**
     * Not part of Java serialization, and, being outside the constructor, not part of equals,
     * hashCode or toString. Each copy() builds a fresh one from the copied inputs.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // ausType is stored here as the enum itself, while the request body carries its rawValue.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            put("loanGuid", this@AusFindingsSummaryMutation.loanGuid)
            put("ausType", this@AusFindingsSummaryMutation.ausType)
        }

        // loanGuid is encoded through the adapter for the ID custom type, and ausType is sent as
        // its rawValue string.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("loanGuid", FieldDataType.ID, this@AusFindingsSummaryMutation.loanGuid)
            writer.writeString("ausType", this@AusFindingsSummaryMutation.ausType.rawValue)
        }
    }

    companion object {
        /**
         * ${'$'} puts a literal dollar into the raw string, so the document declares $loanGuid and
         * $ausType. This document has no fragments. The loan and ratios selections under source
         * are read by DuSummarySource, not here.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""mutation AusFindingsSummary(${'$'}loanGuid: ID!, ${'$'}ausType: UnderwriterSystem!) {
  summaryResult(loanGuid: ${'$'}loanGuid, ausType: ${'$'}ausType) {
    __typename
    summary {
      __typename
      detail {
      __typename
      source {
        __typename
        casefileId
        recommendation
        submissionDate
        loan { __typename typeCode amount noteRate }
        ratios { __typename ltv housingExpense dti }
        }
      }
    }
  }
}""")

        /**
         * Its text has to agree with the operation name in QUERY_DOCUMENT, AusFindingsSummary.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "AusFindingsSummary"
        }

        /** SHA-256 of the minified query document. */
        const val OPERATION_ID: String = "c9435dd64fab9191148d3afab6fefa164e242e5c650dcf756517e737cb009376"
    }

    data class Data(
        val summaryResult: SummaryResult?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.summaryResult?.marshaller())
        }

        companion object {
            /**
             * Arguments of kind Variable point at the operation's loanGuid and ausType variables
             * instead of holding fixed values.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("summaryResult", "summaryResult", mapOf("loanGuid" to mapOf("kind" to "Variable", "variableName" to "loanGuid"), "ausType" to mapOf("kind" to "Variable", "variableName" to "ausType")), true, null)
            )

            /**
             * summaryResult is optional, so a null from the server gives Data(summaryResult =
             * null).
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
                summaryResult = reader.readObject<SummaryResult>(RESPONSE_FIELDS[0]) { SummaryResult(it) }
            )
        }
    }

    /** The fetched summary. */
    data class SummaryResult(
        val `__typename`: String,
        val summary: Summary?
    ) {
        /**
         * Writes the fields in the order of RESPONSE_FIELDS, and a null summary is written as
         * null.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@SummaryResult.`__typename`)
            writer.writeObject(RESPONSE_FIELDS[1], this@SummaryResult.summary?.marshaller())
        }

        companion object {
            /**
             * Indices 0 and 1 are used by both the marshaller and invoke, so the entries must keep
             * this order.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("summary", "summary", null, true, null)
            )

            /**
             * A missing __typename makes the !! throw and fails the parse, while a null summary
             * stays null.
             */
            operator fun invoke(reader: ResponseReader): SummaryResult = SummaryResult(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                summary = reader.readObject<Summary>(RESPONSE_FIELDS[1]) { Summary(it) }
            )
        }
    }

    /** The summary of the run. */
    data class Summary(
        val `__typename`: String,
        val detail: Detail?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Summary.`__typename`)
            writer.writeObject(RESPONSE_FIELDS[1], this@Summary.detail?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("detail", "detail", null, true, null)
            )

            /**
             * A null detail leaves detail null. Only a missing __typename aborts the parse.
             */
            operator fun invoke(reader: ResponseReader): Summary = Summary(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                detail = reader.readObject<Detail>(RESPONSE_FIELDS[1]) { Detail(it) }
            )
        }
    }

    /** The stored result. */
    data class Detail(
        val `__typename`: String,
        val source: DuSummarySource?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Detail.`__typename`)
            writer.writeObject(RESPONSE_FIELDS[1], this@Detail.source?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("source", "source", null, true, null)
            )

            /**
             * A present source is read by DuSummarySource from the nested reader, and a null one
             * stays null.
             */
            operator fun invoke(reader: ResponseReader): Detail = Detail(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                source = reader.readObject<DuSummarySource>(RESPONSE_FIELDS[1]) { DuSummarySource(it) }
            )
        }
    }

    /**
     * Returns the stored constant, which is not derived from QUERY_DOCUMENT at run time.
     */
    override fun operationId(): String = OPERATION_ID

    /**
     * The parsed Data is returned as is, null included.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Hands the root reader to Data.invoke, from which the nested invokes read their own levels.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
            ResponseFieldMapper.invoke { reader -> Data(reader) }

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun variables(): Operation.Variables = variables

    /**
     * The shorter overloads reach this one, and it passes this instance and both flags to the
     * composer.
     */
    override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    /**
     * Any IOException raised while reading from source is passed on to the caller.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a new okio Buffer and defers to the BufferedSource overload.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Fixes autoPersist to false and withQueryDocument to true, so the document text is sent in
     * full.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
