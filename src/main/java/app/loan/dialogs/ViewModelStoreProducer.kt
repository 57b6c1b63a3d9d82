package app.loan.dialogs

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the produced owner's ViewModelStore; an owner that is not a ViewModelStoreOwner throws
 * ClassCastException.
 */
class ViewModelStoreProducer(private val ownerProducer:()->Any) : ()-> ViewModelStore {
    override fun invoke() = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
