/*
 * Defines the getTeamMember GraphQL query for the Apollo runtime. It holds an optional
 * appUserGuid, builds the request body from the minified query document plus variables, and parses
 * the JSON reply into a Data, AppUser and TeamMember tree. Parsing runs from the parse overloads
 * through SimpleOperationResponseParser into responseFieldMapper, which starts at
 * Data.fromResponse and descends level by level. Each response class pairs a companion fields
 * array with fromResponse and marshaller, and both index that array by position. The array order,
 * the reads and the writes must therefore stay in step with each other.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import okio.ByteString
import app.loan.model.FieldDataType
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * Value-like query: equals, hashCode and toString depend only on appUserGuid. The default
 * Input.absent() means the variables marshaller writes nothing for appUserGuid.
 */
class GetTeamMemberQuery(
    val appUserGuid: Input<String> = Input.absent()
) : Query<GetTeamMemberQuery.Data, GetTeamMemberQuery.Data, Operation.Variables> {

    /**
     * Returns the companion's document, which is minified once when the companion is initialised
     * rather than on each call.
     */
    override fun queryDocument(): String = queryDocument
    /**
     * Keeps no state of its own; the three arguments go straight to the composer with this query
     * as the operation.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    /**
     * Returns the same variables object every time; its marshaller reads appUserGuid only when it
     * is asked to marshal.
     */
    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = operationName

    /**
     * Entry point for reading a reply: the mapper starts at Data.fromResponse, which reads
     * app_user and then team_members in turn.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { responseReader ->
            Data.fromResponse(responseReader)
        }
    }

    /**
     * Fixed string, the same for every instance whatever appUserGuid holds.
     */
    override fun operationId(): String = "a01d3fc30c41be51e7af3eda9426b28ebef0daaa0b9965f2dc6ba5e44baaea8b"

    /**
     * Compares only appUserGuid, the same single value that hashCode uses, so equal queries hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GetTeamMemberQuery) return false

        if (appUserGuid != other.appUserGuid) return false


        return true
    }

    /**
     * Data is both the raw and the wrapped type here, so the value, null included, passes through
     * unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun hashCode(): Int {
        return appUserGuid.hashCode()
    }
    override fun toString(): String {
        return "GetTeamMemberQuery(appUserGuid=$appUserGuid)"
    }


    /**
     * Mirrors the app_user selection; teamMembers is nullable because fields[1] is declared with
     * the nullable flag true.
     */
    class AppUser(
        val typename: String,
        val teamMembers: TeamMember?
    ) {

        /**
         * Writes in fields order; a null teamMembers makes ?. yield null, so a null object is
         * written for team_members.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], this@AppUser.typename)
                    writer.writeObject(fields[1], this@AppUser.teamMembers?.marshaller())
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is AppUser) return false

            if (typename != other.typename) return false

            if (teamMembers != other.teamMembers) return false


            return true
        }

        /**
         * Starts at 0, so after the first step result equals typename.hashCode(). With teamMembers
         * null it ends as 31 * typename.hashCode() + 0, and Int overflow simply wraps.
         */
        override fun hashCode(): Int {
            var result = 0
            result = 31 * result + typename.hashCode()
            result = 31 * result + (teamMembers?.hashCode() ?: 0)
            return result
        }


        override fun toString(): String {
            return "App_user(__typename=$typename, team_members=$teamMembers)"
        }

        companion object {
            /**
             * Position matters: fromResponse and marshaller use index 0 for __typename and 1 for
             * team_members.
             */
            val fields = arrayOf<ResponseField>(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("team_members", "team_members", null, true, null)
            )

            /**
             * The !! throws NullPointerException if the reader yields null for __typename, which
             * fields[0] declares non-null.
             */
            fun fromResponse(reader: ResponseReader): AppUser {
                return AppUser(
                    typename = reader.readString(fields[0])!!,
                    teamMembers = reader.readObject(fields[1]) { reader: ResponseReader ->
                        TeamMember.fromResponse(reader)
                    }
                )
            }
        }
    }

    /**
     * Only typename, guid and profileUrl are non-null, matching the three entries in fields whose
     * nullable flag is false.
     */
    class TeamMember(
        val typename: String,
        val guid: String,
        val fullName: String?,
        val lastName: String?,
        val unformattedPhone: String?,
        val email: String?,
        val profileUrl: String,
        val roleType: String?
    ) {

        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(fields[0], this@TeamMember.typename)
                    // guid is the ID custom scalar, so it goes through writeCustom and the scalar
                    // adapters. The cast only holds while fields[1] is built with forCustomType.
                    writer.writeCustom(fields[1] as ResponseField.CustomTypeField, this@TeamMember.guid)
                    writer.writeString(fields[2], this@TeamMember.fullName)
                    writer.writeString(fields[3], this@TeamMember.lastName)
                    writer.writeString(fields[4], this@TeamMember.unformattedPhone)
                    writer.writeString(fields[5], this@TeamMember.email)
                    writer.writeString(fields[6], this@TeamMember.profileUrl)
                    writer.writeString(fields[7], this@TeamMember.roleType)
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is TeamMember) return false

            if (typename != other.typename) return false

            if (guid != other.guid) return false

            if (fullName != other.fullName) return false

            if (lastName != other.lastName) return false

            if (unformattedPhone != other.unformattedPhone) return false

            if (email != other.email) return false

            if (profileUrl != other.profileUrl) return false

            if (roleType != other.roleType) return false


            return true
        }

        /**
         * Uses the same eight properties as equals, in the same order; each null one adds 0 before
         * the next multiply by 31.
         */
        override fun hashCode(): Int {
            var result = 0
            result = 31 * result + typename.hashCode()
            result = 31 * result + guid.hashCode()
            result = 31 * result + (fullName?.hashCode() ?: 0)
            result = 31 * result + (lastName?.hashCode() ?: 0)
            result = 31 * result + (unformattedPhone?.hashCode() ?: 0)
            result = 31 * result + (email?.hashCode() ?: 0)
            result = 31 * result + profileUrl.hashCode()
            result = 31 * result + (roleType?.hashCode() ?: 0)
            return result
        }


        override fun toString(): String {
            return "Team_members(__typename=$typename, guid=$guid, full_name=$fullName, last_name=$lastName, unformatted_phone=$unformattedPhone, email=$email, profile_url=$profileUrl, role_type=$roleType)"
        }

        companion object {
            /**
             * Eight entries, indexed 0 to 7 in selection order. Entry 1 is the only custom-type
             * field, tied to FieldDataType.ID.
             */
            val fields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("guid", "guid",null, false, FieldDataType.ID, null),
                ResponseField.forString("full_name", "full_name", null, true, null),
                ResponseField.forString("last_name", "last_name", null, true, null),
                ResponseField.forString("unformatted_phone", "unformatted_phone", null, true, null),
                ResponseField.forString("email", "email", null, true, null),
                ResponseField.forString("profile_url", "profile_url", null, false, null),
                ResponseField.forString("role_type", "role_type", null, true, null)
            )

            /**
             * Three !! reads (typename, guid, profileUrl) throw NullPointerException on a null
             * value. guid is read as a String through the adapter for FieldDataType.ID.
             */
            fun fromResponse(reader: ResponseReader): TeamMember {
                return TeamMember(
                    typename = reader.readString(fields[0])!!,
                    guid = reader.readCustomType<String>(fields[1] as ResponseField.CustomTypeField)!!,
                    fullName = reader.readString(fields[2]),
                    lastName = reader.readString(fields[3]),
                    unformattedPhone = reader.readString(fields[4]),
                    email = reader.readString(fields[5]),
                    profileUrl = reader.readString(fields[6])!!,
                    roleType = reader.readString(fields[7])
                )
            }
        }
    }

    companion object {

        /**
         * Must match the operation name written in queryDocument.
         */
        val operationName: OperationName = object : OperationName {
            override fun name(): String {
                return "getTeamMember"
            }
        }

        /**
         * \$ escapes Kotlin string templating, so the document keeps $appUserGuid as a literal
         * GraphQL variable.
         */
        val queryDocument: String = QueryDocumentMinifier.minify("query getTeamMember(\$appUserGuid: ID) {\n  app_user(guid: \$appUserGuid) {\n    __typename\n    team_members {\n      __typename\n      guid\n      full_name\n      last_name\n      unformatted_phone\n      email\n      profile_url\n      role_type\n    }\n  }\n}")

    }


    // Only a defined appUserGuid is sent as a variable.
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Copies appUserGuid to a local, checks defined, then writes it as an ID custom scalar so
        // the scalar adapter turns the value into JSON.
        override fun marshaller(): InputFieldMarshaller {
            return object : InputFieldMarshaller {
                override fun marshal(writer: InputFieldWriter) {
                    val __appUserGuid = appUserGuid
                    if (__appUserGuid.defined) {
                        writer.writeCustom("appUserGuid", FieldDataType.ID, __appUserGuid.value)
                    }
                }
            }
        }

        // LinkedHashMap keeps insertion order. When appUserGuid is absent the map is returned
        // empty.
        override fun valueMap(): Map<String, Any?> {
            val arrayListMap = LinkedHashMap<String, Any?>()
            if (appUserGuid.defined) {
                arrayListMap["appUserGuid"] = appUserGuid.value
            }
            return arrayListMap
        }
    }

    /**
     * Root of the reply; appUser is null when app_user comes back null, which fields[0] allows.
     */
    class Data(
        val appUser: AppUser?
    ) : Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeObject(fields[0], this@Data.appUser?.marshaller())
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Data) return false

            if (appUser != other.appUser) return false


            return true
        }

        override fun hashCode(): Int {
            var result = 0
            result = 31 * result + (appUser?.hashCode() ?: 0)
            return result
        }


        override fun toString(): String {
            return "Data(app_user=$appUser)"
        }

        companion object {
            /**
             * The arguments map binds app_user's guid argument to the appUserGuid variable, so
             * Apollo's cache key for this field depends on that variable's value.
             */
            val fields = arrayOf<ResponseField>(
                ResponseField.forObject(
                    "app_user", "app_user", mapOf(
                        "guid" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "appUserGuid"
                        )
                    ), true, null
                )
            )

            fun fromResponse(reader: ResponseReader): Data {
                return Data(
                    appUser = reader.readObject(fields[0]) { reader: ResponseReader ->
                        AppUser.fromResponse(reader)
                    }
                )
            }
        }
    }

    /**
     * All four overloads end here: the ByteString forms wrap the bytes in a Buffer, and the
     * one-argument forms pass ScalarTypeAdapters.DEFAULT.
     */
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

    /**
     * Fixed flags: automatic persisted queries are off and the document is always included. The
     * no-argument overload below does the same with DEFAULT adapters.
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
