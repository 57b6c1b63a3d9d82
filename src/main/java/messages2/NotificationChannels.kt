/*
 * Builds the app's one notification channel, with blue lights and a short vibration, and registers
 * it with the system NotificationManager on API level O and later.
 */
package messages2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.R

class NotificationChannels(private val application: GlobalApplication) {

    companion object {

        /**
         * Notifications must name this exact id to land in the channel; a different id makes the
         * system create a separate channel.
         */
        private const val MAIN_CHANNEL_ID = "sn_main_channel"
    }

    fun getNotificationChannels(): List<NotificationChannel> {
        return listOf(
            createMainChannel()
        )
    }

    fun createMainChannel(): NotificationChannel {
        val channel = NotificationChannel(
            MAIN_CHANNEL_ID,
            application.getString(R.string.notification_channel_main),
            NotificationManager.IMPORTANCE_DEFAULT
        )

        channel.enableLights(true)
        channel.lightColor = Color.BLUE
        channel.enableVibration(true)
        // Pattern means a 0 ms delay, then 100 ms of vibration.
        channel.vibrationPattern = longArrayOf(0, 100)

        return channel
    }

    fun registerChannels() {
        // Channels exist only from API O, so older devices register nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = application
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            getNotificationChannels().forEach {
                // Creating a channel whose id already exists keeps the user's settings for it, so
                // repeated calls change nothing the user set.
                notificationManager.createNotificationChannel(it)
            }
        }
    }
}
