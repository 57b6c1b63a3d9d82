package com.ralmetia.chat.controllers

import android.os.Bundle
import android.view.View
import app.util.setGone
import ui.ViewIds

/**
 * One conversation opened from outside the chat tab (a notification, the inline chat overlay):
 * the chat screen with the channel_guid extra, without the bottom navigation, so back leaves the
 * conversation for the screen it was opened from.
 */
class ChatActivityStandalone : ChatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View?>(ViewIds.bottomToolbarInclude)?.setGone()
    }
}
