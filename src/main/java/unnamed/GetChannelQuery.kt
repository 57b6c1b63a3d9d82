package unnamed

import app.loan2.MessagesFragment
import app.loan.model.FieldDataType
import java.util.Date

data class GetChannelQuery(
    val guid: f5.j_2<String> = f5.j_2.c.a(),
    val messageFirst: f5.j_2<Int> = f5.j_2.c.a(),
    val userGuids: f5.j_2<List<String>> = f5.j_2.c.a()
): f5.o_2<GetChannelQuery.Data, GetChannelQuery.Data, f5.m_2.c_2> {
    @Transient
    private val variables: f5.m_2.c_2 = object : f5.m_2.c_2 {
        override fun b(): h5.f_2 {
            return VariablesMarshaller(this@GetChannelQuery)
        }

        override fun c(): Map<String, Any?> {
            val builder = mutableMapOf<String, Any?>()
            if (guid.b) {
                builder.put("guid", guid.a)
            }
            if (messageFirst.b) {
                builder.put("messageFirst", messageFirst.a)
            }
            if (userGuids.b) {
                builder.put("userGuids", userGuids.a)
            }
            return builder
        }
    }

    override fun a(): String {
        return "f789f5d4ebaca2447945150479265987044bad01ea8a1dbc9d223d33b7cd0522"
    }

    override fun d(): String {
        return QUERY_DOCUMENT
    }

    override fun name(): f5.n_2 {
        return OPERATION_NAME
    }

    override fun c(): h5.m_2<Data> {
        return GetChannelQuery.DataParser()
    }

    override fun b(data: Data?): Data? {
        return data
    }

    override fun e(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: f5.s_2): okio.i_2 {
        return h5.h_2.a(
            this,
            autoPersist,
            withQueryDocument,
            scalarTypeAdapters
        )
    }

    override fun f(): f5.m_2.c_2 {
        return variables
    }

    companion object {
        private val QUERY_DOCUMENT: String = h5.k_2.a("query getChannel(\$guid: ID, \$messageFirst: Int, \$userGuids: [String!]) {\n" +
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

        private val OPERATION_NAME: f5.n_2 = object : f5.n_2 {
            override fun name(): String {
                return "getChannel"
            }
        }
    }

    data class Data(
        val channel: Channel?
    ): f5.m_2.b_2 {
        override fun a(): h5.n_2 {
            return object : h5.n_2 {
                override fun a(writer: h5.p_2) {
                    val channelField = FIELDS[0]
                    writer.b(channelField, channel?.marshaller())
                }
            }
        }

        companion object {
            private val FIELDS: Array<f5.q_2> = arrayOf(
                f5.q_2.g.h(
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

            fun map(reader: h5.o_2): Data {
                val channel = reader.a(FIELDS[0]) { reader -> Channel.map(reader) }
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
        fun marshaller(): h5.n_2 {
            return object : h5.n_2 {
                override fun a(writer: h5.p_2) {
                    writer.g(FIELDS[0], __typename)
                    writer.d(FIELDS[1] as f5.q_2.d_2, id)
                    writer.d(FIELDS[2] as f5.q_2.d_2, guid)
                    writer.g(FIELDS[3], displayName)
                    writer.g(FIELDS[4], previewText)
                    writer.a(FIELDS[5], unread)
                    writer.d(FIELDS[6] as f5.q_2.d_2, updatedAt)
                    writer.h(FIELDS[7], users) { value, listItemWriter ->
                        value?.let {
                            it.forEach {
                                listItemWriter.c(it.marshaller())
                            }
                        }
                    }
                    writer.b(FIELDS[8], messages?.marshaller())
                }
            }
        }

        companion object {
            private val FIELDS: Array<f5.q_2> = arrayOf(
                f5.q_2.g.i("__typename", "__typename", null, false, null),
                f5.q_2.g.b("id", "id", null, false, FieldDataType.ID, null),
                f5.q_2.g.b("guid", "guid", null, false, FieldDataType.ID, null),
                f5.q_2.g.i("displayName", "displayName", null, true, null),
                f5.q_2.g.i("previewText", "previewText", null, true, null),
                f5.q_2.g.a("unread", "unread", null, false, null),
                f5.q_2.g.b(
                    "updatedAt",
                    "updatedAt",
                    null,
                    true,
                    FieldDataType.ISO8601DATETIME,
                    null
                ),
                f5.q_2.g.g("users", "users", null, true, null),
                f5.q_2.g.h(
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

            fun map(reader: h5.o_2): Channel {
                val typename = reader.f(FIELDS[0])!!
                val id = reader.e<String>(FIELDS[1] as f5.q_2.d_2)!!
                val guid: String = reader.e<String>(FIELDS[2] as f5.q_2.d_2)!!
                val displayName: String? = reader.f(FIELDS[3])
                val previewText: String? = reader.f(FIELDS[4])
                val unread: Boolean = reader.j(FIELDS[5])!!
                val updatedAt: Date? = reader.e<Date>(FIELDS[6] as f5.q_2.d_2)
                val users: List<User?>? = reader.c(
                    FIELDS[7]
                ) { reader ->
                    reader.b { reader -> User.map(reader) }
                }
                val messages: Messages? = reader.a(FIELDS[8]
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
        fun marshaller(): h5.n_2 {
            return object : h5.n_2 {
                override fun a(writer: h5.p_2) {
                    writer.g(FIELDS[0], __typename)
                    fragments.marshaller().a(writer)
                }
            }
        }

        companion object {
            private val FIELDS: Array<f5.q_2> = arrayOf(
                f5.q_2.g.i("__typename",
                    "__typename",
                    null,
                    false,
                    null),
                f5.q_2.g.i("__typename",
                    "__typename",
                    null,
                    false,
                    null)
            )

            fun map(reader: h5.o_2): Messages {
                val typename = reader.f(FIELDS[0])!!
                val fragments = Fragments.map(reader)
                return Messages(typename, fragments)
            }
        }

        data class Fragments(
            val messagesFragment: MessagesFragment
        ) {
            fun marshaller(): h5.n_2 {
                return object : h5.n_2 {
                    override fun a(writer: h5.p_2) {
                        writer.i(messagesFragment.marshaller())
                    }
                }
            }

            companion object {
                private val FIELDS: Array<f5.q_2> = arrayOf(
                    f5.q_2.g.e("__typename", "__typename", null)
                )

                fun map(reader: h5.o_2): Fragments {
                    return Fragments(
                        reader.k(FIELDS[0]) {
                            reader ->
                            MessagesFragment.map(reader)
                        }!!
                    )
                }
            }
        }
    }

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
        fun marshaller(): h5.n_2 {
            return object : h5.n_2 {
                override fun a(writer: h5.p_2) {
                    writer.g(FIELDS[0], __typename)
                    writer.d(FIELDS[1] as f5.q_2.d_2, guid)
                    writer.g(FIELDS[2], name)
                    writer.g(FIELDS[3], lastName)
                    writer.g(FIELDS[4], fullName)
                    writer.g(FIELDS[5], profileImageUrl)
                    writer.a(FIELDS[6], isMe)
                    writer.g(FIELDS[7], email)
                    writer.g(FIELDS[8], contactTypeFormatted)
                }
            }
        }

        companion object {
            private val FIELDS: Array<f5.q_2> = arrayOf(
                f5.q_2.g.i("__typename", "__typename", null, false, null),
                f5.q_2.g.b("guid", "guid", null, false, FieldDataType.ID, null),
                f5.q_2.g.i("name", "name", null, false, null),
                f5.q_2.g.i("lastName", "lastName", null, false, null),
                f5.q_2.g.i("fullName", "fullName", null, false, null),
                f5.q_2.g.i("profileImageUrl", "profileImageUrl", null, true, null),
                f5.q_2.g.a("isMe", "isMe", null, false, null),
                f5.q_2.g.i("email", "email", null, true, null),
                f5.q_2.g.i("contactTypeFormatted", "contactTypeFormatted", null, true, null)
            )

            fun map(reader: h5.o_2): User {
                return User(
                    reader.f(FIELDS[0])!!,
                    reader.e<String>(FIELDS[1] as f5.q_2.d_2)!!,
                    reader.f(FIELDS[2])!!,
                    reader.f(FIELDS[3])!!,
                    reader.f(FIELDS[4])!!,
                    reader.f(FIELDS[5]),
                    reader.j(FIELDS[6])!!,
                    reader.f(FIELDS[7]),
                    reader.f(FIELDS[8])
                )
            }
        }

    }


    class DataParser: h5.m_2<Data> {
        override fun a(reader: h5.o_2): Data {
            return Data.map(reader)
        }
    }

    class VariablesMarshaller(private val query: GetChannelQuery): h5.f_2 {
        override fun a(writer: h5.g_2) {
            if (query.guid.b) {
                writer.f(
                    "guid",
                    FieldDataType.ID,
                    query.guid.a
                )
            }

            if (query.messageFirst.b) {
                writer.a(
                    "messageFirst",
                    query.messageFirst.a
                )
            }

            if (query.userGuids.b) {
                writer.d(
                    "userGuids",
                    query.userGuids.a?.let {
                        UserGuidsMarshaller(
                            it
                        )
                    }
                )
            }
        }
    }

    class UserGuidsMarshaller(private val userGuids: List<String>): h5.g_2.c_2 {
        override fun a(listItemWriter: h5.g_2.b_2) {
            userGuids.forEach {
                listItemWriter.b(it)
            }
        }
    }
}
