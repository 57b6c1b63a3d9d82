/*
 * Shows related contacts in a ViewPager, one page per ContactsSource, with an optional tab strip
 * above it. The number of sources decides whether the tab strip is hidden or given custom tab
 * views. RelatedContactsPagerAdapter builds both the pages and the tab views. updateTabStyles
 * restyles the tabs each time the selection changes.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import app.base2.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.ralmetia.loans.client.controllers.RelatedContactsPagerAdapter
import com.ralmetia.loans.client.res.R
import app.di.AppComponent
import app.share.ContactsSource
import ui.theme.ThemeColors
import ui.ViewIds
import app.util.setGone
import app.util.setVisible

class RelatedContactsMainActivity : BaseActivity() {

  /**
   * This list sets how many pages and tabs exist and is passed to the pager adapter.
   */
  private var partners: List<ContactsSource> = emptyList()

  override fun inject(appComponent: AppComponent) {
    appComponent.inject(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    overridePendingTransition(R.anim.fadein, R.anim.fadeout)

    setContentView(R.layout.related_contacts_tabbed_fragment)
    val navigator = createNavigator()

    navigator
      .setTitle(getString(R.string.related_contacts_page_title))
      .setBackClickListener { onBackPressed() }
      .apply()

    // The list always has a single source here, so the check below always hides the tab container
    // and initTabs is never run.
    partners = listOf(ContactsSource.PARTNERS)
    if (partners.size == 1) {
      findViewById<FrameLayout>(ViewIds.tabLayoutContainer).setGone()
    }
    else {
      findViewById<FrameLayout>(ViewIds.tabLayoutContainer).setVisible()
      initTabs()
    }

    val loanGuid = intent.getStringExtra("LOAN_GUID")
    // The loan GUID may be null if the extra is missing; it is passed to the adapter unchanged.
    findViewById<ViewPager>(ViewIds.viewPager).adapter = RelatedContactsPagerAdapter(this, partners, loanGuid)
    // The TabLayout creates its tabs from the adapter's pages.
    findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(findViewById<ViewPager>(ViewIds.viewPager))
  }

  private fun initTabs() {
    findViewById<TabLayout>(ViewIds.tabLayout)
      .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
          updateTabStyles()
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
          updateTabStyles()
        }

        // Reselecting a tab does not move the selection, so the styles stay as they are.
        override fun onTabReselected(tab: TabLayout.Tab) {
          // Do nothing upon reselect
        }
      })
    // The tab at the current selected position gets the adapter's selected variant of the custom
    // view; the others get the plain variant.
    for (i in 0..partners.size) {
      val selected = (findViewById<TabLayout>(ViewIds.tabLayout).selectedTabPosition == i)
      val tab = findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(i)
      // Indexes with no tab are skipped.
      if (tab != null) {
        // Create custom view for each tab
        tab.customView = (findViewById<ViewPager>(ViewIds.viewPager).adapter as RelatedContactsPagerAdapter).getTabView(i, selected)
      }
    }
  }

  /**
   * Restyles the tabs by comparing each index with the selected position s. For example, with
   * three tabs and s = 1, tab 1 gets the selected drawable and the theme colour, while tabs 0 and
   * 2 get the pill drawable and sn_color_primary.
   */
  fun updateTabStyles() {
    val s = findViewById<TabLayout>(ViewIds.tabLayout).selectedTabPosition

    for (i in 0..findViewById<TabLayout>(ViewIds.tabLayout).tabCount) {
      val tab = findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(i)
      // Tabs without a custom view are skipped through the safe calls, so they keep their default
      // look.
      val tabView = tab?.customView
      val background = ContextCompat.getDrawable(applicationContext,
        if (i == s) R.drawable.sn_people_tab_selected else R.drawable.sn_people_tab_pill
      )
      tabView?.background = background
      val color = if (i == s) {
        ThemeColors.resolveColor(resources, R.color.theme_color)
      }
      else {
        ResourcesCompat.getColor(resources, R.color.sn_color_primary, null)
      }
      val titleText = tabView?.findViewById<TextView>(R.id.tabTitle)
      titleText?.setTextColor(color)
    }
  }

}
