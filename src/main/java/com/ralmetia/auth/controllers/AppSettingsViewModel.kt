/*
 * Sets the user's chat opt-in through an Apollo mutation, then aligns local chat state with the
 * server's answer. On success it either disables chat or resets the chat session and refetches
 * channels. It then re-checks login and publishes the enabled flag; a failed mutation is reported
 * and leaves the LiveData untouched.
 */
package com.ralmetia.auth.controllers

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.chat.ChannelSummaryCache
import app.core.AuthManager
import app.network2.awaitApolloResponse
import app.util.LiveDataUtils
import app.util.tryLaunch
import com.ralmetia.GlobalApplication
import com.ralmetia.chat.utils.SNChatServiceProvider
import com.ralmetia.core.controllers.SNBaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import unnamed.EnableChatMutation

class AppSettingsViewModel(app: Application) : SNBaseViewModel(app) {
    @Inject
    lateinit var sessionUtils: AuthManager

    @Inject
    lateinit var snChatServiceProvider: SNChatServiceProvider

    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache

    /**
     * Carries the server-confirmed isEnabled, which may differ from the requested optIn.
     */
    val chatOptInLiveData: MutableLiveData<Boolean> = MutableLiveData()

    init {
        GlobalApplication.component.inject(this)
    }

    fun chatOptIn(optIn: Boolean) {
        tryLaunch(Dispatchers.IO, {
            val mutationResult = snServiceProvider.apolloClient.mutate(EnableChatMutation(optIn)).awaitApolloResponse()
            val result = mutationResult.data?.result
            // Null data, a null result and success false all take this failure path.
            if (result?.success != true) {
                reportError(Throwable(), result?.message)
                return@tryLaunch
            }

            if (!result.isEnabled) {
                snChatServiceProvider.disableChat()
            } else {
                // Awaited so channels are fetched only after the session reset finishes.
                snChatServiceProvider.resetChatSession().await()
                channelSummaryCache.fetchChannels().await()
            }

            // Refresh the session in a child coroutine, then publish the new opt-in state
            launch {
                sessionUtils.checkLoggedIn(true).await()
            }.invokeOnCompletion {
                LiveDataUtils.setValue(chatOptInLiveData, result.isEnabled)
            }

        }, { e: Exception -> handleError(e) })
    }
}
