/*
 * Builds the getProfile request, which has no variables, and maps its reply through three nested
 * types. Data holds a nullable User, which holds a nullable Servicer with a nullable name.
 * responseFieldMapper starts at Data.fromResponse, which hands each nested object's reader down to
 * User.fromResponse and then to Servicer.fromResponse. Each marshaller writes the same fields back
 * in the order of its companion's fields array. Every GetProfileQuery equals every other and all
 * share one hash. Each nested class writes its own equals, hashCode and toString over its
 * constructor values.
 */
package unnamed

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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Query for the signed-in user's servicer (the lender), of which the profile shows the name. It
 * takes no variables.
 */
class GetProfileQuery : Query<GetProfileQuery.Data, GetProfileQuery.Data, Operation.Variables> {

    /**
     * Returns the minified document that the companion builds once.
     */
    override fun queryDocument(): String = queryDocument
    /**
     * The two overloads near the end call the same composer with autoPersistQueries false and
     * withQueryDocument true. The no-argument one also passes ScalarTypeAdapters.DEFAULT.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    /**
     * The document declares no variables, so the shared empty set is sent.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    override fun name(): OperationName = operationName

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { responseReader ->
            Data.fromResponse(responseReader)
        }
    }

    /** Sent in place of the document when autoPersistQueries is on; paired with queryDocument. */
    override fun operationId(): String = "1447052a97e8db28bbdfe407dfdf0a5aef4def51403279162da498c213010799"

    override fun wrapData(data: Data?): Data? = data

    /**
     * With no constructor values, any two instances ask for the same thing, so any GetProfileQuery
     * counts as equal.
     */
    override fun equals(other: Any?): Boolean = other is GetProfileQuery

    /**
     * Hashes the constant operation id, so every instance gets the same hash, which keeps hashCode
     * consistent with equals.
     */
    override fun hashCode(): Int = operationId().hashCode()

    override fun toString(): String = "GetProfileQuery()"

    class Servicer(
        val typename: String,
        val name: String?
    ) {

        /**
         * Writes typename under the __typename key and then name, which may be null, in the order
         * of fields.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], this@Servicer.typename)
                    writer.writeString(fields[1], this@Servicer.name)
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Servicer) return false

            if (typename != other.typename) return false

            if (name != other.name) return false


            return true
        }

        /**
         * Uses a 31-multiplier hash starting from 0. With name null the result is 31 *
         * typename.hashCode(); with name set, name.hashCode() is added to that.
         */
        override fun hashCode(): Int {
            var result = 0
            result = 31 * result + typename.hashCode()
            result = 31 * result + (name?.hashCode() ?: 0)
            return result
        }


        /**
         * Prints the first field as __typename, the response key, although the property is called
         * typename.
         */
        override fun toString(): String {
            return "Servicer(__typename=$typename, name=$name)"
        }

        companion object {
            /**
             * Only __typename is required; name may be null.
             */
            val fields = arrayOf<ResponseField>(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("name", "name", null, true, null)
            )

            /**
             * The !! throws when __typename is missing, and a missing name becomes null.
             */
            fun fromResponse(reader: ResponseReader): Servicer {
                return Servicer(
                    typename = reader.readString(fields[0])!!,
                    name = reader.readString(fields[1])
                )
            }
        }
    }

    class User(
        val typename: String,
        val servicer: Servicer?
    ) {

        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], this@User.typename)
                    // A null servicer is written as a null object.
                    writer.writeObject(fields[1], this@User.servicer?.marshaller())
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is User) return false

            if (typename != other.typename) return false

            if (servicer != other.servicer) return false


            return true
        }

        /**
         * Uses the same scheme as Servicer.hashCode: 31 * typename.hashCode() plus the servicer's
         * hash, or 0 when there is no servicer.
         */
        override fun hashCode(): Int {
            var result = 0
            result = 31 * result + typename.hashCode()
            result = 31 * result + (servicer?.hashCode() ?: 0)
            return result
        }


        override fun toString(): String {
            return "User(__typename=$typename, servicer=$servicer)"
        }

        companion object {
            val fields = arrayOf<ResponseField>(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("servicer", "servicer", null, true, null)
            )

            /**
             * The lambda's reader parameter is the reader for the nested servicer object and
             * shadows the outer one.
             */
            fun fromResponse(reader: ResponseReader): User {
                return User(
                    typename = reader.readString(fields[0])!!,
                    servicer = reader.readObject(fields[1]) { reader: ResponseReader ->
                        Servicer.fromResponse(reader)
                    }
                )
            }
        }
    }

    /**
     * user is null when the response has no user object.
     */
    class Data(
        val user: User?
    ) : Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    // A null user is written as a null object.
                    writer.writeObject(fields[0], this@Data.user?.marshaller())
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Data) return false

            if (user != other.user) return false


            return true
        }

        /**
         * With a single field this gives 31 * user.hashCode(), or 0 when there is no user.
         */
        override fun hashCode(): Int {
            var result = 0
            result = 31 * result + (user?.hashCode() ?: 0)
            return result
        }


        override fun toString(): String {
            return "Data(user=$user)"
        }

        companion object {
            val fields = arrayOf<ResponseField>(
                ResponseField.forObject("user", "user", null, true, null)
            )

            fun fromResponse(reader: ResponseReader): Data {
                return Data(
                    user = reader.readObject(fields[0]) { reader: ResponseReader ->
                        User.fromResponse(reader)
                    }
                )
            }
        }
    }

    companion object {

        /**
         * Matches the operation name in queryDocument.
         */
        val operationName: OperationName = object : OperationName {
            override fun name(): String {
                return "getProfile"
            }
        }

        /**
         * Built once, when the companion is first used. The minifier compacts the escaped newlines
         * and the indentation.
         */
        val queryDocument: String = QueryDocumentMinifier.minify("query getProfile {\n  user {\n    __typename\n    servicer {\n      __typename\n      name\n    }\n  }\n}")

    }

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a new Buffer and parses them as a stream.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Falls back to ScalarTypeAdapters.DEFAULT.
     */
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
