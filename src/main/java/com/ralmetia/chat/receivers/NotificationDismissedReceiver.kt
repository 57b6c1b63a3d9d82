package com.ralmetia.chat.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.chat.ChatUtils
import com.ralmetia.GlobalApplication
import javax.inject.Inject

/**
 * A swiped-away chat notification: the channel counts as read up to now, so the next notification
 * of that channel lists only newer messages.
 */
class NotificationDismissedReceiver : BroadcastReceiver() {
    @Inject
    lateinit var chatUtils: ChatUtils

    override fun onReceive(context: Context, intent: Intent) {
        val channelGuid = intent.getStringExtra("channel_guid") ?: return
        GlobalApplication.component.inject(this)
        chatUtils.updateLastUpdated(channelGuid)
    }
}
