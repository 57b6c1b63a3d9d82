/*
 * Defines a GraphQL query that takes no variables and asks the server for its most recent Hermes
 * sync request, then turns the reply into typed Kotlin objects. On parsing,
 * SimpleOperationResponseParser calls responseFieldMapper(), whose HermesSyncStatusParser builds
 * Data, which builds HermesSyncRequestQuery, which builds Fragments, which hands the same reader
 * to HermesSyncFragment.parse. The marshaller() methods run the other way, writing each level back
 * out through a ResponseWriter in the same field order. The companion constants are shared by
 * every instance, so one query object can be reused for any number of requests.
 */
package unnamed

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import app.loan2.HermesSyncFragment
import okio.ByteString
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

class HermesSyncStatusQuery : Query<HermesSyncStatusQuery.Data, HermesSyncStatusQuery.Data, Operation.Variables> {
    companion object {
        /**
         * The fragment definition is appended to the same document so the server can resolve the
         * `... HermesSyncFragment` spread, and the mostRecentRequest argument is a literal, which
         * is why the query needs no variables.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""query hermesSyncStatus {
  hermesSyncRequestQuery(mostRecentRequest: true) {
    __typename
    ... HermesSyncFragment
  }
}
fragment HermesSyncFragment on HermesSyncRequest {
  __typename
  state
  createdAt
  updatedAt
}""")
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "hermesSyncStatus"
        }
    }

    /**
     * Root of the parsed response; hermesSyncRequestQuery is null when the server returns null for
     * that field.
     */
    data class Data(val hermesSyncRequestQuery: HermesSyncRequestQuery?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], this@Data.hermesSyncRequestQuery?.marshaller())
            }

        companion object {
            /**
             * The argument map repeats the document's literal mostRecentRequest: true as a string,
             * and the field is marked nullable so readObject may return null instead of failing.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "hermesSyncRequestQuery",
                    "hermesSyncRequestQuery",
                    mapOf("mostRecentRequest" to "true"),
                    true,
                    null
                )
            )

            /**
             * The lambda runs only when the field holds an object, so a null field yields
             * Data(null) without building HermesSyncRequestQuery.
             */
            operator fun invoke(reader: ResponseReader): Data =
                Data(
                    hermesSyncRequestQuery = reader.readObject<HermesSyncRequestQuery>(RESPONSE_FIELDS[0]) {
                        HermesSyncRequestQuery(it)
                    }
                )
        }
    }

    /**
     * The typename sits beside the fragment data because the document selects __typename both on
     * the field and inside the fragment.
     */
    data class HermesSyncRequestQuery(
        val `__typename`: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@HermesSyncRequestQuery.`__typename`)
                // The fragment is marshalled into the same writer, so its fields land at this
                // object's level rather than in a nested object.
                this@HermesSyncRequestQuery.fragments.marshaller().marshal(writer)
            }

        data class Fragments(val hermesSyncFragment: HermesSyncFragment) {
            fun marshaller(): ResponseFieldMarshaller =
                ResponseFieldMarshaller.invoke { writer ->
                    writer.writeFragment(this@Fragments.hermesSyncFragment.marshaller())
                }

            companion object {
                private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                operator fun invoke(reader: ResponseReader): Fragments =
                    Fragments(
                        hermesSyncFragment = reader.readFragment<HermesSyncFragment>(FIELDS[0]) {
                            // If the reader yields no fragment, the `!!` throws a
                            // NullPointerException, so every HermesSyncRequestQuery that is built
                            // carries a HermesSyncFragment.
                            HermesSyncFragment.parse(it)
                        }!!
                    )
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * The typename is read first and must be present (`!!`), then Fragments reads the
             * remaining fields from the same reader position.
             */
            operator fun invoke(reader: ResponseReader): HermesSyncRequestQuery =
                HermesSyncRequestQuery(
                    `__typename` = reader.readString(RESPONSE_FIELDS[0])!!,
                    fragments = Fragments(reader)
                )
        }
    }

    class HermesSyncStatusParser : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = Data(responseReader)
    }

    /**
     * Fixed identifier that composeRequestBody sends when persisted queries are enabled, so it has
     * to stay paired with QUERY_DOCUMENT.
     */
    override fun operationId(): String =
            "9988684ada0a985b863f424011eaf15612b2cd32f9abffe5e1ce817c5e50ad1c"

    /**
     * The data type and the wrapped type are the same class, so the parsed value is passed through
     * unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = HermesSyncStatusParser()

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The query declares no variables, so the shared empty instance is returned.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * General form that the two composeRequestBody overloads below call with fixed flags.
     */
    override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in an okio Buffer so that the streaming parser above does all the work.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Uses the default adapters for parsing when the caller supplies none.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Always sends the full document and never asks for persisted-query handling, whatever
     * adapters are given.
     */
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
