package app.mapper

import app.notifications.Notification
import com.apollographql.apollo.api.Response
import unnamed.NotificationSettingsQuery

/** The notification settings of the answer, in its order; none when it has no data. */
fun Response<NotificationSettingsQuery.Data>.toPushMessages(): List<Notification> =
    data?.notificationSettings.orEmpty().map {
        Notification(
            slug = it.slug, title = it.title,
            has_email = it.hasEmail, email_enabled = it.emailEnabled, email_editable = it.emailEditable,
            has_push = it.hasPush, push_enabled = it.pushEnabled, push_editable = it.pushEditable,
            has_sms = it.hasSms, sms_enabled = it.smsEnabled, sms_editable = it.smsEditable
        )
    }
