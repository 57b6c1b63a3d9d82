package app.loans2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * What the requested-documents screens of one activity share: whether the list was just
 * (re)loaded, which the list screen sets once its rows arrive.
 */
class QuaviVoViewModel : ViewModel() {

    private val refreshing = MutableLiveData(false)

    fun refreshing(): MutableLiveData<Boolean> = refreshing
}
