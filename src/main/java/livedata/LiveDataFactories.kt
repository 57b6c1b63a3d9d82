package livedata

import androidx.lifecycle.MutableLiveData

/** An empty MutableLiveData, its type taken from the declaration it is assigned to. */
fun <T> mutableLiveData(): MutableLiveData<T> = MutableLiveData()
