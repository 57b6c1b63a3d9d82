/*
 * Defines a GraphQL query for the Apollo runtime that fetches the user's borrower action button,
 * with two optional string inputs passed as query variables. An anonymous Variables object built
 * in init turns the inputs into request variables, both as a writer stream and as a map; only
 * inputs marked defined are included. OperationRequestBodyComposer builds request bodies from the
 * minified document, the name and those variables. Parsing goes through
 * SimpleOperationResponseParser into responseFieldMapper, then down Data, User, App_user and
 * Borrower_action_button, each reading its fields by its RESPONSE_FIELDS array; each marshaller
 * writes them back through the same array.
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
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * An absent input is left out of the variables entirely, while an input that is defined with a
 * null value is still sent, as an explicit null.
 */
data class LoanAppButtonQuery(
        val loanGuid: Input<String?> = Input.absent(),
        val loanAppGuid: Input<String?> = Input.absent()
): Query<LoanAppButtonQuery.Data, LoanAppButtonQuery.Data, Operation.Variables> {
    @Transient
    private val variables: Operation.Variables;

    init {

        // The anonymous object captures this instance's loanGuid and loanAppGuid; both are
        // immutable vals, so marshaller and valueMap give the same result on every call.
        this.variables = object: Operation.Variables() {
            override fun marshaller(): InputFieldMarshaller {
                return InputFieldMarshaller.invoke { writer ->
                    if (loanGuid.defined) {
                        // The key must equal the $loanGuid variable declared in QUERY_DOCUMENT, or
                        // the server will not bind the value.
                        writer.writeString("loanGuid", loanGuid.value)
                    }

                    if (loanAppGuid.defined) {
                        writer.writeString("loanAppGuid", loanAppGuid.value)
                    }
                }
            }

            // Gives the same keys as marshaller: loanGuid defined as "a" and loanAppGuid absent
            // gives {"loanGuid": "a"}; both absent gives an empty map.
            override fun valueMap(): Map<String, Any?> {
                val valueMap: MutableMap<String, Any?> = mutableMapOf()
                if (loanGuid.defined) {
                    valueMap["loanGuid"] = loanGuid.value
                }

                if (loanAppGuid.defined) {
                    valueMap["loanAppGuid"] = loanAppGuid.value
                }
                return valueMap
            }
        }
    }

    /**
     * Root mapper used by the parser; it hands the reader to Data.invoke, which starts at the
     * "user" field.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader: ResponseReader ->
        Data.invoke(responseReader)
    }

    override fun queryDocument() = Companion.QUERY_DOCUMENT

    /**
     * Delegates to the library composer; autoPersistQueries and withQueryDocument decide whether
     * the id and the full document go into the body.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    override fun variables() = this.variables

    override fun name() = Companion.OPERATION_NAME

    /**
     * Returned unchanged on every call and not computed from QUERY_DOCUMENT at runtime.
     */
    override fun operationId() = "2092fcd66311348b5ee2c9bf1ea8806b5458b2da2cf605796885707d7c07d2dd"

    companion object {
        /**
         * Minified once when the companion is initialised; each selected field must match, by
         * name, an entry in a RESPONSE_FIELDS array below.
         */
        private val QUERY_DOCUMENT =
                QueryDocumentMinifier.minify("query loanAppButtonQuery(\$loanGuid: String, \$loanAppGuid: String) {\n  user {\n    __typename\n    app_user {\n      __typename\n      borrower_action_button(loan_guid: \$loanGuid, loan_app_guid: \$loanAppGuid) {\n        __typename\n        title\n        buttonMessage\n        startNewLoanApp\n        loanAppGuid\n      }\n    }\n  }\n}")

        /**
         * The name matches the operation name written in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "loanAppButtonQuery"
            }
        }
    }

    data class Data(
            val user: User?
    ): Operation.Data {
        /**
         * When user is null, null is written for the field instead of a nested object.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(Data.RESPONSE_FIELDS[0], this.user?.let { user ->
                user.marshaller()
            })
        }

        companion object {
            /**
             * The fourth argument, true, marks user as optional, so a null value is accepted.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forObject("user","user",null,true,null)
            )

            /**
             * Reads user through User.invoke; a null user in the response gives Data(null).
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                        reader.readObject<User>(Data.RESPONSE_FIELDS[0]) { reader ->
                            User.invoke(reader)
                        }
                )
            }
        }
    }

    data class User(
            val __typename: String,
            val app_user: App_user?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(User.RESPONSE_FIELDS[0], this.__typename)
            writer.writeObject(User.RESPONSE_FIELDS[1], this.app_user?.let { app_user ->
                app_user.marshaller()
            })
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename","__typename",null,false,null),
                    ResponseField.forObject("app_user","app_user",null,true,null)
            )

            /**
             * Non-optional __typename is forced with !!, so a response missing it throws
             * NullPointerException here.
             */
            operator fun invoke(reader: ResponseReader): User {
                return User(
                        reader.readString(User.RESPONSE_FIELDS[0])!!,
                        reader.readObject<App_user>(User.RESPONSE_FIELDS[1]) { reader ->
                            App_user.invoke(reader)
                        }
                )
            }
        }
    }

    data class App_user(
            val __typename: String,
            val borrower_action_button: Borrower_action_button?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(App_user.RESPONSE_FIELDS[0], this.__typename)
            writer.writeObject(App_user.RESPONSE_FIELDS[1], this.borrower_action_button?.let { borrower_action_button ->
                borrower_action_button.marshaller()
            })
        }

        companion object {
            /**
             * The arguments map records that loan_guid and loan_app_guid take the operation
             * variables loanGuid and loanAppGuid, the same keys valueMap produces.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename","__typename",null,false,null),
                    ResponseField.forObject("borrower_action_button","borrower_action_button",mapOf<String, Any?>(
                            "loan_guid" to mapOf<String, Any?>(
                                    "kind" to "Variable",
                                    "variableName" to "loanGuid"
                            ),
                            "loan_app_guid" to mapOf<String, Any?>(
                                    "kind" to "Variable",
                                    "variableName" to "loanAppGuid"
                            )
                    ),true,null)
            )

            /**
             * Same pattern as User: __typename is required, while a null borrower_action_button is
             * kept as null.
             */
            operator fun invoke(reader: ResponseReader): App_user {
                return App_user(
                        reader.readString(App_user.RESPONSE_FIELDS[0])!!,
                        reader.readObject<Borrower_action_button>(App_user.RESPONSE_FIELDS[1]) { reader ->
                            Borrower_action_button.invoke(reader)
                        }
                )
            }
        }
    }

    /**
     * Only loanAppGuid may be null; the other four fields are required by their RESPONSE_FIELDS
     * entries.
     */
    data class Borrower_action_button(
            val __typename: String,
            val title: String,
            val buttonMessage: String,
            val startNewLoanApp: Boolean,
            val loanAppGuid: String?
    ) {
        /**
         * Writes fields in RESPONSE_FIELDS order, index 0 to 4; each index must line up with the
         * matching array entry.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(Borrower_action_button.RESPONSE_FIELDS[0], this.__typename)
            writer.writeString(Borrower_action_button.RESPONSE_FIELDS[1], this.title)
            writer.writeString(Borrower_action_button.RESPONSE_FIELDS[2], this.buttonMessage)
            writer.writeBoolean(Borrower_action_button.RESPONSE_FIELDS[3], this.startNewLoanApp)
            writer.writeString(Borrower_action_button.RESPONSE_FIELDS[4], this.loanAppGuid)
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename","__typename",null,false,null),
                    ResponseField.forString("title","title",null,false,null),
                    ResponseField.forString("buttonMessage","buttonMessage",null,false,null),
                    ResponseField.forBoolean("startNewLoanApp","startNewLoanApp",null,false,null),
                    ResponseField.forString("loanAppGuid","loanAppGuid",null,true,null)
            )

            /**
             * readBoolean returns a nullable Boolean, so startNewLoanApp also needs !!; any of the
             * first four missing throws, whereas a null loanAppGuid passes through.
             */
            operator fun invoke(reader: ResponseReader): Borrower_action_button {
                return Borrower_action_button(
                        reader.readString(Borrower_action_button.RESPONSE_FIELDS[0])!!,
                        reader.readString(Borrower_action_button.RESPONSE_FIELDS[1])!!,
                        reader.readString(Borrower_action_button.RESPONSE_FIELDS[2])!!,
                        reader.readBoolean(Borrower_action_button.RESPONSE_FIELDS[3])!!,
                        reader.readString(Borrower_action_button.RESPONSE_FIELDS[4])
                )
            }
        }
    }

    /**
     * Data serves as both the data and the wrapped type in the Query type parameters, so it is
     * returned unchanged.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    /**
     * The parser reads the JSON envelope and maps its data part through this operation's
     * responseFieldMapper, using the given scalar adapters.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in an okio Buffer so the BufferedSource overload does the parsing.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Uses ScalarTypeAdapters.DEFAULT.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Always sends the full query document without automatic persisted queries, whatever adapters
     * are passed.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
        )

    /**
     * Same as the overload above, with ScalarTypeAdapters.DEFAULT.
     */
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )
}
