/*
 * Stores incoming chat messages, keeps cached channel summaries current, and decides when to raise
 * a system notification for them. A push payload enters through handlePushMessage, which builds a
 * Message and passes it to handleMessage. handleMessage saves the message through ChatDao,
 * refreshes the summary through updateMessageInCache, and, if its checks pass, calls
 * showMessageNotification. The mutable flags active and currentChannelGuid are shared by these
 * paths and suppress notifications. createOrUpdateChannelById runs a read mutation, then clears
 * the channel's notification, its last-read state and its cached unread count.
 */
package app.chat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.FrameLayout

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.Action
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat

import app.chat.model.Channel
import app.chat.model.ChannelSummary
import app.chat.model.ChatMessage
import app.chat.model.LastUpdated
import app.chat.model.Message
import app.core.SessionStorage
import app.loans.data.ChatDao
import app.network.ApiClient
import app.ui.R as UiR
import com.ralmetia.GlobalApplication
import com.ralmetia.chat.receivers.NotificationClickedReceiver
import com.ralmetia.chat.receivers.NotificationDismissedReceiver
import com.ralmetia.chat.receivers.NotificationQuickReplyReceiver
import com.ralmetia.loans.client.s__45252.R
import com.ralmetia.snui.widget.SNUIAvatar

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import messages2.PushUtils

import app.util.mutateAsSingleWithProvider

import app.analytics.LogUtils

class ChatUtils(
    private val app: GlobalApplication,
    val sessionStorage: SessionStorage,
    val chatDAO: ChatDao,
    val channelSummaryCache: ChannelSummaryCache,
    logUtils: LogUtils,
    private val snServiceProvider: ApiClient,
) {

    /**
     * Built once, on first use, from the session's first and last names, so later changes to those
     * stored names do not show here. Used as the local user's Person in notifications.
     */
    private val displayName by lazy {
        sessionStorage.getString("first_name") + " " + sessionStorage.getString("last_name")
    }

    /**
     * When false, handlePushMessage does nothing and handleMessage notifies only if forced.
     */
    var active = true
    /**
     * Messages for this channel raise no notification, since the user is already viewing it.
     */
    private var currentChannelGuid: String? = null


    companion object {
        /**
         * All failed-message notifications share this one notification channel, whatever
         * conversation they came from.
         */
        const val FAILED_CHANNEL_ID = "failed_id"
    }

    /**
     * The tag is the notification id that showMessageNotification posts under, so passing a
     * channel's id removes that channel's notification.
     */
    fun cancelNotification(tag: Int) {
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
            cancel(tag)
        }
    }

    /**
     * Applies the message to the cached summary and stores the result. If nothing is cached, it
     * falls back to fetchChannelSummary without applying the message here. Returns null if both
     * lookups give nothing.
     */
    private suspend fun updateMessageInCache(message: Message, increaseUnread: Boolean): ChannelSummary? {
        val cachedChannel = channelSummaryCache.findSummary(message.channelGuid)
        val updated = cachedChannel?.withMessage(message, increaseUnread)?.also { updated ->
            channelSummaryCache.upsertSummary(updated)
        }

        return updated ?: channelSummaryCache.fetchChannelSummary(message.channelGuid)
    }

    suspend fun handleMessage(message: Message, forceNotification: Boolean = false) {
        // Checked before saving, because saveMessage would make every message look pre-existing.
        val preExisting = chatDAO.getMessage(message.guid) != null
        if (!preExisting) {
            chatDAO.saveMessage(message)
        }
        // Only messages from other people raise the unread count.
        val summary = updateMessageInCache(message, !message.isSelf)
        // For example, a new message from someone else, with the app active and a different
        // channel open, notifies. forceNotification skips every check except the non-null summary.
        if (summary != null && (forceNotification || (active && !message.isSelf && !preExisting && message.channelGuid != currentChannelGuid))) {
            val lastUpdated = chatDAO.getLastRead(message.channelGuid)
            // Uses 0 as the time when the channel has no last-read record; 5 is passed as the
            // final argument.
            val messages = chatDAO.fetchMessagesAfter(message.channelGuid, lastUpdated?.date?.time ?: 0L, 5)
            showMessageNotification(summary.channel, messages.toList())
        }
        // A known message is replaced by delete-then-save, so the stored copy takes the new
        // fields.
        if (preExisting) {
            chatDAO.deleteMessage(message.guid)
            chatDAO.saveMessage(message)
        }
    }

    fun handlePushMessage(messageGuid: String, channelGuid: String, userGuid: String, messageText: String) {
        // The same gate handleMessage applies, checked early to avoid launching work for an open
        // channel.
        if (active && channelGuid != currentChannelGuid) {
            GlobalScope.launch(Dispatchers.IO) {
                // If no summary is found, the push is dropped.
                channelSummaryCache.getSummary(channelGuid)?.let { channel ->
                    val userName = channel.members.iterator().asSequence().firstOrNull {
                        it.guid == userGuid
                    }.let {
                        "${it?.firstName} ${it?.lastName}"
                    }.trim()

                    // The date is the local receive time, not a server time.
                    val message = Message(
                        guid = messageGuid,
                        channelGuid = channelGuid,
                        text = messageText,
                        date = Date(),
                        name = userName,
                    )

                    handleMessage(message)
                }
            }
        }
    }

    /**
     * Self messages are filtered out. One other person shows the single avatar, two or more show
     * the first two in the multiple layout, and none hides both. Hidden views have their images
     * cleared so stale avatars do not linger.
     */
    fun updateFabAvatars(userList: List<ChatMessage>, fab: View, addStatusIndicator: Boolean = false, middle: String = "") {
        val chatList = userList.filter {
            !it.isSelf
        }
        fab.findViewById<SNUIAvatar>(UiR.id.chat_fab_avatar_single).visibility = if (chatList.size == 1) View.VISIBLE else View.GONE
        fab.findViewById<FrameLayout>(UiR.id.chat_fab_avatar_multiple).visibility = if (chatList.size > 1) View.VISIBLE else View.GONE
        if (fab.findViewById<SNUIAvatar>(UiR.id.chat_fab_avatar_single).visibility == View.GONE) {
            fab.findViewById<SNUIAvatar>(UiR.id.chat_fab_avatar_single).setImageDrawable(null)
        }
        if (fab.findViewById<FrameLayout>(UiR.id.chat_fab_avatar_multiple).visibility == View.GONE) {
            fab.findViewById<SNUIAvatar>(UiR.id.chat_fab_avatar_multiple_1).setImageDrawable(null)
            fab.findViewById<SNUIAvatar>(UiR.id.chat_fab_avatar_multiple_2).setImageDrawable(null)
        }
        if (chatList.isNotEmpty()) {
            if (chatList.size == 1) {
                val message = chatList.first()
                fab.findViewById<SNUIAvatar>(UiR.id.chat_fab_avatar_single).bindAvatar(message.firstName, message.lastName, message.avatarUrl, false, addStatusIndicator, middle)
            } else {
                val firstMessage = chatList.first()
                fab.findViewById<SNUIAvatar>(UiR.id.chat_fab_avatar_multiple_1).bindAvatar(firstMessage.firstName, firstMessage.lastName, firstMessage.avatarUrl, true, addStatusIndicator, middle)
                val secondMessage = chatList[1]
                fab.findViewById<SNUIAvatar>(UiR.id.chat_fab_avatar_multiple_2).bindAvatar(secondMessage.firstName, secondMessage.lastName, secondMessage.avatarUrl, true, addStatusIndicator)
            }
        }
    }

    fun createOrUpdateChannel(channel: Channel) = createOrUpdateChannelById(channel.guid, channel.id)

    /**
     * Runs the mutation on the io scheduler and takes its first emission. If it emits nothing, the
     * Maybe completes without running the block, and errors pass to the subscriber.
     */
    fun createOrUpdateChannelById(guid: String, channelId: Int? = null) = CreateOrUpdateChannelReadMutation(guid).mutateAsSingleWithProvider(
        snServiceProvider
    )
        .firstElement()
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .flatMapCompletable {
            // Notifications are keyed by the integer id, so both clearing steps need it.
            channelId?.let {
                cancelNotification(it)
                updateLastUpdated(guid)
            }
            // Resets only the cached unread count; other cached fields are kept.
            channelSummaryCache.findSummary(guid)?.let {
                channelSummaryCache.upsertSummary(it.copy(channel = it.channel.copy(unreadCount = 0)))
            }
            Completable.complete()
        }

    fun showMessageNotification(channel: Channel, messages: List<Message>) {
        if (messages.isEmpty()) {
            return
        }
        // The newest message decides whether this is a failure notification or a conversation
        // notification.
        val isFailed = messages.last().isFailed

        val channelName = if (isFailed) app.getString(R.string.message_failed) else channel.displayName
        val channelId = if (isFailed) FAILED_CHANNEL_ID else channel.guid
        // A random tag gives each failure its own notification and PendingIntent request code.
        // Using channel.id lets a channel's new messages replace its earlier notification.
        val channelTag = if (isFailed) Random().nextInt() else channel.id
        // Notification channels are required from Android O. Creating one again with an existing
        // id does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
                createNotificationChannel(
                    NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
            }
        }
        val clickIntent = Intent(app, NotificationClickedReceiver::class.java).apply {
            `package` = app.packageName
            putExtra("channel_guid", channel.guid)
        }

        val deleteIntent = Intent(app, NotificationDismissedReceiver::class.java).apply {
            `package` = app.packageName
            putExtra("channel_guid", channel.guid)
        }

        // FLAG_UPDATE_CURRENT refreshes the extras when the same request code is reused for the
        // channel.
        val contentIntent =
            PendingIntent.getBroadcast(
                app,
                channelTag,
                clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

        // Failure notifications carry no dismiss callback.
        val deletePendingIntent = if(isFailed) null else
            PendingIntent.getBroadcast(
                app,
                channelTag,
                deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )


        val from = Person.Builder()
            .setName(displayName)
            .build()

        // Without a style, failure notifications show only the title and the last text.
        val messagingStyle = if (isFailed) null else NotificationCompat.MessagingStyle(from)

        messages.forEach { msg ->
            val person = Person.Builder()
                .setName(msg.name)
                .build()

            // The local user's own messages are attributed to from, not to a Person built from
            // msg.name.
            messagingStyle?.addMessage(
                msg.text, msg.date.time,
                if (msg.isSelf) from else person
            )
        }


        val builder = NotificationCompat.Builder(app, channelId)
            .setSmallIcon(R.drawable.notification_img)
            .setContentTitle(channelName)
            .setContentText(messages.last().text)
            .setContentIntent(contentIntent)
            .setStyle(messagingStyle)
            .setColor(ContextCompat.getColor(app, R.color.theme_color))
            .setAutoCancel(true)
            .setDeleteIntent(deletePendingIntent)
            .setGroup("com.example.STANDARD_NOTIFICATIONS")
            .setPriority(NotificationCompat.PRIORITY_MAX)

        // Inline reply needs Android N. Failure notifications get no reply action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isFailed) {
            val replyIntent = Intent(app, NotificationQuickReplyReceiver::class.java)

            replyIntent.apply {
                `package` = app.packageName
                putExtra("channel_guid", channel.guid)
                putExtra("channel_ID", channel.id)
                putExtra("channel_name", channel.displayName)
            }

            // This shares its request code with contentIntent, but the receiver component differs,
            // so it stays a separate PendingIntent.
            val replyPendingIntent = PendingIntent.getBroadcast(
                app,
                channelTag,
                replyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

            // Key for the string that's delivered in the action's intent.
            val KEY_TEXT_REPLY = "reply"

            var replyLabel: String = app.getString(R.string.reply)
            // The reply receiver reads the typed text under this key.
            val remoteInput: RemoteInput = RemoteInput.Builder(KEY_TEXT_REPLY).run {
                setLabel(replyLabel)
                build()
            }

            // Create the reply action and add the remote input.
            val action: Action =
                Action.Builder(
                    R.drawable.ic_baseline_reply_24,
                    app.getString(R.string.reply),
                    replyPendingIntent
                )
                    .addRemoteInput(remoteInput)
                    .build()

            builder.addAction(action)
        }

        // channelTag is the notification id, which is what cancelNotification later removes.
        PushUtils.showNotification(app, builder, channelTag)
    }

    fun getCurrentChannelGuid(): String? = currentChannelGuid

    /** A new guid for a message about to be written, so an attachment can be uploaded for it first. */
    fun getMessageId(): String? = java.util.UUID.randomUUID().toString()

    /**
     * Pass null when no channel is open, so every channel can notify.
     */
    fun setCurrentChannelGuid(guid: String?) {
        currentChannelGuid = guid
    }

    /**
     * Marks the message failed, replaces the stored copy, and updates the cache without raising
     * the unread count. It notifies unless the channel is open, regardless of active. The single
     * failed message routes the notification to FAILED_CHANNEL_ID.
     */
    suspend fun setMessageFailed(message: Message) {
        message.isFailed = true
        chatDAO.apply {
            deleteMessage(message.guid)
            saveMessage(message)
        }
        val cachedSummary = updateMessageInCache(message, false)
        if (cachedSummary != null && message.channelGuid != currentChannelGuid) {
            showMessageNotification(cachedSummary.channel, listOf(message))
        }
    }

    /**
     * Launched on GlobalScope and not awaited by createOrUpdateChannelById. The saved timestamp is
     * the current time, which handleMessage later uses as the cut-off when choosing which messages
     * to show in a notification.
     */
    fun updateLastUpdated(channelGuid: String): Job =
        GlobalScope.launch {
            with(chatDAO) {
                removeMessageRefs(channelGuid)
                markChannelRead(channelGuid)
                saveLastRead(LastUpdated(channelGuid, Date()))
            }
        }
}
