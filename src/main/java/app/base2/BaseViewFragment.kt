/*
 * Base for plain fragments: it injects in onCreate, keeps Rx subscriptions in its own composite,
 * and can check Custom Tabs support while remembering the service connection. When either the view
 * or the fragment is destroyed, unbindServiceSafely clears those subscriptions and unbinds the
 * connection. addToViewModel instead ties work to the fragment's SNBaseViewModel. Helpers that
 * need a context or activity do nothing while the fragment is detached.
 */
package app.base2

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.di.AppComponent
import app.analytics.LogUtils
import app.util.checkChromeAvailability
import app.util.postDelayed2
import app.util.showError
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import androidx.browser.customtabs.CustomTabsServiceConnection
import app.bundle.bundleOf

abstract class BaseViewFragment : Fragment() {

    private val viewModel: SNBaseViewModel by viewModels()
    private var disposables: CompositeDisposable = CompositeDisposable()
    private var customTabSupport: Single<Pair<Boolean, CustomTabsServiceConnection?>>? = null
    private var serviceConnection: CustomTabsServiceConnection? = null
    @Inject
    lateinit var logUtils: LogUtils
    protected abstract fun inject(appComponent: AppComponent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject(GlobalApplication.component)
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindServiceSafely()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbindServiceSafely()
    }

    private fun unbindServiceSafely() {
        // clear() disposes every held subscription, and the fragment then keeps a fresh composite
        // for later adds. An empty composite skips both steps.
        if (disposables.size() > 0) {
            disposables.clear()
            disposables = CompositeDisposable()
        }
        serviceConnection?.also {
            // Unbinding is skipped when the fragment has no context. Any exception it throws is
            // caught and printed, not rethrown.
            try {
                context?.unbindService(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    protected fun addDisposable(disposable: Disposable?) {
        disposable ?: return
        disposables.add(disposable)
    }

    protected fun addToViewModel(disposable: Disposable) {
        viewModel.addDisposable(disposable)
    }

    open fun onDefaultError() {
        onError(null)
    }

    open fun onError(e: Throwable?) {
        // Nothing is shown while the fragment is detached.
        context?.also { showError(it, logUtils, e) }
    }


    fun hideKeyboard() {
        // Returns without action when the fragment has no activity or no view has focus.
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val focusedView = activity?.currentFocus ?: return
        inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }

    /**
     * Returns null and schedules nothing when the fragment has no context.
     */
    fun postToHandler(delayMillis: Long = 0L, codeToRun: () -> Unit): Unit? =
        context?.let { it.postDelayed2(delayMillis, codeToRun) }

    protected fun observeCustomTabSupport(): Single<Boolean> {
        // With no context the field stays null, so this call returns false and the check is tried
        // again on the next call.
        if (customTabSupport == null) {
            customTabSupport = context
                    ?.let { checkChromeAvailability(it) }
                    ?.doOnSuccess { (_, e) ->
                        serviceConnection = e
                    }
                    ?.cache()
            addDisposable(customTabSupport?.subscribe())
        }
        return customTabSupport?.map { m -> m.first } ?: Single.just(false)
    }

    /**
     * Replaces any existing arguments with a bundle built from the pairs, and returns this for
     * chaining.
     */
    fun withArguments(vararg pairs: Pair<String, Any?>): BaseViewFragment {
        this.arguments = bundleOf(*pairs)
        return this
    }
}
