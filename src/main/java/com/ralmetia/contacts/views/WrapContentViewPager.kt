/*
 * ViewPager that wraps its height to its content: each child is measured with unbounded height,
 * and the pager is measured again at exactly the tallest child's height.
 */
package com.ralmetia.contacts.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class WrapContentViewPager(context: Context, attrs: AttributeSet): ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With no children this stays 0, so the pager gets a height of zero.
        var tallest = 0
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val view = this.getChildAt(i)
                // An unspecified height lets each child report its natural height instead of being
                // limited by the pager's own height.
                view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val childHeight = view.measuredHeight
                if (childHeight > tallest) {
                    tallest = childHeight
                }
            }
        }

        // the pager takes the height of its tallest child
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(tallest, View.MeasureSpec.EXACTLY))
    }
}
