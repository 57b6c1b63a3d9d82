package app.loans.wiring

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * The paged forms' page change: the page leaving fades out while the next one fades in, both
 * sliding with the pager. Pages fully off screen (position beyond -1..1) are hidden.
 */
class FormPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        page.alpha = if (position <= -1f || position >= 1f) 0f else 1f - abs(position)
    }
}
