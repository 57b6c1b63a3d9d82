package share

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Whether a group of views shows: bound views are visible while the state is true and gone while
 * it is false.
 */
class ViewState(visible: Boolean = false) {

    private val visibility = MutableLiveData(visible)

    val visible: LiveData<Boolean> get() = visibility

    fun set(visible: Boolean) {
        if (visibility.value != visible) visibility.value = visible
    }

    fun bind(owner: LifecycleOwner, view: View) = bindAll(owner, listOf(view))

    fun bindAll(owner: LifecycleOwner, views: List<View>) {
        visibility.observe(owner) { shown ->
            views.forEach { it.visibility = if (shown) View.VISIBLE else View.GONE }
        }
    }
}
