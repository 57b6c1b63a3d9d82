/*
 * Builds a GraphQL query that fetches one verificationBorrower record from a loan id, a loan
 * application id and a borrower type, and parses the reply into typed objects. The constructor
 * values feed the variables object. The request composer sends those variables, and the response
 * field arguments refer to them by name. A reply goes through parse, which hands the root
 * ResponseReader to Data, then to VerificationBorrower, then to Fragments, building the tree from
 * the top down. The marshaller methods walk the same tree back into a writer in the same field
 * order.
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
import fg.VOIEOrderFormDataFragment
import app.loan.model.FieldDataType
import app.loan.model.PartyRole
import okio.ByteString
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

class GetVOIEOrderFormDataQuery(loanGuid: Input<String>, loanAppGuid: Input<String>, borrowerType: PartyRole) : Query<GetVOIEOrderFormDataQuery.Data, GetVOIEOrderFormDataQuery.Data, Operation.Variables> {
    val loanGuid: Input<String> = loanGuid

    val loanAppGuid: Input<String> = loanAppGuid

    val borrowerType: PartyRole = borrowerType

    /**
     * Both methods below read the current constructor values on each call. Transient excludes this
     * anonymous object from Java serialization.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val result: MutableMap<String, Any?> = LinkedHashMap()
            // An undefined Input is left out of the map entirely, while a defined Input holding
            // null is written as null. The query permits both because both ID variables are
            // nullable, so "not sent" and "sent as null" stay distinct.
            if (loanGuid.defined) {
                result["loanGuid"] = loanGuid.value
            }
            if (loanAppGuid.defined) {
                result["loanAppGuid"] = loanAppGuid.value
            }
            // borrowerType is always present, matching the non-null BorrowerTypeEnum! in the
            // query. The map holds the enum object itself, whereas the marshaller below writes its
            // rawValue string.
            result["borrowerType"] = borrowerType
            return result
        }

        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller.invoke { writer ->
                if (loanGuid.defined) {
                    // Written through the custom-scalar path with FieldDataType.ID rather than as
                    // a plain string, unlike borrowerType.
                    writer.writeCustom("loanGuid", FieldDataType.ID, loanGuid.value)
                }
                if (loanAppGuid.defined) {
                    writer.writeCustom("loanAppGuid", FieldDataType.ID, loanAppGuid.value)
                }
                writer.writeString("borrowerType", borrowerType.rawValue)
            }
        }
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    public override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        // Each parse turns the root reader into Data through the companion invoke, which then
        // reads the nested types.
        return ResponseFieldMapper.invoke { Data(it) }
    }

    /**
     * Data is both the raw and the wrapped result type, so there is nothing to convert.
     */
    public override fun wrapData(data: Data?): Data? {
        return data
    }

    public override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun operationId(): String {
        // A fixed identifier for this operation, kept apart from QUERY_DOCUMENT. Editing the
        // document text leaves this string unchanged.
        return "eb7a55a47fe1f1e4f5beaba8c4584f0f29df76de5994d32660bc16731a5f90d6"
    }

    /**
     * The caller chooses whether persisted queries are requested and whether the full document
     * text goes into the body.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDoc: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDoc, scalarTypeAdapters)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GetVOIEOrderFormDataQuery) {
            return false
        }
        val that: GetVOIEOrderFormDataQuery = other
        return loanGuid == that.loanGuid && loanAppGuid == that.loanAppGuid && borrowerType == that.borrowerType
    }

    override fun hashCode(): Int {
        // The three hashes are combined with multiplier 31, and overflow wraps. For example,
        // hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        return (loanGuid.hashCode() * 31 + loanAppGuid.hashCode()) * 31 + borrowerType.hashCode()
    }

    override fun toString(): String {
        return "GetVOIEOrderFormDataQuery(loanGuid=" + loanGuid +
                ", loanAppGuid=" + loanAppGuid +
                ", borrowerType=" + borrowerType + ")"
    }

    /**
     * This is the root result: exactly one non-null verificationBorrower, compared and hashed by
     * that value alone.
     */
    class Data(verificationBorrower: VerificationBorrower) : Operation.Data {
        val verificationBorrower: VerificationBorrower = verificationBorrower

        public override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], verificationBorrower.marshaller())
            }
        }

        override fun toString(): String {
            return "Data(" +
                    "verificationBorrower=" + verificationBorrower +
                    ")"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Data) {
                return false
            }
            val that = other
            return this.verificationBorrower == that.verificationBorrower
        }

        override fun hashCode(): Int {
            return verificationBorrower.hashCode()
        }

        companion object {
            /**
             * Each argument of verificationBorrower is bound to the query variable of the same
             * name. The false marks the field as non-optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf<ResponseField>(
                ResponseField.forObject(
                    "verificationBorrower", "verificationBorrower",
                    mapOf<String, Any>(
                        "loanGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "loanGuid"),
                        "loanAppGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "loanAppGuid"),
                        "borrowerType" to mapOf<String, Any>("kind" to "Variable", "variableName" to "borrowerType")
                    ), false, null
                )
            )

            operator fun invoke(reader: ResponseReader): Data {
                // The !! throws NullPointerException if the reader yields null for the object, so
                // no Data is ever built without a borrower.
                val verificationBorrower = reader.readObject<VerificationBorrower>(RESPONSE_FIELDS[0]) { VerificationBorrower(it) }!!
                return Data(verificationBorrower)
            }
        }
    }

    /**
     * __typename comes from the response, and all the selected borrower fields live inside the
     * fragment held by Fragments.
     */
    class VerificationBorrower(__typename: String, fragments: Fragments) {
        val __typename: String = __typename
        val fragments: Fragments = fragments

        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // The fragment's fields are written into the same writer right after __typename.
                // This flattens them into the one verificationBorrower object, as the spread in
                // the document does.
                fragments.marshaller().marshal(writer)
            }
        }

        override fun toString(): String {
            return "VerificationBorrower(" +
                    "__typename=" + __typename + ", " +
                    "fragments=" + fragments +
                    ")"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is VerificationBorrower) {
                return false
            }
            val that = other
            return this.__typename == that.__typename &&
                this.fragments == that.fragments
        }

        override fun hashCode(): Int {
            return __typename.hashCode() * 31 + fragments.hashCode()
        }

        /**
         * This holds the single fragment spread in the verificationBorrower selection.
         */
        class Fragments(vOIEOrderFormDataFragment: VOIEOrderFormDataFragment) {
            val vOIEOrderFormDataFragment: VOIEOrderFormDataFragment = vOIEOrderFormDataFragment

            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller.invoke { writer ->
                    writer.writeFragment(vOIEOrderFormDataFragment.marshaller())
                }
            }

            override fun toString(): String {
                return "Fragments(" +
                        "vOIEOrderFormDataFragment=" + vOIEOrderFormDataFragment +
                        ")"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is Fragments) {
                    return false
                }
                val that = other
                return this.vOIEOrderFormDataFragment == that.vOIEOrderFormDataFragment
            }

            override fun hashCode(): Int {
                return vOIEOrderFormDataFragment.hashCode()
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf<ResponseField>(
                    ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        null
                    )
                )

                operator fun invoke(reader: ResponseReader): Fragments {
                    // It reads from the same reader that VerificationBorrower used, so the
                    // fragment's fields come from the same response object. The !! turns a null
                    // fragment into a NullPointerException.
                    val vOIEOrderFormDataFragment = reader.readFragment<VOIEOrderFormDataFragment>(
                        RESPONSE_FIELDS[0]
                    ) { VOIEOrderFormDataFragment.fromReader(it) }!!
                    return Fragments(vOIEOrderFormDataFragment)
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf<ResponseField>(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): VerificationBorrower {
                // __typename is required, and the !! throws if the reader returns null.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                // Passing a ResponseReader resolves to the companion invoke, not the constructor,
                // so this parses the fragment from the current object.
                val fragments = Fragments(reader)
                return VerificationBorrower(__typename, fragments)
            }
        }
    }

    companion object {
        /**
         * The document is minified once when the class loads. The fragment definition travels with
         * the query, since the selection only spreads VOIEOrderFormDataFragment by name. The
         * fragment selects identity, contact and address fields.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            query getVOIEOrderFormData(${'$'}loanGuid: ID, ${'$'}loanAppGuid: ID, ${'$'}borrowerType: BorrowerTypeEnum!) {
              verificationBorrower(loanGuid: ${'$'}loanGuid, loanAppGuid: ${'$'}loanAppGuid, borrowerType: ${'$'}borrowerType) {
                __typename
                ...VOIEOrderFormDataFragment
              }
            }
            fragment VOIEOrderFormDataFragment on VerificationBorrower {
              __typename
              dob
              email
              firstName
              lastName
              phone
              ssn
              street1
              street2
              city
              state
              zip
            }
            """.trimIndent()
        )
        /**
         * name() returns this value, and its string matches the operation name in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "getVOIEOrderFormData"
            }
        }
    }

    /**
     * All parse overloads end here, and SimpleOperationResponseParser drives responseFieldMapper
     * to build Data. It can throw IOException on malformed input.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * The bytes are wrapped in an okio Buffer and passed on to the BufferedSource overload.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * This uses ScalarTypeAdapters.DEFAULT, so any custom scalar needing a registered adapter must
     * go through the overload that takes adapters.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    /**
     * This goes through the Buffer overload with default adapters.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Persisted queries are never requested, and the full document text is always sent.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
        )

    /**
     * This matches the overload above but uses the default scalar adapters.
     */
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )
}
