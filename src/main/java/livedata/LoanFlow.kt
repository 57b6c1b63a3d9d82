package livedata

import androidx.lifecycle.MutableLiveData

/**
 * A screen's list or state that its view model loads and the screen observes: a MutableLiveData
 * that starts empty (no value until the first load).
 */
open class LoanFlow<T> : MutableLiveData<T>()
