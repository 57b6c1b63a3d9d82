/*
 * Hooks the drawer's open and close events into an action-bar toggle with accessibility strings.
 * Each settle invalidates the activity's options menu so it is rebuilt for the drawer's new state.
 */
package com.ralmetia.core.views

import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import com.ralmetia.loans.client.AppResources.R

class SideMenuToggle(
    private val activity: AppCompatActivity,
    drawerLayout: SNDrawerLayout?
) : ActionBarDrawerToggle(
    activity, drawerLayout, R.string.open_sidebar,
    R.string.close_sidebar
) {
    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        activity.invalidateOptionsMenu()
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        activity.invalidateOptionsMenu()
    }
}
