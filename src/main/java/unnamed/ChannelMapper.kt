/*
 * Builds a ChannelSummary from one channel answer in three steps. The channel's users become
 * member entries. Its messages become ChatMessage entries whose author names and images come from
 * those members. The channel's own fields, together with the DAO's last failure date, become a
 * Channel. fromChannel places a guard in front of fromNode, and the extension functions call
 * fromNode directly.
 */
package unnamed

import app.chat.model.Channel
import app.chat.model.ChannelSummary
import app.chat.model.ChatMessage
import app.loan2.ChannelsPage
import app.loans.data.ChatDao
import com.ralmetia.chat.models.Attachment
import java.security.MessageDigest
import java.util.Date

/**
 * Turns the channels the chat operations answer with (GetChannelQuery.Channel, also the node type
 * of GetChannelsQuery and the channel of UpdateChannelsMutation) into the app's ChannelSummary.
 * The DAO adds what only the device knows: when a message of the channel last failed to send.
 */
object ChannelMapper {

    /**
     * Returns null for a channel whose guid is empty; any other channel is mapped in full. For
     * example, a channel with guid "" gives null, not a summary with an empty guid.
     */
    fun fromChannel(channel: GetChannelQuery.Channel, dao: ChatDao): ChannelSummary? =
        channel.guid.takeIf { it.isNotEmpty() }?.let { fromNode(channel, dao) }

    /**
     * Members are built first, because both the message authors and the fallback channel name are
     * looked up in them.
     */
    fun fromNode(node: GetChannelQuery.Channel, dao: ChatDao): ChannelSummary {
        // A null user list gives no members. Each member uses the user's guid as both guid and id,
        // and a missing image URL or role becomes an empty string.
        val members = node.users.orEmpty().map { user ->
            ChatMessage(
                guid = user.guid,
                id = user.guid,
                channelGuid = node.guid,
                isFromCurrentUser = user.isMe,
                firstName = user.name,
                lastName = user.lastName,
                displayName = user.fullName,
                imageUrl = user.profileImageUrl.orEmpty(),
                role = user.contactTypeFormatted.orEmpty()
            )
        }
        // The messages come newest first; the summary keeps them oldest first.
        val messages = node.messages?.fragments?.messagesFragment?.nodes.orEmpty().map { item ->
            val details = item.fragments.chatMessageDetails
            // The message fragment aliases the user's fullName as name, and members keep fullName
            // as displayName, so authors are matched by full name. The first member with that name
            // wins; when none matches, the author's first name, last name and image stay empty.
            val author = members.firstOrNull { it.displayName == details.user?.name }
            // A null fromMe counts as not from the current user, and a missing createdAt becomes
            // the epoch, Date(0). An attachment's thumbnail falls back to its file URL, then to an
            // empty string.
            ChatMessage(
                guid = details.guid,
                channelGuid = node.guid,
                isFromCurrentUser = details.fromMe == true,
                authorName = details.user?.name.orEmpty(),
                createdAt = details.createdAt ?: Date(0),
                text = details.message.orEmpty(),
                isOutgoing = details.fromMe == true,
                isSystem = details.isSystemMessage == true,
                attachments = details.attachments.orEmpty().map { attachment ->
                    Attachment(
                        messageId = details.guid,
                        guid = attachment.objectGuid.orEmpty(),
                        signedUrl = attachment.fileUrl,
                        type = attachment.fileType,
                        name = attachment.displayText,
                        thumbnailPath = attachment.imageThumbnailUrl ?: attachment.fileUrl.orEmpty()
                    )
                },
                firstName = author?.firstName.orEmpty(),
                lastName = author?.lastName.orEmpty(),
                imageUrl = author?.imageUrl.orEmpty()
            )
        }.reversed()
        // Used for both updatedAt and lastMessageDate; a missing value becomes the epoch.
        val updatedAt = node.updatedAt ?: Date(0)
        // A numeric id is used as is, so "42" gives 42. An id that is not an Int, such as "abc" or
        // one beyond the Int range, falls back to the guid's hash code. Without a display name,
        // the other members' names are joined, so members Ann (me), Bob and Cy give "Bob, Cy". The
        // unread flag becomes a count of 1 or 0, and a channel with no failed send gets the epoch.
        val channel = Channel(
            id = node.id.toIntOrNull() ?: node.guid.hashCode(),
            guid = node.guid,
            displayName = node.displayName
                ?: members.filter { !it.isFromCurrentUser }.joinToString(", ") { it.displayName },
            updatedAt = updatedAt,
            lastMessage = node.previewText.orEmpty(),
            lastMessageDate = updatedAt,
            lastFailedDate = dao.getLastFailedDate(node.guid) ?: Date(0),
            unreadCount = if (node.unread) 1 else 0
        )
        // When the channel was fetched with the CHANNEL_FIELDS selection, which asks for first: 1,
        // the summary holds at most one message.
        return ChannelSummary(channel, members, messages)
    }

    /** The selection of a channel that GetChannelQuery.Channel reads, with its latest message. */
    internal const val CHANNEL_FIELDS: String = "    __typename\n" +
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
            "    messages: channelMessages(order: \"createdAt DESC\", first: 1) {\n" +
            "      __typename\n" +
            "      ...MessagesFragment\n" +
            "    }\n"

    /** The fragments MessagesFragment and ChatMessageDetails, as GetChannelQuery declares them. */
    internal const val MESSAGE_FRAGMENTS: String = "fragment MessagesFragment on ChannelMessageConnectionWithTotalCount {\n" +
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
            "}"

    /** The persisted-query id of a document: the SHA-256 of its text, in hex. */
    internal fun operationIdOf(document: String): String =
        MessageDigest.getInstance("SHA-256").digest(document.toByteArray())
            .joinToString("") { "%02x".format(it) }
}

/** A channel of the getChannel answer as the app's summary. */
fun GetChannelQuery.Channel.toSummary(dao: ChatDao): ChannelSummary = ChannelMapper.fromNode(this, dao)

/** The channel an updateChannels answer gives, as the app's summary. */
fun GetChannelQuery.Channel.toChannelSummary(dao: ChatDao): ChannelSummary = ChannelMapper.fromNode(this, dao)

/** A person of the user search, as the chat user a chip shows. */
fun ChannelsPage.Node.toChatMessage(): ChatMessage = ChatMessage(
    guid = guid,
    id = guid,
    firstName = name.orEmpty(),
    lastName = lastName.orEmpty(),
    displayName = fullName ?: listOfNotNull(name, lastName).joinToString(" "),
    imageUrl = profileImageUrl.orEmpty(),
    role = contactTypeFormatted.orEmpty(),
    company = companyName.orEmpty()
)
