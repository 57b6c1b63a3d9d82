package com.ralmetia.core.controllers

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.LogUtils
import app.core.UserPermissions
import app.logging.Logger
import app.network.ApiClient
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Base of the app's view models: the backend client and the user's permissions (filled when the
 * subclass injects itself), a coroutine scope that ends with the view model, and Rx subscriptions
 * disposed with it. Failures of work started here are logged and reported.
 */
open class SNBaseViewModel(app: Application) : AndroidViewModel(app), CoroutineScope {

    @Inject
    lateinit var snServiceProvider: ApiClient

    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var logUtils: LogUtils

    private val disposables = CompositeDisposable()

    private val busReceivers = mutableListOf<BroadcastReceiver>()

    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    /** Runs block in this view model's scope; a failure goes to handleError. */
    fun baseTryLaunch(
        dispatcher: CoroutineDispatcher = Dispatchers.Main,
        block: suspend CoroutineScope.() -> Unit
    ): Job = launch(dispatcher) {
        try {
            block()
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            handleError(e)
        }
    }

    /** Logs the failure and records it (connection errors are not recorded). */
    open fun handleError(throwable: Throwable) {
        Logger.error(throwable)
        if (this::logUtils.isInitialized) logUtils.logException(throwable)
    }

    /** handleError, then the message (if any) is shown to the user. */
    open fun reportError(throwable: Throwable, message: String? = null) {
        handleError(throwable)
        if (!message.isNullOrBlank()) {
            launch(Dispatchers.Main) { Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show() }
        }
    }

    fun getString(@StringRes id: Int): String = getApplication<Application>().getString(id)

    fun addDisposable(disposable: Disposable?) {
        disposable?.let { disposables.add(it) }
    }

    /** Runs receiver for each local broadcast of the action filter, until the view model ends. */
    fun addBusReceiver(filter: String, receiver: () -> Unit) {
        val busReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = receiver()
        }
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(busReceiver, IntentFilter(filter))
        busReceivers += busReceiver
    }

    override fun onCleared() {
        busReceivers.forEach { LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(it) }
        busReceivers.clear()
        disposables.clear()
        super.onCleared()
    }
}
