package app.base2

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.analytics.LogUtils
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import javax.inject.Inject

/**
 * A screen that shows one fragment at a time in a container of its layout: the first one from
 * createFragment() (or createContent()) when the screen is first created, later ones through
 * showFragment/replaceFragment. The layout (layoutId) must hold a view with the id containerId.
 */
abstract class BaseFragmentActivity : BaseActivity() {

    @Inject
    lateinit var sessionStorage: SessionStorage

    open val layoutId: Int = R.layout.fragment_activity

    open val containerId: Int = R.id.root_container

    open val toolbarConfig: ToolbarConfig = defaultConfig()

    /** The event log of the screen. */
    val analytics: LogUtils get() = logUtils

    /** The fragment the screen starts with; null shows createContent() instead. */
    open fun createFragment(): Fragment? = null

    /** The fragment the screen starts with when createFragment() gives none. */
    open fun createContent(): Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(layoutId, toolbarConfig.showBackButton)
        if (savedInstanceState == null) {
            (createFragment() ?: createContent())?.let { showFragment(it, addToBackStack = false) }
        }
    }

    /** Shows fragment in the container, over the current one; back returns to it when kept. */
    fun showFragment(fragment: Fragment, addToBackStack: Boolean = true) {
        supportFragmentManager.beginTransaction().apply {
            replace(containerId, fragment)
            if (addToBackStack) addToBackStack(fragment.javaClass.simpleName)
        }.commit()
    }

    /** The same as showFragment, for the callers that open a fragment by this name. */
    fun openFragment(fragment: Fragment) = showFragment(fragment)

    /** Puts fragment in place of the current one, which back does not return to. */
    fun replaceFragment(fragment: Fragment) = showFragment(fragment, addToBackStack = false)

    /** Checks again whether the inline chat shows over this screen. */
    fun setChatEnabled() = inlineChat.refresh()

    /** The signed-in session. */
    fun currentSession(): SessionStorage = sessionStorage

    /** How the screen's toolbar behaves: with a back button that steps back, or one that closes. */
    data class ToolbarConfig(val showBackButton: Boolean)

    companion object {
        fun defaultConfig(): ToolbarConfig = ToolbarConfig(showBackButton = true)
    }
}
