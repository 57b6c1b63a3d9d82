package com.ralmetia.chat.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import app.chat.ChatUtils
import app.chat.model.ChatMessage
import app.chat.model.Message
import app.core.SessionStorage
import com.ralmetia.GlobalApplication
import com.ralmetia.chat.utils.SNChatServiceProvider
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A reply typed into a chat notification: sent to the channel over the chat connection, after
 * which the channel is marked read (which removes its notification). A reply that cannot be sent is
 * stored as failed, which shows the failure notification.
 */
class NotificationQuickReplyReceiver : BroadcastReceiver() {
    @Inject
    lateinit var chatUtils: ChatUtils

    @Inject
    lateinit var chatServiceProvider: SNChatServiceProvider

    @Inject
    lateinit var sessionStorage: SessionStorage

    override fun onReceive(context: Context, intent: Intent) {
        val channelGuid = intent.getStringExtra("channel_guid") ?: return
        val text = RemoteInput.getResultsFromIntent(intent)?.getCharSequence(KEY_TEXT_REPLY)?.toString()
        if (text.isNullOrBlank()) return
        GlobalApplication.component.inject(this)
        val channelId = intent.getIntExtra("channel_ID", 0)
        val name = "${sessionStorage.getString("first_name").orEmpty()} ${sessionStorage.getString("last_name").orEmpty()}".trim()
        val message = ChatMessage(
            channelGuid = channelGuid,
            isFromCurrentUser = true,
            authorName = name,
            createdAt = Date(),
            text = text,
            isOutgoing = true
        )
        var sent = false
        chatServiceProvider.sendMessage(message) { sent = true }
        if (sent) {
            chatUtils.createOrUpdateChannelById(channelGuid, channelId).subscribe({}, {})
        } else {
            val failed = Message(message.guid, channelGuid, text, message.createdAt, name, isSelf = true)
            GlobalScope.launch(Dispatchers.IO) { chatUtils.setMessageFailed(failed) }
        }
    }

    companion object {
        /** The RemoteInput key of the notification's reply action. */
        const val KEY_TEXT_REPLY = "reply"
    }
}
