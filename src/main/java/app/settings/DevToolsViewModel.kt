/*
 * Publishes the feature flag names read from SessionFields as LiveData. The list stays unset until
 * getFeatureFlags is called.
 */
package app.settings

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ralmetia.GlobalApplication
import com.ralmetia.auth.models.SessionFields
import com.ralmetia.core.controllers.SNBaseViewModel

import livedata.mutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import app.util.updateValue

class DevToolsViewModel(app: Application) : SNBaseViewModel(app) {

    init {
        GlobalApplication.component.inject(this)
    }

    private val featureFlags: MutableLiveData<List<String>> = mutableLiveData()
    val featureFlagsLiveData: LiveData<List<String>> = featureFlags

    /**
     * Switches to the Main dispatcher before calling baseTryLaunch. The flag read runs in the
     * coroutine launched there, and this call returns baseTryLaunch's result.
     */
    suspend fun getFeatureFlags() = withContext(Dispatchers.Main) {
        baseTryLaunch { featureFlags.updateValue(SessionFields.featureFlags()) }
    }
}
