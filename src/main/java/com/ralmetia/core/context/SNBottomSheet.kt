package com.ralmetia.core.context

import android.content.Context
import app.di.AppComponent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralmetia.GlobalApplication
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the app's bottom sheets: each injects itself from the app's component when attached,
 * binds its content through bindContent, and keeps Rx subscriptions that end with the sheet.
 */
abstract class SNBottomSheet : BottomSheetDialogFragment() {

    private val disposables = CompositeDisposable()

    /** Fills the sheet's @Inject fields: `appComponent.inject(this)`. */
    abstract fun injectComponent(appComponent: AppComponent)

    /** Binds the sheet's views; refresh is true when called again for new data. */
    protected open fun bindContent(refresh: Boolean) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectComponent(GlobalApplication.component)
    }

    fun addDisposable(disposable: Disposable?) {
        disposable?.let { disposables.add(it) }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
