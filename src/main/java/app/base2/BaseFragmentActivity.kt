package app.base2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.ralmetia.loans.client.AppResources.R

/**
 * A screen that shows one fragment in its root_container: the fragment createContent makes is
 * added on first start (a recreated screen keeps the one the fragment manager restored), and
 * openFragment puts another one on top, Back returning to the previous.
 */
abstract class BaseFragmentActivity : BaseActivity() {

    /** The screen's layout; it must hold a root_container to put the fragment in. */
    open val layoutId: Int = R.layout.base_fragment_activity

    /** How the screen's toolbar (toolbar_widget, when the layout has one) is set up. */
    open val toolbarConfig: ToolbarConfig = defaultConfig()

    /** The first fragment; screens override this or createContent. */
    open fun createFragment(): Fragment? = null

    open fun createContent(): Fragment? = createFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        if (toolbarConfig.backNavigation && findViewById<View>(R.id.toolbar_widget) != null) {
            createNavigator().setBackClickListener { onBackPressed() }.apply()
        }
        if (savedInstanceState == null) {
            createContent()?.let {
                supportFragmentManager.beginTransaction().add(R.id.root_container, it).commit()
            }
        }
    }

    /** Shows fragment over the current one; Back goes back to the current one. */
    fun openFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.root_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /** backNavigation: the toolbar's back button closes the top fragment, or the screen. */
    data class ToolbarConfig(val backNavigation: Boolean = true)

    companion object {
        @JvmStatic
        fun defaultConfig(): ToolbarConfig = ToolbarConfig()
    }
}
