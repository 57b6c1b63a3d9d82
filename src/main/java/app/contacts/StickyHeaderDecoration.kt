/*
 * Reserves space above every row that starts a section and draws one reusable header view over the
 * list. getItemOffsets adds the header height above section starts. onDrawOver walks the visible
 * children, rebinds the header's title for each one and draws it where the title changes or a
 * section begins. The header is inflated and measured lazily on the first draw.
 */
package app.contacts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.util.ViewInflater
import com.ralmetia.loans.client.AppResources.R

class StickyHeaderDecoration(context: Context?, private val headerCallbacks: HeaderCallbacks) : RecyclerView.ItemDecoration() {
    /**
     * With a null context this is null, so no offset is added.
     */
    private val headerHeight: Int? = context?.resources?.getDimensionPixelOffset(R.dimen.element_height_normal)
    private var headerView: View? = null
    private var headerTitle: TextView? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.getChildAdapterPosition(view)
        // A negative position means the view is no longer bound to an adapter item, so it gets no
        // offset.
        if (position >= 0 && headerCallbacks.isSectionStart(position)) {
            outRect.top = headerHeight ?: 0
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Inflation and measuring happen only once, using the parent's size at that first draw.
        if (headerView == null) {
            val header = ViewInflater.inflate(parent, R.layout.contacts_list_header)
            measureAndLayout(header, parent)

            headerView = header
            headerTitle = header.findViewById(ViewIds.listHeaderTitle)
        }

        // lastTitle starts empty, so the first visible child with a title always gets a header.
        // drawHeader clamps that header to the top, which makes it stick. For example, visible
        // titles A, A, B with B starting a section draw two headers: A at the top and B above its
        // row.
        var lastTitle = ""
        for (view in parent.children.asIterable()) {
            val position = parent.getChildAdapterPosition(view).let { if (it >= 0) it else null }
            val title = position?.run { headerCallbacks.getSectionTitle(this) } ?: ""
            // The text is set before the check because the header is drawn immediately with
            // whatever text it holds.
            headerTitle?.text = title

            if (lastTitle != title || (position?.run { headerCallbacks.isSectionStart(this) } == true)) {
                lastTitle = title
                headerView?.let { drawHeader(c, view, it) }
            }
        }
    }

    private fun measureAndLayout(view: View, group: ViewGroup) {
        view.measure(
                ViewGroup.getChildMeasureSpec(
                        View.MeasureSpec.makeMeasureSpec(group.width, View.MeasureSpec.EXACTLY),
                        group.getPaddingStart() + group.getPaddingEnd(),
                        view.layoutParams.width),
                ViewGroup.getChildMeasureSpec(
                        View.MeasureSpec.makeMeasureSpec(group.height, View.MeasureSpec.UNSPECIFIED),
                        group.getPaddingTop() + group.getPaddingBottom(),
                        view.layoutParams.height)
        )

        // The view is laid out at the origin; drawHeader moves it into place by translating the
        // canvas.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    private fun drawHeader(canvas: Canvas, view: View, headerView: View) {
        canvas.save()
        // This places the header's bottom on the child's top edge, but never above the top of the
        // list. With child top 300 and header
        // height 48, it draws from y=252. save and restore keep the shift from leaking into later
        // drawing.
        canvas.translate(0F, maxOf(0F, view.top.toFloat() - headerView.height))
        headerView.draw(canvas)
        canvas.restore()
    }
}
