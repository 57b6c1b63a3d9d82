/*
 * Defines a GraphQL query operation for the Apollo client that fetches a loan's borrower and
 * co-borrower details together with the loan's credit state, keyed by one loan GUID. A caller
 * builds the query with a GUID. The client then takes the query text, operation id and variables
 * from it to compose the request body, and passes the response bytes to parse. Parsing goes
 * through responseFieldMapper into Data.read, which calls the read method of each nested type in
 * turn. Each type's marshaller writes the same fields back in the same order, and each read and
 * write looks fields up by their index in the type's private fields array.
 */
package unnamed

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import app.loan2.CreditLoanBorrowerFragment
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import app.loan.model.AuthorizationStatus
import app.loan.model.FieldDataType
import app.loan.model.OrderStatus
import okio.ByteString
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * Its single constructor value feeds both the loan and creditState fields of the query, so both
 * parts always describe the same loan. Equality and hashing come from the data class and use only
 * loanGuid.
 */
data class GetCreditBorrowerDetailsQuery(val loanGuid: String) :
    Query<GetCreditBorrowerDetailsQuery.Data, GetCreditBorrowerDetailsQuery.Data, Operation.Variables> {

    @Transient
    private val variables = object : Operation.Variables() {
        // Writes loanGuid with the ID custom scalar type, so the ScalarTypeAdapters handed to
        // composeRequestBody decide how it is encoded.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeCustom("loanGuid", FieldDataType.ID, loanGuid)
        }

        // Builds a new map on every call. For loanGuid "L1" it returns {"loanGuid": "L1"}, and
        // that key must match the $loanGuid name in queryDocument.
        override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().also {
            it["loanGuid"] = loanGuid
        }
    }

    override fun operationId(): String = operationId

    /**
     * Data is both the raw and the wrapped type here, so this returns its argument unchanged, null
     * included.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Called once per response by the parser. Data.read then walks the whole tree from the root
     * reader.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        Data.read(it)
    }

    override fun queryDocument(): String = queryDocument

    /**
     * Passes the caller's flags straight through, unlike the overloads at the end of the class,
     * which fix them.
     */
    override fun composeRequestBody(
        persistQueries: Boolean,
        includeQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString =
        OperationRequestBodyComposer.compose(this, persistQueries, includeQueryDocument, scalarTypeAdapters)

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = operationName

    /**
     * Prints only loanGuid, the same text the data class would generate for its one property.
     */
    override fun toString(): String {
        return "GetCreditBorrowerDetailsQuery(loanGuid=$loanGuid)"
    }

    companion object QueryCompanion {
        /**
         * Returned by operationId(). The request composer can use it to name the operation when
         * persisted queries are enabled.
         */
        const val operationId = "78ebb9e69269e73b0ced747120dcb61a0c4305934773cd1a91074ceffc2274d1"

        /**
         * Minified once, when the companion is initialized. The fragment definition is appended to
         * the text because both borrower and co_borrower spread CreditLoanBorrowerFragment. The
         * field names here must match the responseName values in the fields arrays below, or those
         * fields are read as absent.
         */
        val queryDocument = QueryDocumentMinifier.minify("query getCreditBorrowerDetails(\$loanGuid: ID!) {\n" +
                "  loan(guid: \$loanGuid) {\n" +
                "    __typename\n" +
                "    borrower {\n" +
                "      __typename\n" +
                "      ...CreditLoanBorrowerFragment\n" +
                "    }\n" +
                "    co_borrower {\n" +
                "      __typename\n" +
                "      ...CreditLoanBorrowerFragment\n" +
                "    }\n" +
                "  }\n" +
                "  creditState(loanGuid: \$loanGuid) {\n" +
                "    __typename\n" +
                "    state\n" +
                "    borrowerAuthorizationState {\n" +
                "      __typename\n" +
                "      authorizationState\n" +
                "    }\n" +
                "    coBorrowerAuthorizationState {\n" +
                "      __typename\n" +
                "      authorizationState\n" +
                "    }\n" +
                "  }\n" +
                "}\n" +
                "fragment CreditLoanBorrowerFragment on LoanBorrower {\n" +
                "  __typename\n" +
                "  first_name\n" +
                "  last_name\n" +
                "  dob\n" +
                "  ssn\n" +
                "  credit_auth\n" +
                "}")

        /**
         * The name matches the one after "query" in queryDocument.
         */
        val operationName: OperationName = object : OperationName {
            override fun name(): String = "getCreditBorrowerDetails"
        }
    }

    /**
     * Root of the parsed response. loan may be null, but creditState is required.
     */
    data class Data(
        val loan: Loan?,
        val creditState: CreditState
    ) : Operation.Data {
        /**
         * Index 0 is loan and index 1 is creditState. A null loan is written as a null object
         * rather than being skipped.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(fields[0], loan?.marshaller())
            writer.writeObject(fields[1], creditState.marshaller())
        }

        companion object {
            /**
             * The argument maps tell the reader that the guid argument of loan and the loanGuid
             * argument of creditState both come from the loanGuid variable. Only loan is marked
             * optional.
             */
            private val fields = arrayOf(
                ResponseField.forObject(
                    "loan",
                    "loan",
                    mapOf("guid" to mapOf("kind" to "Variable", "variableName" to "loanGuid")),
                    true,
                    null
                ),
                ResponseField.forObject(
                    "creditState",
                    "creditState",
                    mapOf("loanGuid" to mapOf("kind" to "Variable", "variableName" to "loanGuid")),
                    false,
                    null
                )
            )

            /**
             * For a response such as {"loan": null, "creditState": {...}} this yields Data(loan =
             * null, creditState = ...). If creditState is null or missing, the !! throws
             * NullPointerException and the parse fails.
             */
            fun read(reader: ResponseReader): Data = Data(
                loan = reader.readObject(fields[0]) { Loan.read(it) },
                creditState = reader.readObject(fields[1]) { CreditState.read(it) }!!
            )
        }
    }

    /**
     * Holds the two borrower slots of a loan. Either one may be null.
     */
    data class Loan(
        val __typename: String,
        val borrower: Borrower?,
        val co_borrower: Co_borrower?
    ) {
        /**
         * Writes in the same index order that read uses: __typename, then borrower, then
         * co_borrower.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(fields[0], __typename)
            writer.writeObject(fields[1], borrower?.marshaller())
            writer.writeObject(fields[2], co_borrower?.marshaller())
        }

        companion object {
            private val fields = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forObject(
                    responseName = "borrower",
                    fieldName = "borrower",
                    arguments = null,
                    optional = true,
                    conditions = null
                ),
                ResponseField.forObject(
                    responseName = "co_borrower",
                    fieldName = "co_borrower",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * __typename is required, and a null value throws. A null borrower or co_borrower
             * object skips its read lambda and stays null.
             */
            fun read(reader: ResponseReader): Loan = Loan(
                __typename = reader.readString(fields[0])!!,
                borrower = reader.readObject(fields[1]) { Borrower.read(it) },
                co_borrower = reader.readObject(fields[2]) { Co_borrower.read(it) }
            )
        }
    }

    /**
     * Pairs the object's __typename with the fragment data, and both are parsed from the same JSON
     * object.
     */
    data class Borrower(
        val __typename: String,
        val fragments: Fragments
    ) {
        /**
         * Writes __typename and then lets the fragment write its own fields into the same writer.
         * This keeps the output flat, in the same shape the reader consumed.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(fields[0], __typename)
            fragments.marshaller().marshal(writer)
        }

        companion object {
            /**
             * read uses only index 0.
             */
            private val fields = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                )
            )

            /**
             * Fragments.read gets the same reader as __typename, so the fragment's fields such as
             * first_name and ssn are taken from this borrower object and not from a nested one.
             */
            fun read(reader: ResponseReader): Borrower = Borrower(
                __typename = reader.readString(fields[0])!!,
                fragments = Fragments.read(reader)
            )
        }

        /**
         * A plain class rather than a data class, with equals, hashCode and toString written by
         * hand. Borrower equality therefore depends on the fragment value.
         */
        class Fragments(
            val creditLoanBorrowerFragment: CreditLoanBorrowerFragment
        ) {
            /**
             * writeFragment merges the fragment's fields into the current object instead of
             * nesting them under a key.
             */
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(creditLoanBorrowerFragment.marshaller())
            }

            companion object {
                /**
                 * The fragment is tied to the __typename field with no type conditions, so the
                 * reader is always asked for it.
                 */
                private val fields = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * The fragment is required, and a null result from readFragment throws
                 * NullPointerException at the !!.
                 */
                fun read(reader: ResponseReader): Fragments {
                    val creditLoanBorrowerFragment = reader.readFragment(fields[0]) {
                        CreditLoanBorrowerFragment.read(
                            it
                        )
                    }!!

                    return Fragments(
                        creditLoanBorrowerFragment = creditLoanBorrowerFragment
                    )
                }
            }

            /**
             * Two instances are equal exactly when their fragments are equal. This agrees with
             * hashCode below, which hashes only that fragment.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Fragments) return false

                if (creditLoanBorrowerFragment != other.creditLoanBorrowerFragment) return false

                return true
            }

            override fun hashCode(): Int {
                return creditLoanBorrowerFragment.hashCode()
            }

            override fun toString(): String {
                return "Fragments(creditLoanBorrowerFragment=$creditLoanBorrowerFragment)"
            }
        }
    }

    /**
     * Same layout and parsing rules as Borrower, but for the co_borrower field. The two types are
     * kept separate, so a change to one has to be repeated in the other.
     */
    data class Co_borrower(
        val __typename: String,
        val fragments: Fragments
    ) {
        /**
         * Same flat write order as Borrower: __typename first, then the fragment's fields.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(fields[0], __typename)
            fragments.marshaller().marshal(writer)
        }

        companion object {
            private val fields = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                )
            )

            /**
             * Reads __typename, then the fragment, from the same co_borrower object.
             */
            fun read(reader: ResponseReader): Co_borrower = Co_borrower(
                __typename = reader.readString(fields[0])!!,
                fragments = Fragments.read(
                    reader
                )
            )
        }

        /**
         * Hand-written equals and hashCode, as in Borrower.Fragments, both based only on the
         * fragment.
         */
        class Fragments(
            val creditLoanBorrowerFragment: CreditLoanBorrowerFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(creditLoanBorrowerFragment.marshaller())
            }

            companion object {
                private val fields = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * Throws NullPointerException at the !! if no fragment is returned.
                 */
                fun read(reader: ResponseReader): Fragments {
                    val creditLoanBorrowerFragment = reader.readFragment(
                        fields[0]
                    ) { CreditLoanBorrowerFragment.read(it) }!!

                    return Fragments(
                        creditLoanBorrowerFragment = creditLoanBorrowerFragment
                    )
                }
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Fragments) return false

                if (creditLoanBorrowerFragment != other.creditLoanBorrowerFragment) return false

                return true
            }

            override fun hashCode(): Int {
                return creditLoanBorrowerFragment.hashCode()
            }

            override fun toString(): String {
                return "Fragments(creditLoanBorrowerFragment=$creditLoanBorrowerFragment)"
            }
        }
    }

    /**
     * Credit state of the loan. The order state and the borrower's authorization are required. The
     * co-borrower's authorization may be null, for example when the loan has no co-borrower
     * object.
     */
    data class CreditState(
        val __typename: String,
        val state: OrderStatus,
        val borrowerAuthorizationState: BorrowerAuthorizationState,
        val coBorrowerAuthorizationState: CoBorrowerAuthorizationState?
    ) {
        /**
         * state is written through rawValue, so it goes out as the same string form it is read
         * from.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(fields[0], __typename)
            writer.writeString(fields[1], state.rawValue)
            writer.writeObject(fields[2], borrowerAuthorizationState.marshaller())
            writer.writeObject(fields[3], coBorrowerAuthorizationState?.marshaller())
        }

        companion object {
            /**
             * state is an enum field that is read and written as a string. Only
             * coBorrowerAuthorizationState is optional here.
             */
            private val fields = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forEnum(
                    responseName = "state",
                    fieldName = "state",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forObject(
                    responseName = "borrowerAuthorizationState",
                    fieldName = "borrowerAuthorizationState",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forObject(
                    responseName = "coBorrowerAuthorizationState",
                    fieldName = "coBorrowerAuthorizationState",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * A null or missing state, __typename or borrowerAuthorizationState throws
             * NullPointerException at its !!. The state string is converted through
             * OrderStatus.safeValueOf.
             */
            fun read(reader: ResponseReader): CreditState = CreditState(
                __typename = reader.readString(fields[0])!!,
                state = OrderStatus.safeValueOf(reader.readString(fields[1])!!),
                borrowerAuthorizationState = reader.readObject(fields[2]) {
                    BorrowerAuthorizationState.read(
                        it
                    )
                }!!,
                coBorrowerAuthorizationState = reader.readObject(fields[3]) {
                    // No !! here, so a null co-borrower object gives a null property instead of an
                    // error.
                    CoBorrowerAuthorizationState.read(
                        it
                    )
                }
            )
        }
    }

    /**
     * authorizationState is nullable, so a missing value stays null and is not converted.
     */
    data class BorrowerAuthorizationState(
        val __typename: String,
        val authorizationState: AuthorizationStatus?
    ) {
        /**
         * A null authorizationState is written as null, matching what read accepts.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(fields[0], __typename)
            writer.writeString(fields[1], authorizationState?.rawValue)
        }

        companion object {
            private val fields = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forEnum(
                    responseName = "authorizationState",
                    fieldName = "authorizationState",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * The ?.let means fromRawValue is called only for a non-null string. For "X" the
             * result is AuthorizationStatus.fromRawValue("X"), and for null it is null.
             */
            fun read(reader: ResponseReader): BorrowerAuthorizationState = BorrowerAuthorizationState(
                __typename = reader.readString(fields[0])!!,
                authorizationState = reader.readString(fields[1])?.let {
                    AuthorizationStatus.fromRawValue(
                        it
                    )
                }
            )
        }
    }

    /**
     * Same shape as BorrowerAuthorizationState, read from the coBorrowerAuthorizationState object.
     */
    data class CoBorrowerAuthorizationState(
        val __typename: String,
        val authorizationState: AuthorizationStatus?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(fields[0], __typename)
            writer.writeString(fields[1], authorizationState?.rawValue)
        }

        companion object {
            private val fields = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forEnum(
                    responseName = "authorizationState",
                    fieldName = "authorizationState",
                    arguments = null,
                    optional = true,
                    conditions = null
                )
            )

            /**
             * Same null handling as BorrowerAuthorizationState.read: the conversion is skipped
             * when the string is null.
             */
            fun read(reader: ResponseReader): CoBorrowerAuthorizationState = CoBorrowerAuthorizationState(
                __typename = reader.readString(fields[0])!!,
                authorizationState = reader.readString(fields[1])?.let {
                    AuthorizationStatus.fromRawValue(
                        it
                    )
                }
            )
        }
    }

    /**
     * Hands the whole response, data and errors alike, to the library parser, which calls
     * responseFieldMapper for the data part. Malformed input is reported as IOException.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a new Buffer and delegates to the BufferedSource overload above.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * The two overloads without adapters use ScalarTypeAdapters.DEFAULT. The ID variable and any
     * custom scalars are then handled by the default adapters only.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Turns off automatic persisted queries and always includes the full query text, whatever the
     * caller's client settings are.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
        )

    /**
     * Same fixed flags as the overload above, with the default scalar adapters.
     */
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )
}
