package app.base2

import android.view.View
import app.core.UserPermissions
import com.ralmetia.core.views.SNBottomNav

/**
 * A screen's bottom navigation bar (the included bottom_nav layout): [attach] shows the bar to a
 * user who has the bottom navigation and hides it from anyone else. A screen without the bar
 * (a null view) is left as it is.
 */
class BottomNavigation(private val permissions: UserPermissions) {

    fun attach(nav: SNBottomNav?) {
        nav?.visibility = if (permissions.hasBottomNav()) View.VISIBLE else View.GONE
    }
}
