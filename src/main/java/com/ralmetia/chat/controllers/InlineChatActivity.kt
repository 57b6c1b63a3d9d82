/*
 * Shows an activity whose content is a blank View, with a white navigation bar styled for light
 * backgrounds. A back press first asks inlineChat to hide itself. Only when hideInlineChat returns
 * false does the activity finish, with a fade in both directions.
 */
package com.ralmetia.chat.controllers

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.core.content.ContextCompat
import app.base2.BaseActivity
import app.di.AppComponent
import com.ralmetia.loans.client.resources.R

class InlineChatActivity : BaseActivity() {

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onBackPressed() {
        if (inlineChat.hideInlineChat()) return
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(View(this))
        window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
        // API 30 and newer use the insets controller. Versions 26 to 29 fall back to
        // systemUiVisibility, whose assignment replaces every other UI flag with only the
        // light-navigation-bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Passing the flag as both value and mask turns on light navigation bars and leaves the
            // other appearance bits untouched.
            window.insetsController?.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        // The navigation bar divider colour can only be set from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.navigationBarDividerColor = ContextCompat.getColor(this, R.color.inline_chat_standalone_divider)
        }
    }
}
