package app.forms

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.util.LiveDataUtils
import com.ralmetia.GlobalApplication

/**
 * Keeps the form and paging state in LiveData so it outlives the views that observe it.
 */
class FormViewModel(application: Application) : AndroidViewModel(application) {
    private var formData = MutableLiveData<FormData>()
    private var pageIndex = MutableLiveData<Int>()
    private var pageCount = MutableLiveData<Int>()

    init {
        GlobalApplication.component.inject(this)
    }

    val form: FormData?
        get() = formData.getValue()

    fun getPageCount(): Int {
        // Gives 0 when unset. Use getPageCountNullable to tell unset from an actual zero.
        return pageCount.getValue() ?: 0
    }

    fun getPageIndex(): Int {
        return pageIndex.getValue() ?: 0
    }

    fun getPageCountNullable(): Int? {
        return pageCount.getValue()
    }

    fun observeForm(owner: LifecycleOwner, obs: Observer<FormData>) {
        formData.observe(owner, obs)
    }

    fun observePageCount(owner: LifecycleOwner, obs: Observer<Int>) {
        pageCount.observe(owner, obs)
    }

    /**
     * setValue must be called on the main thread. The post variants below can be called from any
     * thread and deliver later.
     */
    fun setPageCount(count: Int) {
        pageCount.setValue(count)
    }

    fun setPageIndex(index: Int) {
        pageIndex.setValue(index)
    }

    fun postPageCount(count: Int) {
        pageCount.postValue(count)
    }

    fun postPageIndex(index: Int) {
        pageIndex.postValue(index)
    }

    fun postForm(form: FormData) {
        LiveDataUtils.post(formData, form)
    }
}
