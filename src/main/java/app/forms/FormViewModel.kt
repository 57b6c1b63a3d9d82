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
    private var pageIndexData = MutableLiveData<Int>()
    private var pageCountData = MutableLiveData<Int>()

    init {
        GlobalApplication.component.inject(this)
    }

    val form: FormData?
        get() = formData.getValue()

    /**
     * Gives 0 when unset. Use getPageCountNullable to tell unset from an actual zero. Setting it
     * (like pageIndex) must happen on the main thread; the post variants below can be called from
     * any thread and deliver later.
     */
    var pageCount: Int
        get() = pageCountData.getValue() ?: 0
        set(count) = pageCountData.setValue(count)

    var pageIndex: Int
        get() = pageIndexData.getValue() ?: 0
        set(index) = pageIndexData.setValue(index)

    val pageCountNullable: Int?
        get() = pageCountData.getValue()

    fun observeForm(owner: LifecycleOwner, obs: Observer<FormData>) {
        formData.observe(owner, obs)
    }

    fun observePageCount(owner: LifecycleOwner, obs: Observer<Int>) {
        pageCountData.observe(owner, obs)
    }

    fun postPageCount(count: Int) {
        pageCountData.postValue(count)
    }

    fun postPageIndex(index: Int) {
        pageIndexData.postValue(index)
    }

    fun postForm(form: FormData) {
        LiveDataUtils.postValue(formData, form)
    }
}
