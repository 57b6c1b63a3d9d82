/*
 * Renders one PDF page into a bitmap sized to the usable window width, then shows it in a zoomable
 * image view anchored top-left. The render runs on a computation thread, and the bitmap is set on
 * the main thread, followed by a deferred zoom reset. Each load records a closure that repeats the
 * call. A detach disposes the running render and keeps that closure, so the next attach restarts
 * it. A finish or an error clears the closure.
 */
package com.ralmetia.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.ortiz.touchview.TouchImageView
import app.base2.BaseActivity as SNAppCompatActivity
import com.ralmetia.loans.client.app.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import rendering.PdfPageRenderer
import app.util.showError

class ScrollableTouchImageView : TouchImageView {

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        scaleType = ImageView.ScaleType.FIT_START
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        scaleType = ImageView.ScaleType.FIT_START
    }

    /**
     * Holds the running render; clearing it disposes the render, so a stale page never lands on a
     * reused view.
     */
    private val subscriptions = CompositeDisposable()

    private val mainHandler = Handler(Looper.getMainLooper())

    // The load still running, and the one a detach cut off: a RecyclerView re-attaches a cached
    // page without binding it again, so the attach starts that load again.
    private var unfinishedLoad: (() -> Unit)? = null
    private var cutLoad: (() -> Unit)? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clears cutLoad before invoking, so a second attach without a new detach does not start
        // the load twice.
        cutLoad?.also { cutLoad = null }?.invoke()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Saved before the render is disposed, because a disposed render never reaches the
        // callbacks that null unfinishedLoad.
        cutLoad = unfinishedLoad
        subscriptions.clear()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Disposes any pending render first, so its completion cannot replace this 1x1 white
     * placeholder.
     */
    fun resetImage() {
        subscriptions.clear()
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        setImageBitmap(bitmap)
    }

    /**
     * With a null renderer nothing changes: the previous image, pending render and restart closure
     * stay as they were.
     */
    fun loadPage(renderer: PdfPageRenderer?, pageIndex: Int, withMargins: Boolean = false, onComplete: () -> Unit = {}) {
        if (renderer == null) {
            return
        }

        resetImage()
        cutLoad = null
        // The closure captures the same arguments, so a restart repeats this exact call, including
        // onComplete.
        unfinishedLoad = { loadPage(renderer, pageIndex, withMargins, onComplete) }

        val viewWidth: Int
        val metrics = DisplayMetrics()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Usable window width without the system bars
            val windowMetrics = (ContextCompat.getSystemService(context, WindowManager::class.java))?.currentWindowMetrics
            val windowInsets = windowMetrics?.windowInsets?.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars())
            // Window width minus the left and right system-bar insets; each missing value counts
            // as 0.
            viewWidth = (windowMetrics?.bounds?.width() ?: 0) -
                    (windowInsets?.left ?: 0) - (windowInsets?.right ?: 0)
        }
        else {
            ContextCompat.getSystemService(context, WindowManager::class.java)?.defaultDisplay?.also {
                it.getMetrics(metrics)
            }
            viewWidth = metrics.widthPixels
        }

        val margin = context.resources.getDimensionPixelSize(R.dimen.pdf_viewer_margins)
        // For example, a viewWidth of 1080 and a margin of 32 give a bitmap width of 1080 - 32 -
        // 32 = 1016.
        val bitmapWidth = if (withMargins) viewWidth - margin - margin else viewWidth

        // Scale the page height so that the page fills the bitmap width
        var bitmapHeight = -1
        renderer.withPage(pageIndex) {
            // For example, a 612x792 page at width 1016 gives (1016 / 612) * 792 ≈ 1314.8,
            // truncated to 1314.
            bitmapHeight = ((bitmapWidth / it.width().toFloat()) * it.height()).toInt()
        }

        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)

        subscriptions.add(
                Completable.create { emitter ->
                    renderer.withPage(pageIndex) {
                        it.render(bitmap)
                    }

                    emitter.onComplete()
                }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            setImageBitmap(bitmap)
                            // Moves the pan back to the origin, so the new page starts at its
                            // top-left corner.
                            matrix.setTranslate(0f, 0f)
                            // resetZoom and onComplete run on a later main-loop pass, after the new bitmap
                            // has been set.
                            mainHandler.post {
                                unfinishedLoad = null
                                resetZoom()
                                onComplete()
                            }

                        }, {
                            // Clears the restart closure, so a failed page is not retried on
                            // reattach. The error is shown only when the context is that activity,
                            // and onComplete still runs.
                            unfinishedLoad = null
                            if (context is SNAppCompatActivity) showError(context, (context as SNAppCompatActivity).logUtils, it)
                            onComplete()
                        })
        )
    }

}
