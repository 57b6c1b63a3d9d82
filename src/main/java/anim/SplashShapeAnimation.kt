package anim

import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import com.ralmetia.auth.views.ThemedSplashView

/** Grows a splash shape from startScale to endScale out of the corner it sits on. */
class SplashShapeAnimation(view: ThemedSplashView, endScale: Float, startScale: Float) : ScaleAnimation(
    startScale, endScale, startScale, endScale,
    RELATIVE_TO_SELF, ThemedSplashView.pivotXFraction(view.orientation),
    RELATIVE_TO_SELF, ThemedSplashView.pivotYFraction(view.orientation)
) {
    init {
        interpolator = DecelerateInterpolator()
        fillAfter = true
    }
}
