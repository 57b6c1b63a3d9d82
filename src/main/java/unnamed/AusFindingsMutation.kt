/*
 * Describes one GraphQL mutation that sends a loan id and an underwriter system and reads back a
 * findingsResult tree made of FindingsResult, Summary, Detail and a source object. The outer class
 * holds the two inputs and exposes them through variables(). It also supplies the query text, name
 * and id that the Apollo runtime needs to build a request. A response is parsed by handing the
 * root reader to Data.invoke, which walks down the nested types, each reading the entries of its
 * own RESPONSE_FIELDS array. Each marshaller() writes the same fields back in the same shape.
 * Every parse and composeRequestBody overload ends in the variant that takes explicit
 * ScalarTypeAdapters.
 */
package unnamed

import app.loan.model.FieldDataType
import app.loan.model.UnderwriterSystem
import app.loan2.DuFindingSource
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
 * mutation AusFindings: fetches the newest DU findings of the loan from the underwriting system and stores them.
 */
data class AusFindingsMutation(
    val loanGuid: String,
    val ausType: UnderwriterSystem
) : Mutation<AusFindingsMutation.Data, AusFindingsMutation.Data, Operation.Variables> {

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Holds ausType as the enum value itself, while the marshaller below sends its rawValue
        // string. Code that reads valueMap sees the enum, but the request body gets the string.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            put("loanGuid", this@AusFindingsMutation.loanGuid)
            put("ausType", this@AusFindingsMutation.ausType)
        }

        // loanGuid goes through writeCustom with the ID custom type, so the ScalarTypeAdapters
        // given to composeRequestBody decide how it is encoded. ausType is written as a plain
        // string.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("loanGuid", FieldDataType.ID, this@AusFindingsMutation.loanGuid)
            writer.writeString("ausType", this@AusFindingsMutation.ausType.rawValue)
        }
    }

    companion object {
        /**
         * Minified once, when the companion is first used. Inside the raw string ${'$'} yields a
         * literal dollar sign, so ${'$'}loanGuid reaches the server as $loanGuid instead of being
         * read as a Kotlin template. The LoanItem fragment definition must stay in this text
         * because the summaries, flags, incomes and assets selections spread it. The fields under
         * source are not read in this file but by DuFindingSource(it).
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""mutation AusFindings(${'$'}loanGuid: ID!, ${'$'}ausType: UnderwriterSystem!) {
  findingsResult(loanGuid: ${'$'}loanGuid, ausType: ${'$'}ausType) {
    __typename
    errors { __typename message }
    summary {
      __typename
      detail {
      __typename
      source {
        __typename
        casefileId
        recommendation
        lenderLoanNumber
        submissionNumber
        submissionDate
        resultsDate
        submittedBy
        borrowers { __typename name }
        mortgage { __typename summaries { __typename ...LoanItem } }
        loan { __typename typeCode purpose amount noteRate termMonths }
        property { __typename address propertyType units appraisedValue }
        messages {
          __typename
          flags { __typename ...LoanItem }
          incomes { __typename ...LoanItem }
          assets { __typename ...LoanItem }
          details { __typename category text count }
          score { __typename name scores }
          options { __typename code description }
        }
        }
      }
    }
  }
}
fragment LoanItem on DuItem {
  __typename
  label
  value
}""")

        /**
         * name() returns this object, whose text matches the operation name written in
         * QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "AusFindings"
        }

        /** SHA-256 of the minified query document. */
        const val OPERATION_ID: String = "e756c78cced2aed451d4cf7a4b647f56a66805e688951b074cde76171e6e7039"
    }

    data class Data(
        val findingsResult: FindingsResult?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.findingsResult?.marshaller())
        }

        companion object {
            /**
             * The arguments are not literal values but references of kind Variable to the
             * operation variables loanGuid and ausType, so they follow whatever variables() of
             * this instance holds.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("findingsResult", "findingsResult", mapOf("loanGuid" to mapOf("kind" to "Variable", "variableName" to "loanGuid"), "ausType" to mapOf("kind" to "Variable", "variableName" to "ausType")), true, null)
            )

            /**
             * findingsResult is declared optional, so a null from the server gives
             * Data(findingsResult = null) rather than an error.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
                findingsResult = reader.readObject<FindingsResult>(RESPONSE_FIELDS[0]) { FindingsResult(it) }
            )
        }
    }

    /** The fetched findings and the errors of the fetch. */
    data class FindingsResult(
        val `__typename`: String,
        val errors: List<Error>?,
        val summary: Summary?
    ) {
        /**
         * A null errors list or summary is written as null, and each non-null error writes itself
         * through its own marshaller.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@FindingsResult.`__typename`)
            writer.writeList(RESPONSE_FIELDS[1], this@FindingsResult.errors) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) } }
            writer.writeObject(RESPONSE_FIELDS[2], this@FindingsResult.summary?.marshaller())
        }

        companion object {
            /**
             * The marshaller and invoke pick entries by index, so reordering this array without
             * changing those indices would put values under the wrong field names.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("errors", "errors", null, true, null),
                ResponseField.forObject("summary", "summary", null, true, null)
            )

            /**
             * The !! throws if __typename is missing. The map { it!! } also throws on any null
             * item in errors. For example, errors [ {message: "x"}, null ] fails the whole parse,
             * while errors null simply gives errors = null rather than an empty list.
             */
            operator fun invoke(reader: ResponseReader): FindingsResult = FindingsResult(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                errors = reader.readList<Error>(RESPONSE_FIELDS[1]) { item -> item.readObject<Error> { Error(it) } }?.map { it!! },
                summary = reader.readObject<Summary>(RESPONSE_FIELDS[2]) { Summary(it) }
            )
        }
    }

    /** An error of the fetch. */
    data class Error(
        val `__typename`: String,
        val message: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Error.`__typename`)
            writer.writeString(RESPONSE_FIELDS[1], this@Error.message)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("message", "message", null, true, null)
            )

            /**
             * message may be null, but a missing __typename makes the !! throw.
             */
            operator fun invoke(reader: ResponseReader): Error = Error(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                message = reader.readString(RESPONSE_FIELDS[1])
            )
        }
    }

    /** The findings of the run. */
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

            operator fun invoke(reader: ResponseReader): Summary = Summary(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                detail = reader.readObject<Detail>(RESPONSE_FIELDS[1]) { Detail(it) }
            )
        }
    }

    /** The stored result. */
    data class Detail(
        val `__typename`: String,
        val source: DuFindingSource?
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
             * A null source stays null. A present one is read by DuFindingSource from the reader
             * for that object.
             */
            operator fun invoke(reader: ResponseReader): Detail = Detail(
                `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                source = reader.readObject<DuFindingSource>(RESPONSE_FIELDS[1]) { DuFindingSource(it) }
            )
        }
    }

    /**
     * Returns the fixed constant and does not compute it from QUERY_DOCUMENT, so editing the
     * document leaves the id unchanged unless OPERATION_ID is edited as well.
     */
    override fun operationId(): String = OPERATION_ID

    /**
     * Data is both the parsed type and the returned type, so the value passes through unchanged,
     * null included.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Parsing of the data part starts here: the mapper passes the root reader to Data.invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
            ResponseFieldMapper.invoke { reader -> Data(reader) }

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun variables(): Operation.Variables = variables

    /**
     * Both shorter overloads end here, and the composer receives this instance together with the
     * two flags.
     */
    override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a new okio Buffer so that the BufferedSource overload does the
     * parsing.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Passes autoPersist false and withQueryDocument true, so the full document text goes into the
     * body.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
