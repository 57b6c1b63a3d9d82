package app.util

import android.content.ComponentName
import android.content.Context
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import io.reactivex.Single

/**
 * Binds to a browser's Custom Tabs service and warms it up. Gives whether a browser with Custom
 * Tabs is there, and the connection to unbind later (null when nothing was bound).
 */
fun checkChromeAvailability(context: Context): Single<Pair<Boolean, CustomTabsServiceConnection?>> =
    Single.fromCallable {
        val browser = CustomTabsClient.getPackageName(context, null)
            ?: return@fromCallable Pair(false, null)
        val connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                client.warmup(0L)
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        val bound = CustomTabsClient.bindCustomTabsService(context, browser, connection)
        Pair(bound, connection.takeIf { bound })
    }
