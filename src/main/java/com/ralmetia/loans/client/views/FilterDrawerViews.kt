package com.ralmetia.loans.client.views

import android.widget.ScrollView
import app.util.inflate
import com.ralmetia.loans.client.R

/**
 * Sets up a filter drawer: its panel (the filter_drawer layout, at the end edge) is added to it,
 * and it listens to its own opening and closing.
 */
internal fun initDrawer(drawer: SNFilterDrawer) {
    drawer.inflate(R.layout.filter_drawer, true)
    drawer.addDrawerListener(drawer)
}

/** Scrolls the list back to its top, animated. */
internal fun jumpUp(scrollView: ScrollView) {
    scrollView.smoothScrollTo(0, 0)
}

/** Puts the list at its top at once. */
internal fun jumpTop(scrollView: ScrollView) {
    scrollView.scrollTo(0, 0)
}
