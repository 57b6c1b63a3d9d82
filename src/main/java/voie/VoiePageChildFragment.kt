/*
 * Base for fragments nested inside a VoieHostFragment: it injects itself through the app component
 * and gives subclasses typed access to that host parent.
 */
package voie

import app.base2.BaseViewFragment
import app.di.AppComponent

abstract class VoiePageChildFragment : BaseViewFragment() {
    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    protected fun requireVoiePage(): VoieHostFragment {
        val parent = requireParentFragment()
        return if (parent is VoieHostFragment) {
            parent
        } else {
            throw IllegalStateException("This fragment needs to be inflated from the VOIEPageFragment")
        }
    }
}
