package app.mapper

import f5.p_2
import app.notifications.NotificationSetting
import unnamed.NotificationSettingsQuery

/**
 * A null setting still adds an entry, with an empty slug and title and every flag false. A missing
 * value therefore reads as absent, disabled and not editable. Order follows the response.
 */
fun p_2<NotificationSettingsQuery.Data>.toPushMessages(): List<NotificationSetting> {
    val properties: MutableList<NotificationSetting> = mutableListOf()
    b()?.notificationSettings?.forEach { setting ->
        properties.add(
            NotificationSetting(
                setting?.slug.orEmpty(),
                setting?.title.orEmpty(),
                setting?.isEmailEditable ?: false,
                setting?.isEmailEnabled ?: false,
                setting?.hasEmail ?: false,
                setting?.hasPush ?: false,
                setting?.hasSms ?: false,
                setting?.isPushEditable ?: false,
                setting?.isPushEnabled ?: false,
                setting?.isSmsEditable ?: false,
                setting?.isSmsEnabled ?: false,
            )
        )
    }
    return properties
}
