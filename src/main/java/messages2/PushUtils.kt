package messages2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.chat.ChatUtils
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.loans.client.R

/**
 * Shows the push messages the backend sends. A chat message (its message_guid, channel_guid and
 * user_guid) goes to the chat, which shows its own notification; any other message shows its title
 * and body in the main channel, and a tap opens the app at its start screen with the message's
 * data (a channel_guid with "init" makes the start screen open that chat).
 */
class PushUtils(private val application: GlobalApplication, private val chatUtils: dagger.Lazy<ChatUtils>) {

    fun handleMessageData(data: Map<String, String>) {
        val title = data["title"].orEmpty()
        val body = data["body"] ?: data["message"].orEmpty()
        if (title.isBlank() && body.isBlank()) return
        val messageGuid = data["message_guid"]
        val channelGuid = data["channel_guid"]
        val userGuid = data["user_guid"]
        if (messageGuid != null && channelGuid != null && userGuid != null) {
            chatUtils.get().handlePushMessage(messageGuid, channelGuid, userGuid, body)
            return
        }

        val open = Intent(application, RalmeTiaMain::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("SKIP_SPLASH_ANIM", true)
        data["channel_guid"]?.let { open.putExtra("init", true).putExtra("channel_guid", it) }
        val tag = (data["message_guid"] ?: title + body).hashCode()
        val builder = NotificationCompat.Builder(application, MAIN_CHANNEL_ID)
            .setSmallIcon(R.drawable.splash_img)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(application, tag, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )
        showNotification(application, builder, tag)
    }

    companion object {
        /** The channel NotificationChannels registers. */
        private const val MAIN_CHANNEL_ID = "sn_main_channel"

        /** Shows the notification under tag; a later one with the same tag replaces it. */
        fun showNotification(context: Context, builder: NotificationCompat.Builder, tag: Int) {
            val manager = NotificationManagerCompat.from(context)
            if (manager.areNotificationsEnabled()) {
                try {
                    manager.notify(tag, builder.build())
                } catch (e: SecurityException) {
                    timber.log.Timber.w(e, "Notification not shown")
                }
            }
        }
    }
}
