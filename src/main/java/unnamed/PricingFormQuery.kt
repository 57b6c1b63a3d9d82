/*
 * Fetches pricing.form.json, the pricing form document, for a query with three optional ID
 * variables. Each variable is wrapped in Input, so that only the ones the caller defined are sent.
 * The Apollo runtime reads variables() for the request, then parses the response through
 * SimpleOperationResponseParser, responseFieldMapper, Data, Pricing and Form. As a data class, the
 * query compares and hashes by its three Input values.
 */
package unnamed

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.Input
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
 * query PricingForm: the product search form of the pricing engine (a JSON form document), for a
 * dealer, a business contact or a loan application; each id is optional.
 */
data class PricingFormQuery(
    val dealerGuid: Input<String?> = Input.absent(),
    val businessContactGuid: Input<String?> = Input.absent(),
    val appGuid: Input<String?> = Input.absent()
) : Query<PricingFormQuery.Data, PricingFormQuery.Data, Operation.Variables> {

    /**
     * Marked transient, so Java serialization skips it. Each method below checks .defined
     * separately for each Input.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // An Input that is defined with a null value puts its key with a null, which sends an
        // explicit null. An absent Input leaves its key out. With only appGuid defined as "a1",
        // the map is {appGuid=a1}.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            if (dealerGuid.defined) put("dealerGuid", dealerGuid.value)
            if (businessContactGuid.defined) put("businessContactGuid", businessContactGuid.value)
            if (appGuid.defined) put("appGuid", appGuid.value)
        }

        // Follows the same defined checks as valueMap, in the order dealer, business contact, app.
        // Each value goes through the ID scalar adapter.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            if (dealerGuid.defined) writer.writeCustom("dealerGuid", FieldDataType.ID, dealerGuid.value)
            if (businessContactGuid.defined) writer.writeCustom("businessContactGuid", FieldDataType.ID, businessContactGuid.value)
            if (appGuid.defined) writer.writeCustom("appGuid", FieldDataType.ID, appGuid.value)
        }
    }

    companion object {
        /**
         * Declares all three variables as nullable ID and passes each to the form argument of the
         * same name. An omitted variable reaches form as unset.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query PricingForm(${'$'}dealerGuid: ID, ${'$'}businessContactGuid: ID, ${'$'}appGuid: ID) {
  pricing {
    __typename
    form(dealerGuid: ${'$'}dealerGuid, businessContactGuid: ${'$'}businessContactGuid, appGuid: ${'$'}appGuid) {
      __typename
      json
    }
  }
}""")
        /**
         * Must equal the operation name "PricingForm" in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "PricingForm"
        }
    }

    /**
     * pricing is null when the server answers null, since RESPONSE_FIELDS marks it optional.
     */
    data class Data(val pricing: Pricing?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], this@Data.pricing?.marshaller())
            }

        companion object {
            /**
             * Private here, so only Data's own reader and marshaller index it.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("pricing", "pricing", null, true, null)
            )

            /**
             * The nested reader for pricing goes to Pricing.invoke.
             */
            operator fun invoke(reader: ResponseReader): Data =
                Data(pricing = reader.readObject<Pricing>(RESPONSE_FIELDS[0]) { Pricing(it) })
        }
    }

    /**
     * form is nullable and read only when present.
     */
    data class Pricing(val `__typename`: String, val form: Form?) {
        fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@Pricing.`__typename`)
                writer.writeObject(RESPONSE_FIELDS[1], this@Pricing.form?.marshaller())
            }

        companion object {
            /**
             * Each argument map binds a form argument to the variable of the same name. These
             * names must match the keys put in valueMap and written by the marshaller.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("form", "form", mapOf(
                    "dealerGuid" to mapOf("kind" to "Variable", "variableName" to "dealerGuid"),
                    "businessContactGuid" to mapOf("kind" to "Variable", "variableName" to "businessContactGuid"),
                    "appGuid" to mapOf("kind" to "Variable", "variableName" to "appGuid")), true, null)
            )

            /**
             * The `!!` throws if __typename is missing or null.
             */
            operator fun invoke(reader: ResponseReader): Pricing =
                Pricing(
                    `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                    form = reader.readObject<Form>(RESPONSE_FIELDS[1]) { Form(it) }
                )
        }
    }

    /** The form document; the JSON scalar arrives as its text. */
    data class Form(val `__typename`: String, val json: Any?) {
        fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@Form.`__typename`)
                // The cast works because forCustomType builds a CustomTypeField, and the JSON type
                // then selects the adapter that encodes the value.
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Form.json)
            }

        companion object {
            /**
             * Index 0 is __typename and index 1 is json, an optional custom scalar of type
             * FieldDataType.JSON.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("json", "json", null, true, FieldDataType.JSON, null)
            )

            /**
             * The type is left as Any, so whatever the JSON scalar adapter returns is stored
             * unchanged. A null json stays null.
             */
            operator fun invoke(reader: ResponseReader): Form =
                Form(
                    `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                    json = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
                )
        }
    }

    /** SHA-256 of the minified query document. */
    override fun operationId(): String =
            "ecad607e5116eca9ed5bdf3f5db76f749577735a0e520036d1ccbc3195fe6a4e"

    /**
     * Data passes through unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Root reader goes to Data.invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
            ResponseFieldMapper.invoke { reader -> Data(reader) }

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun variables(): Operation.Variables = variables

    /**
     * Passes the flags positionally to the composer in the order operation, auto-persist, include
     * document, adapters.
     */
    override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    /**
     * Parses the JSON through responseFieldMapper. Read failures surface as IOException.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a new okio Buffer and delegates to the source overload.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Uses ScalarTypeAdapters.DEFAULT in place of caller-supplied adapters.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Fixes the flags to no persisted-query hash and the full document, then delegates to the
     * three-argument overload.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    /**
     * Same as the overload above, with the default adapters.
     */
    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
