/*
 * Describes one GraphQL query that fetches an app user's loan document folders: the query object
 * holds the optional guid variable, composes the request body and parses the JSON reply. Parsing
 * runs top-down: ResponseMapper calls Data.invoke, which reads app_user through AppUser.invoke,
 * which reads each folder through LoanDocFolder.invoke and its Fragments. Each level's marshaller
 * writes the same fields back in the same order, so reading and writing must stay in step. The
 * companion holds the operation id, the minified document and the operation name that the request
 * composer and parsers use.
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
import app.loan2.LoanDocFolderFragment
import app.loan.model.FieldDataType
import okio.ByteString
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * Equality, hashing and toString depend only on appUserGuid, so two queries with the same guid
 * input compare equal.
 */
class LoanDocFoldersForAppUserQuery(
    val appUserGuid: Input<String> = Input.absent()
) : Query<LoanDocFoldersForAppUserQuery.Data, LoanDocFoldersForAppUserQuery.Data,
    Operation.Variables> {

    // The guid is only sent when the input was defined.
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // With the default Input.absent() the map is empty, so the server sees $appUserGuid as
        // unset; with a defined input the map holds that value under the variable's name.
        override fun valueMap(): Map<String, Any?> {
            return mutableMapOf<String, Any?>().apply {
                if (appUserGuid.defined) {
                    this["appUserGuid"] = appUserGuid.value
                }
            }
        }

        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller { writer ->
                if (appUserGuid.defined) {
                    // The guid goes through writeCustom with FieldDataType.ID rather than
                    // writeString, so the scalar type adapters given to composeRequestBody decide
                    // how it is encoded.
                    writer.writeCustom("appUserGuid",
                        FieldDataType.ID, appUserGuid
                            .value)
                }
            }
        }
    }

    override fun operationId(): String {
        return OPERATION_ID
    }

    override fun queryDocument(): String {
        return OPERATION_DOCUMENT
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * Data is both the parsed and the wrapped type of this query, so it is passed through
     * unchanged.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseMapper()
    }

    /**
     * Both flags are passed straight to the composer; the overloads near the end of the class fix
     * them at false and true.
     */
    override fun composeRequestBody(
      autoPersistQueries: Boolean,
      withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
            scalarTypeAdapters)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoanDocFoldersForAppUserQuery) return false
        if (appUserGuid != other.appUserGuid) return false
        return true
    }

    override fun hashCode(): Int {
        return appUserGuid.hashCode()
    }

    override fun toString(): String {
        return "LoanDocFoldersForAppUserQuery(appUserGuid=$appUserGuid)"
    }

    override fun variables(): Operation.Variables = variables

    /**
     * Entry point for response parsing: the reader is positioned at the top-level data object, and
     * all parsing is handed to Data.invoke.
     */
    class ResponseMapper : ResponseFieldMapper<Data> {
        override fun map(reader: ResponseReader): Data {
            return Data.invoke(reader)
        }
    }

    class Data(val appUser: AppUser?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            // A null appUser passes a null marshaller, which writes app_user as null.
            return ResponseFieldMarshaller { writer -> writer.writeObject(RESPONSE_FIELDS[0],
                appUser?.marshaller()) }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            if (appUser != other.appUser) return false
            return true
        }

        override fun hashCode(): Int {
            // A null appUser hashes to 0, matching equals, which treats two null appUsers as
            // equal.
            return appUser?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Data(app_user=$appUser)"
        }

        companion object {
            /**
             * The arguments map binds app_user's guid argument to the appUserGuid variable rather
             * than to a literal value; the true flag marks app_user as nullable.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "app_user",
                    "app_user",
                    mapOf(
                        Pair("guid", mapOf(Pair("kind", "Variable"), Pair("variableName",
                            "appUserGuid")))
                    ),
                    true, null)
            )

            /**
             * The lambda runs only for a non-null app_user object, so Data.appUser is null when
             * the server returns null.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    reader.readObject(Companion.RESPONSE_FIELDS[0]) { reader ->
                        AppUser.invoke(reader)
                    }
                )
            }
        }
    }

    /**
     * typename is required, but loanDocFolders may be null, and so may any folder inside it.
     */
    class AppUser(
      val typename: String,
      val loanDocFolders: List<LoanDocFolder?>?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AppUser) return false
            if (typename != other.typename) return false
            if (loanDocFolders != other.loanDocFolders) return false
            return true
        }

        override fun hashCode(): Int {
            var result = typename.hashCode()
            // Standard 31-based combination: a null folder list adds 0, so the result is 31 times
            // the typename hash.
            result = 31 * result + (loanDocFolders?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "App_user(__typename=$typename, loan_doc_folders=$loanDocFolders)"
        }

        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0]!!, typename)
                // The lambda receives the whole list and writes each element as an object; a null
                // element is written as a null object, which keeps list positions.
                writer.writeList(RESPONSE_FIELDS[1]!!, loanDocFolders) { listItem, listItemWriter
                ->
                    listItem?.forEach { listItem -> listItemWriter.writeObject(listItem
                        ?.marshaller()) }
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("loan_doc_folders", "loan_doc_folders", null, true, null)
            )

            /**
             * readString is forced with !!, so a reply missing __typename throws
             * NullPointerException here instead of producing an AppUser.
             */
            operator fun invoke(reader: ResponseReader): AppUser {
                return AppUser(
                    reader.readString(Companion.RESPONSE_FIELDS[0])!!,
                    reader.readList(Companion.RESPONSE_FIELDS[1]) { reader ->
                        reader.readObject { reader ->
                            LoanDocFolder.invoke(reader)
                        }
                    }
                )
            }
        }
    }

    /**
     * Folder fields other than __typename are not read here; they are held in the
     * LoanDocFolderFragment inside fragments.
     */
    class LoanDocFolder(
      val typename: String,
      val fragments: Fragments
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LoanDocFolder) return false
            if (typename != other.typename) return false
            if (fragments != other.fragments) return false
            return true
        }

        override fun hashCode(): Int {
            var result = typename.hashCode()
            result = 31 * result + fragments.hashCode()
            return result
        }

        override fun toString(): String {
            return "Loan_doc_folder(__typename=$typename, fragments=$fragments)"
        }

        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0]!!, typename)
                // Fragment fields are written into the same object right after __typename,
                // mirroring invoke, which reads both from one reader.
                fragments.marshaller().marshal(writer)
            }
        }

        /**
         * Wraps the single fragment spread in the folder selection; a new spread in the document
         * would need a new field here, in invoke and in the marshaller.
         */
        class Fragments(
          val loanDocFolderFragment: LoanDocFolderFragment
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Fragments) return false
                if (loanDocFolderFragment != other.loanDocFolderFragment) return false
                return true
            }

            override fun hashCode(): Int {
                return loanDocFolderFragment.hashCode()
            }

            override fun toString(): String {
                return "Fragments(loanDocFolderFragment=$loanDocFolderFragment)"
            }

            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(loanDocFolderFragment.marshaller())
                }
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * readFragment is forced with !!, so a folder whose fragment cannot be read throws
                 * instead of yielding an empty Fragments.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(reader.readFragment(Companion.RESPONSE_FIELDS[0]) { reader ->
                        LoanDocFolderFragment.invoke(reader) }!!
                    )
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * The folder's typename and its fragment are read from the same reader, because the
             * fragment's fields sit in the folder's own JSON object, not in a nested one.
             */
            operator fun invoke(reader: ResponseReader): LoanDocFolder {
                return LoanDocFolder(
                    reader.readString(Companion.RESPONSE_FIELDS[0])!!,
                    LoanDocFolder.Fragments.invoke(reader)
                )
            }
        }
    }

    companion object {
        /**
         * operationId returns this value; it identifies the operation when a request is composed
         * with autoPersistQueries set.
         */
        const val OPERATION_ID: String =
            "3723c4c53e6e0af014cd2e83d020159ae97831ed3bfa0f938b5e3b83586ba2a7"

        /**
         * Minified once at class load. The document must carry every fragment definition it uses,
         * including LoanDocFragment, which LoanDocFolderFragment spreads, or the server rejects
         * the query.
         */
        val OPERATION_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
      query loanDocFoldersForAppUser(${'$'}appUserGuid: ID) {
        app_user(guid: ${'$'}appUserGuid) {
          __typename
          loan_doc_folders {
            __typename
            ...LoanDocFolderFragment
          }
        }
      }
      fragment LoanDocFolderFragment on LoanDocFolder {
        __typename
        guid
        name
        status
        status_message
        borrower_complete_count
        borrower_marked_completed_at
        loan_docs {
          __typename
          ...LoanDocFragment
        }
      }
      fragment LoanDocFragment on LoanDoc {
        __typename
        id
        guid
        borrower_completed_at
        image_url
        name
        status
        notes
        can_view
      }
    """.trimIndent()
        )
        /**
         * The name must match the query name in OPERATION_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "loanDocFoldersForAppUser"
            }
        }
    }

    /**
     * Every parse overload ends here; the parser uses this query's responseFieldMapper, so the
     * data is built by ResponseMapper and Data.invoke.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * The bytes are copied into an okio Buffer so they can be read as a BufferedSource by the
     * overload above.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Like the two-argument overload, but with ScalarTypeAdapters.DEFAULT, so custom scalars are
     * handled only by the default adapters.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    /**
     * Chains to the ByteString overload with ScalarTypeAdapters.DEFAULT, which in turn wraps the
     * bytes in a Buffer.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Fixes autoPersistQueries at false and withQueryDocument at true, so the full document text
     * is sent rather than the operation id alone.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
        )

    /**
     * Same body as the overload above, but guid variables are encoded with
     * ScalarTypeAdapters.DEFAULT.
     */
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )
}
