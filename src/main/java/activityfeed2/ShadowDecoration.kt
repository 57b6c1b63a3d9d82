/*
 * Draws a header view behind the start of a RecyclerView's content, with an optional gradient
 * shadow where the first item begins. getItemOffsets pushes the leading items aside by the
 * header's measured size to make room for it. onDraw lays out the header, clips to the space
 * before adapter position 0 and paints the header there, shifted by a parallax factor as that item
 * scrolls. ShadowBuilder collects the settings, createBuilder reads orientation or span count from
 * the layout manager, and a view must be set before build is called.
 */
package activityfeed2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class ShadowDecoration(
    private val shadowView: View,
    private val horizontal: Boolean,
    private val parallaxFactor: Float,
    private val shadowWidth: Float,
    private val maxPosition: Int
) : RecyclerView.ItemDecoration() {
    private val shadowPaint: Paint?

    init {
        // With no shadow width the paint stays null, and onDraw checks shadowWidth before using
        // it.
        if (shadowWidth > 0) {
            shadowPaint = Paint()
            if (horizontal) {
                val colors = intArrayOf(Color.argb(55, 0, 0, 0), Color.argb(55, 0, 0, 0), Color.argb(3, 0, 0, 0))
                val positions = floatArrayOf(0f, .5f, 1f)

                // The gradient runs from x = shadowWidth back to x = 0, so the darkest alpha sits
                // at the edge next to the first item and fades away from it; CLAMP holds the end
                // colours outside that span.
                shadowPaint.shader = LinearGradient(shadowWidth, 0F, 0F, 0F,
                    colors,
                    positions,
                    Shader.TileMode.CLAMP)
            } else {
                val colors = intArrayOf(Color.argb(55, 0, 0, 0), Color.argb(55, 0, 0, 0), Color.argb(3, 0, 0, 0))
                val positions = floatArrayOf(0f, .5f, 1f)

                // This is the same gradient turned vertical: darkest at y = shadowWidth, the
                // bottom edge that meets the first item's top.
                shadowPaint.shader = LinearGradient(0F, shadowWidth, 0F, 0F,
                    colors,
                    positions,
                    Shader.TileMode.CLAMP)
            }
        } else {
            shadowPaint = null
        }
    }

    class ShadowBuilder {
        private var view: View? = null
        private var shadowWidth = 0f
        private var parallaxFactor = 1f
        private var maxPosition = 1
        private var horizontal = false

        constructor(context: Context) {}
        constructor(context: Context, horizontal: Boolean) {
            this.horizontal = horizontal
        }
        constructor(context: Context, maxPosition: Int) {
            this.maxPosition = maxPosition
        }

        /**
         * Attach the ShadowDecoration to the view in the list header
         */
        fun setView(view: View): ShadowBuilder {
            this.view = view
            return this
        }

        fun build(): ShadowDecoration {
            if (view == null) {
                throw IllegalStateException("View must be set with either setView or inflate")
            }
            // The stored width is scaled by 1.5, so a width of 4 reaches the decoration as 6.
            return ShadowDecoration(view!!, horizontal, parallaxFactor, 1.5f * shadowWidth, maxPosition)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item before maxPosition is offset, so in a grid where maxPosition is the span
        // count the whole first row moves down together.
        if (parent.getChildAdapterPosition(view) < maxPosition) {
            if (horizontal) {
                // The header is measured lazily, bounded by the parent's size, the first time its
                // size is needed.
                if (shadowView.measuredWidth <= 0) {
                    shadowView.measure(View.MeasureSpec.makeMeasureSpec(parent.measuredWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(parent.measuredHeight, View.MeasureSpec.AT_MOST))
                }
                // Kotlin's indexed set calls Rect.set(left, top, right, bottom), so this gives a
                // left inset equal to the header width.
                outRect[shadowView.measuredWidth, 0, 0] = 0
            } else {
                if (shadowView.measuredHeight <= 0) {
                    shadowView.measure(View.MeasureSpec.makeMeasureSpec(parent.measuredWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(parent.measuredHeight, View.MeasureSpec.AT_MOST))
                }
                outRect[0, shadowView.measuredHeight, 0] = 0
            }
        } else {
            outRect.setEmpty()
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // The header has no parent of its own, so it is laid out here on each draw across the
        // RecyclerView's width.
        shadowView.layout(parent.left, 0, parent.right, shadowView.measuredHeight)

        val childCount = parent.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                // Only the child at adapter position 0 anchors the header; if that child has
                // scrolled off screen, nothing is drawn.
                if (parent.getChildAdapterPosition(child) == 0) {
                    c.save()

                    if (horizontal) {
                        // Clipping to the strip before the first child keeps the header from
                        // painting over items.
                        c.clipRect(0, 0, child.left, parent.height)
                        val translationX = (child.left - shadowView.measuredWidth) * parallaxFactor
                        c.translate(translationX, 0F)
                        shadowView.draw(c)
                        if (shadowWidth > 0) {
                            c.translate(child.left - translationX - shadowWidth, 0F)
                            c.drawRect(0f, 0f, shadowWidth, parent.height.toFloat(),
                                shadowPaint!!)
                        }
                    } else {
                        c.clipRect(0, 0, parent.width, child.top)
                        // With child.top 200, header height 300 and factor 0.5, translationY is
                        // -50, so the header moves at half the scroll speed.
                        val translationY = (child.top - shadowView.measuredHeight) * parallaxFactor
                        c.translate(0f, translationY)
                        shadowView.draw(c)
                        if (shadowWidth > 0) {
                            // In total this moves the origin to child.top - shadowWidth: with the
                            // numbers above and a width of 6, -50 + 244 = 194, so the shadow ends
                            // exactly at the first item.
                            c.translate(0F, child.top - translationY - shadowWidth)
                            c.drawRect(0f, 0f, parent.width.toFloat(), shadowWidth,
                                shadowPaint!!)
                        }
                    }

                    c.restore()
                    break
                }
            }
        }
    }

    companion object {

        fun createBuilder(recyclerView: RecyclerView): ShadowBuilder {
            val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
            // GridLayoutManager is tested before LinearLayoutManager because it extends it; grid
            // and staggered layouts are treated as vertical and use the span count as maxPosition.
            return when (layoutManager) {
                is GridLayoutManager -> ShadowBuilder(recyclerView.context, layoutManager.spanCount)
                is LinearLayoutManager -> ShadowBuilder(recyclerView.context,
                    layoutManager.orientation == LinearLayoutManager.HORIZONTAL)
                is StaggeredGridLayoutManager -> ShadowBuilder(recyclerView.context, layoutManager.spanCount)
                else -> ShadowBuilder(recyclerView.context)
            }
        }
    }
}
