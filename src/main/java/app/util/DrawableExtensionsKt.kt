/*
 * Helpers for loading drawables into Lazy holders, tinting them, mapping points through a Matrix,
 * and drawing polylines or polygons on a Canvas.
 */
package app.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * The lambda calls requireContext, which throws if the fragment is not attached when the lambda
 * runs.
 */
fun Fragment.lazyFragmentDrawable(@DrawableRes resId: Int): Lazy<Drawable?>
        = createLazy { loadCompatDrawable(requireContext(), resId) }

fun RecyclerView.ViewHolder.lazyViewHolderDrawable(@DrawableRes resId: Int): Lazy<Drawable?>
        = createLazy { loadCompatDrawable(itemView.context, resId) }

fun Context.lazyContextDrawable(@DrawableRes resId: Int): Lazy<Drawable?>
        = createLazy { loadCompatDrawable(this, resId) }

private fun loadCompatDrawable(context: Context, @DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

fun Drawable.applyColorFilter(color:Int, mode: BlendModeCompat) {
    colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, mode)
}

/**
 * The point is copied into a two-element array that Matrix.mapPoints transforms in place, so the
 * receiver is left unchanged. For example, a scale-by-2 matrix maps (3,4) to (6,8).
 */
fun PointF.mapPoint(transform: Matrix): PointF {
    val points = floatArrayOf(x, y)
    transform.mapPoints(points, points)
    return PointF(points[0], points[1])
}

fun Canvas.drawPolygon(path: Path, paint: Paint, closed: Boolean, vararg points: PointF) {
    // Fewer than two points draw nothing. Otherwise the passed-in path is reset and reused, which
    // discards its previous contents.
    if (points.size < 2) return
    path.reset()
    with(path) {
        moveTo(points.first().x, points.first().y)
        // forEach includes the first point, so the first lineTo targets the starting position
        // itself. When closed is true, close adds the edge back to the start.
        points.forEach { lineTo(it.x, it.y) }
        if (closed) {
            close()
        }

        // Inside with, this is the path, and drawPath resolves to the Canvas receiver.
        drawPath(this, paint)
    }
}
