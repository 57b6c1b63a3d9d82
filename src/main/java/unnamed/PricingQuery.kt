/*
 * Reads pricing.vendor, which names the pricing engine, with a query that takes no variables. The
 * response path is parse, then SimpleOperationResponseParser, then responseFieldMapper, then Data
 * and Pricing. The vendor string is turned into a PricingEngine on reading and written back as its
 * rawValue.
 */
package unnamed

import app.loan.model.PricingEngine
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
 * Reads the pricing engine the servicer uses. The operation takes no variables; a servicer without
 * pricing answers a null pricing.
 */
class PricingQuery : Query<PricingQuery.Data, PricingQuery.Data, Operation.Variables> {
    companion object {
        /**
         * The document declares no variables, which is why variables() returns the empty set.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query Pricing {
  pricing {
    __typename
    vendor
  }
}""")
        /**
         * Must equal the operation name "Pricing" in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "Pricing"
        }
    }

    data class Data(val pricing: Pricing?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], this@Data.pricing?.marshaller())
            }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("pricing", "pricing", null, true, null)
            )

            /**
             * The nested reader for pricing goes to Pricing.invoke. A null pricing stays null.
             */
            operator fun invoke(reader: ResponseReader): Data =
                Data(
                    pricing = reader.readObject<Pricing>(RESPONSE_FIELDS[0]) { Pricing(it) }
                )
        }
    }

    /** The vendor is null when no engine is set; an engine this build does not know is UNKNOWN__. */
    data class Pricing(
        val `__typename`: String,
        val vendor: PricingEngine?
    ) {
        fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@Pricing.`__typename`)
                // Writes the enum back as its rawValue string, the same form invoke reads, so a
                // write then a read gives the same vendor.
                writer.writeString(RESPONSE_FIELDS[1], this@Pricing.vendor?.rawValue)
            }

        companion object {
            /**
             * vendor is declared with forEnum but read and written as a plain string, then mapped
             * to PricingEngine by hand.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forEnum("vendor", "vendor", null, true, null)
            )

            /**
             * The `!!` throws if __typename is missing. A null vendor skips the mapping; a
             * non-null string goes through PricingEngine.safeValueOf.
             */
            operator fun invoke(reader: ResponseReader): Pricing =
                Pricing(
                    `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                    vendor = reader.readString(RESPONSE_FIELDS[1])?.let { PricingEngine.safeValueOf(it) }
                )
        }
    }

    override fun operationId(): String =
            "52b499841883562756a0496e6d8a2f3515539ebcfc6797d8c0ab83018739f8da"

    override fun wrapData(data: Data?): Data? = data

    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
            ResponseFieldMapper.invoke { reader -> Data(reader) }

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Returns Operation.EMPTY_VARIABLES because the document declares no variables, so the request
     * carries none.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * Passes the flags positionally to the composer.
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
     * Fixes the flags to no persisted-query hash and the full document.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    /**
     * Same as the overload above, with the default adapters.
     */
    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
