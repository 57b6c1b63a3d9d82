package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import app.loan.model.FieldDataType
import app.loan.model.OrderVOIEInput
import app.loan.model.PartyRole
import java.util.LinkedHashMap
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * Order a VOIE report.
 */
data class OrderVOIEMutation(
    val servicerProfileGuid: String,
    val loanGuid: String,
    val userLoanAppGuid: String,
    val borrowerType: PartyRole,
    val orderForm: Input<OrderVOIEInput>
) : Mutation<OrderVOIEMutation.Data, OrderVOIEMutation.Data, Operation.Variables> {
    /**
     * Marked transient so this anonymous object is left out when the mutation is serialized. It is
     * not a constructor property, so it also plays no part in equals or hashCode.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller =
            InputFieldMarshaller.invoke { writer ->
                writer.writeCustom("servicerProfileGuid", FieldDataType.ID, this@OrderVOIEMutation.servicerProfileGuid)
                writer.writeCustom("loanGuid", FieldDataType.ID, this@OrderVOIEMutation.loanGuid)
                writer.writeCustom("userLoanAppGuid", FieldDataType.ID, this@OrderVOIEMutation.userLoanAppGuid)
                // The enum is sent as its rawValue string to match the BorrowerTypeEnum variable.
                writer.writeString("borrowerType", this@OrderVOIEMutation.borrowerType.rawValue)
                // Checking `defined` tells an omitted orderForm from an explicit null. Undefined
                // leaves the key out entirely. Defined with a null value sends null.
                if (this@OrderVOIEMutation.orderForm.defined) {
                    writer.writeObject("orderForm", this@OrderVOIEMutation.orderForm.value?.marshaller())
                }
            }

        override fun valueMap(): Map<String, Any?> {
            // LinkedHashMap keeps the variables in insertion order, the same order the marshaller
            // writes them.
            val map = LinkedHashMap<String, Any?>()
            map["servicerProfileGuid"] = this@OrderVOIEMutation.servicerProfileGuid
            map["loanGuid"] = this@OrderVOIEMutation.loanGuid
            map["userLoanAppGuid"] = this@OrderVOIEMutation.userLoanAppGuid
            map["borrowerType"] = this@OrderVOIEMutation.borrowerType
            if (this@OrderVOIEMutation.orderForm.defined) {
                map["orderForm"] = this@OrderVOIEMutation.orderForm.value
            }
            return map
        }
    }

    companion object {
        /**
         * The server argument `orderFor` is fed from the variable `$borrowerType`.
         * provideIframeLink is fixed to false in the document, not passed in.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""mutation orderVOIE(${'$'}servicerProfileGuid: ID!, ${'$'}loanGuid: ID!, ${'$'}userLoanAppGuid: ID!, ${'$'}borrowerType: BorrowerTypeEnum!, ${'$'}orderForm: OrderVOIEInput) {
  verificationVoieOrderReport(loanGuid: ${'$'}loanGuid, userLoanAppGuid: ${'$'}userLoanAppGuid, servicerProfileGuid: ${'$'}servicerProfileGuid, orderForm: ${'$'}orderForm, orderFor: ${'$'}borrowerType, provideIframeLink: false) {
    __typename
    success
  }
}""")
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "orderVOIE"
        }
    }

    data class VerificationVoieOrderReport(
        val `__typename`: String,
        val success: Boolean
    ) {
        fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@VerificationVoieOrderReport.`__typename`)
                writer.writeBoolean(RESPONSE_FIELDS[1], this@VerificationVoieOrderReport.success)
            }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forBoolean("success", "success", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): VerificationVoieOrderReport =
                VerificationVoieOrderReport(
                    `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                    success = reader.readBoolean(RESPONSE_FIELDS[1])!!
                )
        }
    }

    data class Data(val verificationVoieOrderReport: VerificationVoieOrderReport?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], this@Data.verificationVoieOrderReport?.marshaller())
            }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "verificationVoieOrderReport",
                    "verificationVoieOrderReport",
                    mapOf(
                        "loanGuid" to mapOf("kind" to "Variable",
                                "variableName" to "loanGuid"),
                        "userLoanAppGuid" to mapOf("kind" to "Variable",
                                "variableName" to "userLoanAppGuid"),
                        "servicerProfileGuid" to mapOf("kind" to "Variable",
                                "variableName" to "servicerProfileGuid"),
                        "orderForm" to mapOf("kind" to "Variable",
                                "variableName" to "orderForm"),
                        "orderFor" to mapOf("kind" to "Variable",
                                "variableName" to "borrowerType"),
                        "provideIframeLink" to "false"
                    ),
                    true,
                    null
                )
            )

            operator fun invoke(reader: ResponseReader): Data =
                Data(
                    verificationVoieOrderReport = reader.readObject<VerificationVoieOrderReport>(RESPONSE_FIELDS[0]) {
                        VerificationVoieOrderReport(it)
                    }
                )
        }
    }

    class OrderVoieParser : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = Data(responseReader)
    }

    /**
     * This is the persisted-query id for QUERY_DOCUMENT. It must change whenever the document text
     * changes.
     */
    override fun operationId(): String =
            "52c08fee160512dc6f0443dc35670248b55cc4ddfeb90ecb437d6b6bd4db4104"

    override fun wrapData(data: Data?): Data? = data

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = OrderVoieParser()

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Returns the same Variables instance on every call. Its values are read from this mutation's
     * properties when marshalled.
     */
    override fun variables(): Operation.Variables = variables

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
