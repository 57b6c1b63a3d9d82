/*
 * Holds loading and progress state for the UI. Observers see read-only LiveData views, backed by
 * private mutable holders that only this class's methods update.
 */
package app.loan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.set

class StatusViewModel : ViewModel() {

    private val progressData = MutableLiveData<Int>()
    private val loadingData = MutableLiveData<Boolean>()

    val loading: LiveData<Boolean>
        get() = loadingData
    val progress: LiveData<Int>
        get() = progressData

    fun hideLoading() {
        loadingData.set(false)
    }

    fun showLoading() {
        loadingData.set(true)
    }

    /**
     * The value is passed straight through, with no range check.
     */
    fun setProgress(progress: Int) {
        this.progressData.set(progress)
    }

}
