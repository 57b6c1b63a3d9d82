package com.ralmetia.pricing.controllers

import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the pricing screens, which all live in [OBActivity]: [obActivity] is that host (read it
 * only while the fragment is attached). Subscriptions given to [addDisposable] end with the view.
 */
abstract class BaseFragment : Fragment() {

    private val disposables = CompositeDisposable()

    val obActivity: OBActivity
        get() = requireActivity() as OBActivity

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
