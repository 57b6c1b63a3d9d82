/*
 * Defines a GraphQL query for the Apollo runtime that fetches one channel with its users and a
 * page of its messages, along with the typed model that responses are mapped into. A caller builds
 * a GetChannelQuery with optional inputs. variables() exposes those inputs both as a map and
 * through VariablesMarshaller, and composeRequestBody passes the query to
 * OperationRequestBodyComposer. On the way back, parse sends the response through
 * SimpleOperationResponseParser to DataParser, and each nested type's map reads fields by their
 * index in its FIELDS array. Each marshaller writes the same fields back out by the same indices,
 * so array order, reader order and writer order must stay in step.
 */
package unnamed

import app.loan2.MessagesFragment
import app.loan.model.FieldDataType
import java.util.Date
import okio.ByteString
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * All three inputs default to Input.absent(), so a query built with no arguments sends no
 * variables at all. An input that is defined with a null value is still sent, as null, while an
 * absent one is left out entirely.
 */
data class GetChannelQuery(
    val guid: Input<String> = Input.absent(),
    val messageFirst: Input<Int> = Input.absent(),
    val userGuids: Input<List<String>> = Input.absent()
): Query<GetChannelQuery.Data, GetChannelQuery.Data, Operation.Variables> {
    /**
     * Marked transient so Java serialization of the query skips this anonymous object, which holds
     * a reference to the enclosing query.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller {
            // Each call builds a fresh VariablesMarshaller that reads the query's inputs at the
            // moment it is asked to marshal.
            return VariablesMarshaller(this@GetChannelQuery)
        }

        // Only defined inputs become keys. For example, guid defined as "abc" with the other two
        // inputs absent gives the one-entry map {guid=abc}, while a defined null gives
        // {guid=null}.
        override fun valueMap(): Map<String, Any?> {
            val builder = mutableMapOf<String, Any?>()
            if (guid.defined) {
                builder.put("guid", guid.value)
            }
            if (messageFirst.defined) {
                builder.put("messageFirst", messageFirst.value)
            }
            if (userGuids.defined) {
                builder.put("userGuids", userGuids.value)
            }
            return builder
        }
    }

    /**
     * Returns the same fixed identifier for every instance, whatever its variables.
     */
    override fun operationId(): String {
        return "f789f5d4ebaca2447945150479265987044bad01ea8a1dbc9d223d33b7cd0522"
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return GetChannelQuery.DataParser()
    }

    /**
     * The query's data type and its wrapped type are both Data, so the parsed value is passed
     * through unchanged.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    /**
     * Passes the caller's flags straight through, whereas the no-flag overloads at the end of the
     * class fix autoPersist to false and withQueryDocument to true.
     */
    override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(
            this,
            autoPersist,
            withQueryDocument,
            scalarTypeAdapters
        )
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    companion object {
        /**
         * Minified once when the companion is initialised. The selections here must match the
         * FIELDS arrays below: channelMessages is aliased to messages with a fixed order argument,
         * and both fragments are appended so the document stands alone. The \$ escapes keep Kotlin
         * from treating GraphQL variables as string templates.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query getChannel(\$guid: ID, \$messageFirst: Int, \$userGuids: [String!]) {\n" +
                "  channel(guid: \$guid, chatUserGuids: \$userGuids) {\n" +
                "    __typename\n" +
                "    id\n" +
                "    guid\n" +
                "    displayName\n" +
                "    previewText\n" +
                "    unread\n" +
                "    updatedAt\n" +
                "    users {\n" +
                "      __typename\n" +
                "      guid\n" +
                "      name\n" +
                "      lastName\n" +
                "      fullName\n" +
                "      profileImageUrl\n" +
                "      isMe\n" +
                "      email\n" +
                "      contactTypeFormatted\n" +
                "    }\n" +
                "    messages: channelMessages(order: \"createdAt DESC\", first: \$messageFirst) {\n" +
                "      __typename\n" +
                "      ...MessagesFragment\n" +
                "    }\n" +
                "  }\n" +
                "}\n" +
                "fragment MessagesFragment on ChannelMessageConnectionWithTotalCount {\n" +
                "  __typename\n" +
                "  pageInfo {\n" +
                "    __typename\n" +
                "    startCursor\n" +
                "    endCursor\n" +
                "    hasNextPage\n" +
                "    hasPreviousPage\n" +
                "  }\n" +
                "  nodes {\n" +
                "    __typename\n" +
                "    ...ChatMessageDetails\n" +
                "  }\n" +
                "}\n" +
                "fragment ChatMessageDetails on ChannelMessage {\n" +
                "  __typename\n" +
                "  guid\n" +
                "  message\n" +
                "  createdAt\n" +
                "  fromMe\n" +
                "  user {\n" +
                "    __typename\n" +
                "    name: fullName\n" +
                "  }\n" +
                "  attachments: channelMessageAttachments {\n" +
                "    __typename\n" +
                "    attachmentType\n" +
                "    imageThumbnailUrl\n" +
                "    fileUrl\n" +
                "    fileType\n" +
                "    displayText\n" +
                "    objectType\n" +
                "    objectGuid\n" +
                "  }\n" +
                "  isSystemMessage\n" +
                "}")

        /**
         * Matches the operation name declared in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "getChannel"
            }
        }
    }

    /**
     * channel is nullable because its response field is declared optional, so a response with a
     * null channel parses to Data(null) rather than failing.
     */
    data class Data(
        val channel: Channel?
    ): Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    val channelField = FIELDS[0]
                    // When channel is null, writeObject receives a null marshaller and writes the
                    // field as null.
                    writer.writeObject(channelField, channel?.marshaller())
                }
            }
        }

        companion object {
            /**
             * Arguments are references to variables, not literal values. The server argument
             * chatUserGuids is fed from the variable named userGuids, so the two names
             * deliberately differ.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "channel",
                    "channel",
                    mapOf(
                        "guid" to mapOf("kind" to "Variable", "variableName" to "guid"),
                        "chatUserGuids" to mapOf("kind" to "Variable", "variableName" to "userGuids")
                    )
                    , true
                    , null
                )
            )

            fun map(reader: ResponseReader): Data {
                // The mapping lambda runs only for a non-null object, so a null channel stays null
                // without calling Channel.map.
                val channel = reader.readObject(FIELDS[0]) { reader -> Channel.map(reader) }
                return Data(channel)
            }
        }
    }

    data class Channel(
        val __typename: String,
        val id: String,
        val guid: String,
        val displayName: String?,
        val previewText: String?,
        val unread: Boolean,
        val updatedAt: Date?,
        val users: List<User>?,
        val messages: Messages?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(FIELDS[0], __typename)
                    // The casts succeed only because indices 1, 2 and 6 of FIELDS are built with
                    // forCustomType. Reordering the array without updating these indices would
                    // break the casts.
                    writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, id)
                    writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, guid)
                    writer.writeString(FIELDS[3], displayName)
                    writer.writeString(FIELDS[4], previewText)
                    writer.writeBoolean(FIELDS[5], unread)
                    writer.writeCustom(FIELDS[6] as ResponseField.CustomTypeField, updatedAt)
                    // A null users list is written as null. Otherwise each user is written as a
                    // nested object through its own marshaller, in list order.
                    writer.writeList(FIELDS[7], users) { value, listItemWriter ->
                        value?.let {
                            it.forEach {
                                listItemWriter.writeObject(it.marshaller())
                            }
                        }
                    }
                    writer.writeObject(FIELDS[8], messages?.marshaller())
                }
            }
        }

        companion object {
            /**
             * Positions matter: map and marshaller both look fields up by index, for example 5 is
             * unread and 8 is messages. The boolean passed to each factory marks whether the field
             * may be null.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, FieldDataType.ID, null),
                ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
                ResponseField.forString("displayName", "displayName", null, true, null),
                ResponseField.forString("previewText", "previewText", null, true, null),
                ResponseField.forBoolean("unread", "unread", null, false, null),
                ResponseField.forCustomType(
                    "updatedAt",
                    "updatedAt",
                    null,
                    true,
                    FieldDataType.ISO8601DATETIME,
                    null
                ),
                ResponseField.forList("users", "users", null, true, null),
                ResponseField.forObject(
                    "messages",
                    "channelMessages",
                    mapOf(
                        "order" to "createdAt DESC",
                        "first" to mapOf("kind" to "Variable", "variableName" to "messageFirst")
                    )
                    , true
                    , null
                )
            )

            fun map(reader: ResponseReader): Channel {
                // Each !! turns a missing or null required field into a NullPointerException, so a
                // malformed channel fails the whole parse instead of producing a partial object.
                val typename = reader.readString(FIELDS[0])!!
                val id = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
                val guid: String = reader.readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField)!!
                val displayName: String? = reader.readString(FIELDS[3])
                val previewText: String? = reader.readString(FIELDS[4])
                val unread: Boolean = reader.readBoolean(FIELDS[5])!!
                // Conversion to Date relies on the adapter for FieldDataType.ISO8601DATETIME found
                // in the ScalarTypeAdapters passed to parse.
                val updatedAt: Date? = reader.readCustomType<Date>(FIELDS[6] as ResponseField.CustomTypeField)
                // List items are read as nullable, and the constructor call below applies !! to
                // each one, so a null entry inside a present list fails the parse.
                val users: List<User?>? = reader.readList(
                    FIELDS[7]
                ) { reader ->
                    reader.readObject { reader -> User.map(reader) }
                }
                // messages is optional, and a null value skips Messages.map.
                val messages: Messages? = reader.readObject(FIELDS[8]
                ) { reader -> Messages.map(reader) }

                return Channel(
                    typename,
                    id,
                    guid,
                    displayName,
                    previewText,
                    unread,
                    updatedAt,
                    users?.map { user -> user!! },
                    messages
                )
            }
        }
    }

    data class Messages(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(FIELDS[0], __typename)
                    // The fragment writes its fields into the same writer, so they sit flat inside
                    // the messages object next to __typename instead of in a nested object.
                    fragments.marshaller().marshal(writer)
                }
            }
        }

        companion object {
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename",
                    "__typename",
                    null,
                    false,
                    null),
                ResponseField.forString("__typename",
                    "__typename",
                    null,
                    false,
                    null)
            )

            /**
             * __typename is read first, then the same reader is handed to Fragments.map, so the
             * fragment's fields come from this same JSON object.
             */
            fun map(reader: ResponseReader): Messages {
                val typename = reader.readString(FIELDS[0])!!
                val fragments = Fragments.map(reader)
                return Messages(typename, fragments)
            }
        }

        data class Fragments(
            val messagesFragment: MessagesFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return object : ResponseFieldMarshaller {
                    override fun marshal(writer: ResponseWriter) {
                        writer.writeFragment(messagesFragment.marshaller())
                    }
                }
            }

            companion object {
                /**
                 * The fragment field has no type conditions, so readFragment applies it whatever
                 * __typename was returned.
                 */
                private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * MessagesFragment is built from the reader positioned on the messages object. The
                 * !! makes a null fragment result abort the parse.
                 */
                fun map(reader: ResponseReader): Fragments {
                    return Fragments(
                        reader.readFragment(FIELDS[0]) {
                            reader ->
                            MessagesFragment(reader)
                        }!!
                    )
                }
            }
        }
    }

    /**
     * name, lastName and fullName are non-null here, so a user missing any of them fails the whole
     * channel parse.
     */
    data class User(
        val __typename: String,
        val guid: String,
        val name: String,
        val lastName: String,
        val fullName: String,
        val profileImageUrl: String?,
        val isMe: Boolean,
        val email: String?,
        val contactTypeFormatted: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(FIELDS[0], __typename)
                    writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, guid)
                    writer.writeString(FIELDS[2], name)
                    writer.writeString(FIELDS[3], lastName)
                    writer.writeString(FIELDS[4], fullName)
                    writer.writeString(FIELDS[5], profileImageUrl)
                    writer.writeBoolean(FIELDS[6], isMe)
                    writer.writeString(FIELDS[7], email)
                    writer.writeString(FIELDS[8], contactTypeFormatted)
                }
            }
        }

        companion object {
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forString("lastName", "lastName", null, false, null),
                ResponseField.forString("fullName", "fullName", null, false, null),
                ResponseField.forString("profileImageUrl", "profileImageUrl", null, true, null),
                ResponseField.forBoolean("isMe", "isMe", null, false, null),
                ResponseField.forString("email", "email", null, true, null),
                ResponseField.forString("contactTypeFormatted", "contactTypeFormatted", null, true, null)
            )

            /**
             * Constructor arguments are evaluated in order and match FIELDS indices 0 through 8,
             * so the parameter order and the array order must change together.
             */
            fun map(reader: ResponseReader): User {
                return User(
                    reader.readString(FIELDS[0])!!,
                    reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
                    reader.readString(FIELDS[2])!!,
                    reader.readString(FIELDS[3])!!,
                    reader.readString(FIELDS[4])!!,
                    reader.readString(FIELDS[5]),
                    reader.readBoolean(FIELDS[6])!!,
                    reader.readString(FIELDS[7]),
                    reader.readString(FIELDS[8])
                )
            }
        }

    }


    /**
     * Returned by responseFieldMapper as the entry point for parsing, and it simply delegates to
     * Data.map.
     */
    class DataParser: ResponseFieldMapper<Data> {
        override fun map(reader: ResponseReader): Data {
            return Data.map(reader)
        }
    }

    /**
     * Writes only the defined inputs, in the order guid, messageFirst, userGuids. guid goes
     * through the ID custom type so the scalar adapters control how it is encoded.
     */
    class VariablesMarshaller(private val query: GetChannelQuery): InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
            if (query.guid.defined) {
                writer.writeCustom(
                    "guid",
                    FieldDataType.ID,
                    query.guid.value
                )
            }

            if (query.messageFirst.defined) {
                writer.writeInt(
                    "messageFirst",
                    query.messageFirst.value
                )
            }

            if (query.userGuids.defined) {
                writer.writeList(
                    "userGuids",
                    query.userGuids.value?.let {
                        UserGuidsMarshaller(
                            it
                        )
                    }
                )
            }
        }
    }

    /**
     * Writes every id in list order and keeps duplicates. An empty list produces an empty array.
     */
    class UserGuidsMarshaller(private val userGuids: List<String>): InputFieldWriter.ListWriter {
        override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
            userGuids.forEach {
                listItemWriter.writeString(it)
            }
        }
    }

    /**
     * Parsing chain: the ByteString overloads copy the bytes into a new Buffer and reuse the
     * BufferedSource overload, which hands off to SimpleOperationResponseParser with this query
     * supplying the mapper.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Overloads without adapters fall back to ScalarTypeAdapters.DEFAULT, which affects how the ID
     * and date fields are decoded.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Always sends the full query document and never requests automatic persistence, whatever the
     * adapters passed in.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
        )

    /**
     * Same as the overload above, but it uses ScalarTypeAdapters.DEFAULT to encode the variables.
     */
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )
}
