package com.ralmetia.chat.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralmetia.auth.controllers.RalmeTiaMain

/**
 * A tap on a chat notification: opens the app through its main screen, which routes a launch with
 * the "init" extra and a channel guid to that conversation, without the splash (as a push's does).
 */
class NotificationClickedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.startActivity(Intent(context, RalmeTiaMain::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("init", true)
            putExtra("SKIP_SPLASH_ANIM", true)
            intent.getStringExtra("channel_guid")?.let { putExtra("channel_guid", it) }
        })
    }
}
