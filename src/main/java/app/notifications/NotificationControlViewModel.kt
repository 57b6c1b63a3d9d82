/*
 * Fetches the user's notification settings and sends single-setting updates through the Apollo
 * client on the IO dispatcher. Results are posted to private LiveData, and screens observe them
 * through the read-only _notifications and _updateResult properties. Failures in either call go to
 * handleError instead of posting a value.
 */
package app.notifications

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.SessionStorage
import app.mapper.toPushMessages
import app.util.LiveDataUtils
import app.util.tryLaunch
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject
import unnamed.NotificationSettingsQuery
import unnamed.UpdateNotificationSettingMutation

class NotificationControlViewModel(application: Application) : SNBaseViewModel(application) {
    @Inject
    lateinit var sessionStorage: SessionStorage

    init {
        // Must run before either public method, since sessionStorage is lateinit and reading it
        // before injection throws.
        GlobalApplication.component.inject(this)
    }

    /**
     * Each mutable holder is written only inside this class; the LiveData views below keep
     * observers from posting values.
     */
    private val notificationsData = MutableLiveData<List<Notification>>()
    private val notifications: LiveData<List<Notification>> = notificationsData

    private val updateResult = MutableLiveData<Boolean>()
    private val updateResultLiveData: LiveData<Boolean> = updateResult

    val _notifications: LiveData<List<Notification>>
        get() = notifications

    val _updateResult : LiveData<Boolean>
        get() = updateResultLiveData

    fun updateNotificationSetting(slug: String, enabled: Boolean) {
        // The user and account IDs are read on the calling thread, before the coroutine starts.
        val guid = sessionStorage.user.userGuid.toString()
        val account = sessionStorage.user.accountGuid

        // A response with no data, or no success field, is reported as false, just like a refused
        // update.
        tryLaunch(context = Dispatchers.IO,
            block = {
                val data = UpdateNotificationSettingMutation(slug, enabled, guid, account)
                val result = snServiceProvider.apolloClient.mutate(data).await()
                val success = result.data?.updateNotificationSetting?.success ?: false

                LiveDataUtils.postValue(updateResult, success)
                LiveDataUtils.refresh(updateResult)
            },
            onError = {
                handleError(it)
            }
        )
    }

    fun getNotifications() {
        // The query response is mapped to Notification objects by toPushMessages before posting.
        tryLaunch(context = Dispatchers.IO,
            block = {
                val query = NotificationSettingsQuery()
                val notificationsResult = snServiceProvider.apolloClient.query(query).await()
                val settings = notificationsResult.toPushMessages()

                LiveDataUtils.postValue(notificationsData, settings)
                LiveDataUtils.refresh(notificationsData)
            },
            onError = {
                handleError(it)
            })
    }
}
