/*
 * Base for dialog fragments. onCreate injects from the application component, so logUtils is
 * usable only after onCreate, and addDisposable hands subscriptions to a fragment-scoped
 * SNBaseViewModel instead of holding them here.
 */
package app.base2

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.di.AppComponent
import app.analytics.LogUtils
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import io.reactivex.disposables.Disposable
import javax.inject.Inject

abstract class BaseFragment : DialogFragment() {

    private val viewModel: SNBaseViewModel by viewModels()

    @Inject
    lateinit var logUtils: LogUtils

    protected abstract fun inject(appComponent: AppComponent)

    fun addDisposable(disposable: Disposable) {
        viewModel.addDisposable(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject(GlobalApplication.component)
    }
}
