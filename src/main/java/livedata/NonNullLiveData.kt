package livedata

import androidx.lifecycle.MutableLiveData

/** A MutableLiveData that starts with a value, so getValue() is never null before the first set. */
open class NonNullLiveData<T : Any>(initial: T) : MutableLiveData<T>(initial) {
    override fun getValue(): T = super.getValue() ?: throw IllegalStateException("no value")
}

/** An empty MutableLiveData. */
fun <T> newLiveData(): MutableLiveData<T> = MutableLiveData<T>()
