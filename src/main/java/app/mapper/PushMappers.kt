/*
 * Converts notification settings into Notification entries, one per setting in server order, with
 * an empty list when data or the settings list is null.
 */
package app.mapper

import com.apollographql.apollo.api.Response
import app.notifications.Notification
import unnamed.NotificationSettingsQuery

fun Response<NotificationSettingsQuery.Data>.toPushMessages(): List<Notification> {
    val properties: MutableList<Notification> = mutableListOf()
    // A null setting still adds an entry: slug and title become empty, and every channel flag,
    // enabled and editable alike, defaults to false.
    data?.notificationSettings?.forEach { setting ->
        properties.add(
            Notification(
                setting?.slug.orEmpty(),
                setting?.title.orEmpty(),
                email_editable = setting?.isEmailEditable ?: false,
                email_enabled = setting?.isEmailEnabled ?: false,
                has_email = setting?.hasEmail ?: false,
                has_push = setting?.hasPush ?: false,
                has_sms = setting?.hasSms ?: false,
                push_editable = setting?.isPushEditable ?: false,
                push_enabled = setting?.isPushEnabled ?: false,
                sms_editable = setting?.isSmsEditable ?: false,
                sms_enabled = setting?.isSmsEnabled ?: false,
            )
        )
    }
    return properties
}
