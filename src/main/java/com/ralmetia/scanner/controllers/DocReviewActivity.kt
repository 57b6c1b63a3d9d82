/*
 * Shows the scanned pages of one document in a horizontal list and lets the user zoom into a page,
 * change its filter type, strength and border cleaning, rotate, re-crop, retake, delete or add
 * pages, then go on to the send or dashboard screen. The folder and starting page come from the
 * intent extras, loadScans fills the adapter, and each bind renders its page asynchronously
 * through scannerUtils. Selecting a page animates the zoomed view out from the thumbnail's visible
 * rect and sets currentPage, which the zoom controls then edit. Closing calls startSaveFinal on
 * that page and animates back to the stored rect and scale. Each render ends in updatePageBitmap
 * or handleError, which restore the progress bar and edit menu.
 */
package com.ralmetia.scanner.controllers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import databinding.ActivityDocReviewBinding
import app.di.AppComponent
import app.documents.ColorUtils
import app.loan.docs.DocData
import app.loan.docs.ScanPage
import app.scan.ui.ScannedPageViewHolder
import app.scan.ui.ScannerBackChoiceDialog
import app.spacing.SpaceItemDecoration
import app.util.isTruthy
import app.util.setGone
import app.util.toBoolean
import app.util.toInt
import com.github.clans.fab.FloatingActionButton
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.scanner.utils.ScannerUtils
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.opencv.core.Mat
import dialogs.ProgressDialog2
import javax.inject.Inject

class DocReviewActivity : BaseActivity() {

    /**
     * Document whose pages are listed. It is read from the intent, and crop, retake and send
     * require it through !!.
     */
    private var folder: DocData? = null
    /**
     * Page passed in the intent. It picks the scroll target, triggers the single automatic zoom
     * when coming from the scanner, and is the template for a new page when the list is empty.
     */
    private var initialPage: ScanPage? = null
    /**
     * Page shown in the zoomed view, or null when nothing is zoomed. The seek bar, spinner, switch
     * and menu buttons all act on this page.
     */
    private var currentPage: ScanPage? = null
    private lateinit var progressDialog: ProgressDialog2
    private var fromScanner: Boolean = false
    /**
     * Zoom animation now running. It is cancelled before another starts and cleared by its own end
     * or cancel handler.
     */
    private var zoomAnimator: Animator? = null
    private var animDuration: Int = 0
    /**
     * Start bounds and scale of the last zoom-in, kept so resetZoomView can animate the image back
     * onto the thumbnail.
     */
    private var zoomRect: Rect? = null
    private var zoomScale: Float = 0f
    /**
     * Set only on the scanner path and cleared by the next zoom-in, so the initial page zooms open
     * once its bitmap is bound.
     */
    private var animating: Boolean = false
    @Inject
    lateinit var scannerUtils: ScannerUtils
    private val pagesAdapter = ScannedPagesAdapter()

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Subscribes a page render. Success passes the bitmap to updatePageBitmap and failure goes to
     * handleError. onComplete runs in both cases, so a caller can clear a busy flag either way.
     */
    fun Single<Bitmap>.subscribeBitmap(page: ScanPage, onComplete: (() -> Unit)? = null): Disposable {
        return subscribe({
            updatePageBitmap(page, it)
            onComplete?.invoke()
        }, {
            handleError(it)
            onComplete?.invoke()
        })
    }

    /**
     * Item ids are page rowIds, which lets onBindViewHolder check that a holder still shows the
     * page its async render belongs to.
     */
    inner class ScannedPagesAdapter : RecyclerView.Adapter<ScannedPageViewHolder>() {
        val pages = ArrayList<ScanPage>()
        private val pageListener = PageActionListener()

        init {
            setHasStableIds(true)
        }

        fun getLastPage(): ScanPage? {
            return if (pages.isEmpty()) {
                null
            } else {
                pages[pages.size - 1]
            }
        }

        /**
         * Matches by rowId rather than by object identity, so a freshly loaded copy of a page is
         * found too. Returns -1 for null or for a page not in the list.
         */
        fun indexOfPage(p: ScanPage?): Int {
            if (null == p) {
                return -1
            }
            for (i in 0..pages.size - 1) {
                if (pages[i].rowId == p.rowId) {
                    return i
                }
            }
            return -1
        }

        /**
         * Uses the holder's current adapter position, so the holder must still be bound to a
         * position inside pages.
         */
        fun getPageForHolder(v: ScannedPageViewHolder): ScanPage {
            return pages[v.adapterPosition]
        }

        /**
         * The old bitmap is cleared first so a recycled holder never shows the previous page while
         * the new render loads. The progress bar is hidden again on both outcomes.
         */
        override fun onBindViewHolder(scannedPage: ScannedPageViewHolder, i: Int) {
            scannedPage.bitmap = null
            binding.progressBar.setVisibility(View.VISIBLE)
            val page = pages[i]
            addDisposable(scannerUtils.getFilteredBitmap(page)
                    .subscribe({
                        // The render finishes later. If the holder was rebound to another page in
                        // the meantime, its itemId no longer equals this rowId and the bitmap is
                        // dropped.
                        if (scannedPage.itemId == page.rowId) {
                            scannedPage.bitmap = it
                        }
                        binding.progressBar.setVisibility(View.GONE)
                        // Scanner path only: once the initial page's bitmap is in its holder, the
                        // zoom is posted to run after this callback, and it clears animating so
                        // the zoom happens once.
                        if (animating && initialPage == page && scannedPage.itemId == page.rowId) {
                            scannedPage.post {
                                showZoomedPage(scannedPage)
                            }
                        }
                    }, Consumer {
                        binding.progressBar.setVisibility(View.GONE)
                        val p = page
                        // A page without a base image file can't be shown, so it is removed
                        if (p.getFilePath(3).isEmpty()) {
                            deletePage(p)
                        } else {
                            // Other load failures keep the page and only report and log the error.
                            Toast.makeText(this@DocReviewActivity, getString(R.string.error_loading_scan), Toast.LENGTH_SHORT).show()
                            it.printStackTrace()
                            logUtils.logException(it)
                        }
                    }))
        }

        /**
         * Each holder gets the pages container's width and height as measured at the moment the
         * holder is created.
         */
        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ScannedPageViewHolder {
            val view = LayoutInflater.from(this@DocReviewActivity).inflate(R.layout.scanned_page_view, parent, false)
            val width = binding.pagesContainer.width
            val height = binding.pagesContainer.height
            val holder = ScannedPageViewHolder(view, width, height, pageListener)
            return holder
        }

        /**
         * Renumbers before removing: pages after the removed one move down by one and every page
         * loses one from totalPages. Example: pageNums 1,2,3 with total 3, removing index 0,
         * leaves 1,2 with total 2. The page must be in the list, because removeAt is given
         * indexOfPage's result.
         */
        fun removePage(p: ScanPage?) {
            val idx = indexOfPage(p)
            var i = idx + 1
            val count = pages.size
            while (i < count) {
                val page = pages[i]
                page.pageNum = page.pageNum - 1
                i++
            }
            // initialPage gets its own total decremented, and its number lowered only when its
            // rowId sits after the removed index.
            initialPage?.let { it.totalPages = it.totalPages - 1 }
            if (indexOfPage(initialPage) > idx) {
                initialPage!!.pageNum = initialPage!!.pageNum + -1
            }
            for (page in pages) {
                page.totalPages = page.totalPages - 1
            }
            synchronized(this) {
                pages.removeAt(idx)
                notifyItemRemoved(idx)
                notifyItemRangeChanged(idx, pages.size)
            }
        }

        /**
         * Replaces the whole list and shows the new total in the caption.
         */
        fun setPages(newPages: List<ScanPage>) {
            pages.clear()
            pages.addAll(newPages)
            setPageCount(pages.size.toLong())
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return pages.size
        }

        override fun getItemId(i: Int): Long {
            return pages[i].rowId
        }

        inner class PageActionListener : ScannedPageViewHolder.ScannedPageListener {
            override fun onCrop(v: ScannedPageViewHolder) {
                startRecrop(getPageForHolder(v))
            }

            override fun onRotate(v: ScannedPageViewHolder) {
                rotatePage(getPageForHolder(v))
            }

            override fun onRetake(v: ScannedPageViewHolder) {
                startRetake(getPageForHolder(v))
            }

            override fun onAdjust(v: ScannedPageViewHolder) {
                adjustColor(getPageForHolder(v))
                showZoomedPage(v)
            }

            override fun onDelete(v: ScannedPageViewHolder) {
                deletePage(getPageForHolder(v))
            }

            override fun onPageSelected(v: ScannedPageViewHolder) {
                showZoomedPage(v)
            }
        }
    }

    private lateinit var binding: ActivityDocReviewBinding

    /**
     * Deletes from storage first. The list and count change only after deleteScan succeeds, and
     * the next button is hidden once no page is left.
     */
    fun deletePage(p: ScanPage?) {
        logUtils.logEvent("SCAN_page_delete")
        addDisposable(scannerUtils.deleteScan(p!!)
                .subscribe({
                    pagesAdapter.removePage(p)
                    val count = pagesAdapter.itemCount
                    setPageCount(count.toLong())
                    if (count == 0) {
                        binding.nextButton.setVisibility(View.INVISIBLE)
                    }
                }, {
                    handleError(it)
                }))
    }

    /**
     * Prepares for a page change by hiding the edit menu and showing the progress bar, which
     * updatePageBitmap or handleError restore later. With a null page nothing is shown and
     * callback runs at once. With a page, callback is not called here. Only Int and Boolean values
     * go into the logged bundle; any other type logs an empty bundle.
     */
    fun <T> logPageEvent(p: ScanPage?, value: T, event: String? = null, callback: (() -> Unit)? = null) {
        if (p == null) {
            callback?.invoke()
        } else {
            binding.zoomedPageFabMenu.zoomMenuButton.close(false)
            binding.zoomedPageFabMenu.zoomMenuButton.setVisibility(View.INVISIBLE)
            binding.progressBar.setVisibility(View.VISIBLE)
            if (event != null) {
                val bundle = Bundle()
                when (value) {
                    is Int -> bundle.putInt("value", value)
                    is Boolean -> bundle.putBoolean("value", value)
                }
                logUtils.logEventWithBundle(event, bundle)
            }
        }
    }

    /**
     * The thumbnail, and while zoomed the zoomed image, are updated only when the page's holder is
     * currently attached to the list. The menu and progress bar are restored either way.
     */
    fun updatePageBitmap(p: ScanPage?, bm: Bitmap) {
        if (p == null) {
            return
        }
        val idx = pagesAdapter.indexOfPage(p)
        val holder = binding.pagesRecyclerView.findViewHolderForAdapterPosition(idx) as? ScannedPageViewHolder
        if (holder != null) {
            holder.bitmap = bm
            if (currentPage != null) {
                binding.zoomedImage.setImageBitmap(bm)
            }
        }
        binding.zoomedPageFabMenu.zoomMenuButton.setVisibility(View.VISIBLE)
        binding.progressBar.setVisibility(View.GONE)
    }

    /**
     * Opens CropActivity with the page and folder written into the intent; both must be non-null.
     */
    fun startRecrop(p: ScanPage?) {
        binding.zoomedPageFabMenu.zoomMenuButton.close(true)
        logUtils.logEvent("SCAN_image_re_crop")
        val intent = Intent(this, CropActivity::class.java)
        p!!.writeToIntent(intent)
        folder!!.writeToIntent(intent)
        startActivity(intent)
    }

    fun startRetake(p: ScanPage?) {
        binding.zoomedPageFabMenu.zoomMenuButton.close(true)
        logUtils.logEvent("SCAN_image_retake")
        // Resets the strength to 50, which maps to the seek bar's middle position 50.
        p!!.setFilterFactor(50)
        val intent = Intent(this, ScannerActivity.activityClass())
        p.writeToIntent(intent)
        folder!!.writeToIntent(intent)
        startActivity(intent)
    }

    /**
     * Shows progress, then renders the page through getFilteredScan and passes the result to
     * updatePageBitmap.
     */
    fun rotatePage(p: ScanPage?) {
        logUtils.logEvent("SCAN_image_rotate")
        binding.progressBar.setVisibility(View.VISIBLE)
        addDisposable(scannerUtils.getFilteredScan(p!!)
                .subscribe(
                        {
                            updatePageBitmap(p, it)
                            binding.zoomedPageFabMenu.zoomMenuButton.setVisibility(View.VISIBLE)
                        },
                        { handleError(it) }
                ))
    }

    /**
     * Zooms only when the holder already has a bitmap. The holder's visible rect becomes the
     * animation's start bounds.
     */
    fun showZoomedPage(scannedPage: ScannedPageViewHolder) {
        val rect = Rect()
        scannedPage.getVisibleRect(rect)
        val bitmap = scannedPage.bitmap
        if (bitmap != null) {
            animateZoomIn(pagesAdapter.getPageForHolder(scannedPage), bitmap, rect)
        }
    }

    /**
     * Loads the page's filter type and border setting into the adjust panel before showing it. A
     * null page does nothing.
     */
    fun adjustColor(p: ScanPage?) {
        if (p != null) {
            binding.zoomedPageFabMenu.zoomMenuButton.close(true)
            logUtils.logEvent("SCAN_image_adjust_color")
            binding.filterSpinner.setSelection(mapColorIndex(p.filterType))
            binding.cleanBordersSwitch.setChecked(p.filterCleanCrop.toBoolean())
            binding.adjustLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Makes p the current page, syncs the adjust controls and the caption to it, then animates the
     * zoomed image from the thumbnail rect to the full container.
     */
    private fun animateZoomIn(p: ScanPage?, bitmap: Bitmap, rect: Rect?) {
        animating = false
        currentPage = p
        if (zoomAnimator != null) {
            zoomAnimator!!.cancel()
        }
        // Inverse of applyProgress's mapping. Factor 68 gives value 18, sqrt(18*50)=30, progress
        // 80; factor 32 gives progress 20. Integer truncation lets the round trip land nearby:
        // factor 69 gives sqrt(950)=30, progress 80, which maps back to 68.
        val value = (currentPage?.filterFactor ?: 0) - 50
        val progress = Math.sqrt(Math.abs(value * 50).toDouble()).toInt()
        val adjustedProgress = if (value < 0) 50 - progress else 50 + progress
        binding.filterSeekBar.setProgress(adjustedProgress)
        binding.filterSpinner.setSelection(mapColorIndex(currentPage?.filterType ?: 0))
        // setChecked calls the switch's listener when the state actually changes, which re-renders
        // currentPage.
        binding.cleanBordersSwitch.setChecked(currentPage?.filterCleanCrop.isTruthy())
        setPageIndex(currentPage?.pageNum ?: 0)
        binding.zoomedImage.setImageBitmap(bitmap)
        if (rect != null) {
            val finalBounds = Rect()
            val globalOffset = Point()
            // Both rects are shifted into the container's coordinates so they can drive the
            // image's X and Y directly.
            binding.zoomContainer.getGlobalVisibleRect(finalBounds, globalOffset)
            rect.offset((-globalOffset.x), (-globalOffset.y))
            finalBounds.offset((-globalOffset.x), (-globalOffset.y))
            val scale: Float
            // Keeps the aspect ratio. The start rect is widened or heightened around its center to
            // the container's ratio, and scale is the start-to-final ratio on the side that fits.
            // Example: container 1000x2000, thumbnail 200x300. 0.5 is not above 0.667, so scale =
            // 200/1000 = 0.2 and the rect grows by (400-300)/2 = 50 at top and bottom to 200x400.
            if (finalBounds.width().toFloat() / finalBounds.height() > rect.width().toFloat() / rect.height()) {
                scale = rect.height().toFloat() / finalBounds.height()
                val extraWidth = (finalBounds.width() * scale - rect.width()) / 2
                rect.left -= extraWidth.toInt()
                rect.right += extraWidth.toInt()
            } else {
                scale = rect.width().toFloat() / finalBounds.width()
                val extraHeight = (finalBounds.height() * scale - rect.height()) / 2
                rect.top -= extraHeight.toInt()
                rect.bottom += extraHeight.toInt()
            }
            // The list is made transparent so the zoomed image appears to grow out of the
            // thumbnail.
            binding.pagesRecyclerView.alpha = 0f
            binding.zoomedPageLayout.setVisibility(View.VISIBLE)
            // Scaling from the top-left corner keeps the scaled image aligned with the animated X
            // and Y.
            binding.zoomedImage.pivotX = 0f
            binding.zoomedImage.pivotY = 0f
            val set = AnimatorSet()
            set.play(
                    ObjectAnimator.ofFloat(
                            binding.zoomedImage, View.X,
                            rect.left.toFloat(), finalBounds.left.toFloat()))
                    .with(
                            ObjectAnimator.ofFloat(
                                    binding.zoomedImage, View.Y,
                                    rect.top.toFloat(),
                                    finalBounds.top.toFloat()))
                    .with(
                            ObjectAnimator.ofFloat(
                                    binding.zoomedImage, View.SCALE_X,
                                    scale, 1f))
                    .with(
                            ObjectAnimator.ofFloat(
                                    binding.zoomedImage, View.SCALE_Y,
                                    scale, 1f))
            set.setDuration(animDuration.toLong())
            set.interpolator = DecelerateInterpolator()
            // Ending and cancelling both switch to the zoom controls through hideZoomView.
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    hideZoomView()
                }

                override fun onAnimationCancel(animation: Animator) {
                    hideZoomView()
                }
            })
            set.start()
            zoomAnimator = set
            zoomScale = scale
            zoomRect = rect
        } else {
            // Without a start rect the zoomed view appears at once, without animation.
            binding.zoomedPageLayout.setVisibility(View.VISIBLE)
            hideZoomView()
        }
    }

    /**
     * Final step of leaving zoom. It shows the list again, hides the zoomed and adjust layouts,
     * clears currentPage and puts a 1x1 placeholder in the zoomed image in place of the page
     * bitmap.
     */
    fun resetZoomState() {
        binding.pagesRecyclerView.setAlpha(1f)
        binding.zoomedPageLayout.setVisibility(View.INVISIBLE)
        binding.adjustLayout.setVisibility(View.GONE)
        currentPage = null
        binding.zoomedImage.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        zoomAnimator = null
    }

    /**
     * setControlsVisible(true) shows the zoom bar and hides the bottom bar.
     */
    fun hideZoomView() {
        zoomAnimator = null
        setControlsVisible(true)
    }

    /**
     * Logs the failure and restores the progress bar and edit menu that logPageEvent or a render
     * may have hidden.
     */
    private fun handleError(t: Throwable) {
        t.printStackTrace()
        logUtils.logException(t)
        binding.progressBar.setVisibility(View.GONE)
        binding.zoomedPageFabMenu.zoomMenuButton.setVisibility(View.VISIBLE)
    }

    // Maps a spinner position to the page's filter type
    private fun mapFilterIndexValue(i: Int): Int {
        // Example: position 0 gives type 3, and any unknown position gives 1.
        return when (i) {
            0 -> 3
            1 -> 1
            2 -> 2
            else -> 1
        }
    }

    // Maps a page's filter type to a spinner position
    private fun mapColorIndex(i: Int): Int {
        // Types 0 and 3 both land on position 0 through the else branch. So a type 0 page becomes
        // type 3 if position 0 is then selected.
        return when (i) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 0
        }
    }

    /**
     * Request 1 is the send screen, and a RESULT_OK from it closes this screen too. Any other
     * result re-reads DocData from this activity's intent and copies a non-blank, different
     * externalPdfKey into folder.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        } else {
            val doc = DocData.fromBundle(intent.extras)
            if (!doc?.externalPdfKey.isNullOrBlank()) {
                if (doc?.externalPdfKey != folder?.externalPdfKey) {
                    folder?.externalPdfKey = doc?.externalPdfKey ?: ""
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        binding = ActivityDocReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The dialog stays up until loadScans gets its result or finds no folder.
        progressDialog = ProgressDialog2.show(this, R.string.progress_processing)
        binding.progressBar.setVisibility(View.VISIBLE)
        binding.addPageButton.setOnClickListener {
            logUtils.logEvent("SCAN_add_page")
            val intent = Intent(this, ScannerActivity.activityClass())
            // The new page is copied from the last listed page, or from initialPage when the list
            // is empty, in which case initialPage must be non-null and the copy is numbered 1.
            val p: ScanPage = pagesAdapter.getLastPage() ?: initialPage!!
            val newPage = p.copyPage()
            if (pagesAdapter.itemCount == 0) {
                newPage.pageNum = 1
            }
            newPage.writeToIntent(intent)
            folder?.writeToIntent(intent)
            startActivity(intent)
        }
        binding.backButton.setOnClickListener {
            // From the scanner, the initial page is reloaded by rowId (-1 when missing). The
            // dialog gets the stored copy if one is found, else the intent's page.
            if (fromScanner) {
                addDisposable(scannerUtils.getScan(initialPage?.rowId ?: -1)
                        .subscribe(
                                {
                                    val p = it ?: initialPage
                                    ScannerBackChoiceDialog.create(p, folder).show(supportFragmentManager, "dialog")
                                },
                                { handleError(it) }
                        ))
            } else {
                finish()
            }
        }
        // When these permissions hold at creation, the button reads review and upserts the folder
        // before opening the dashboard; a null folder makes the click do nothing.
        if (userPermissions.isBorrower() && userPermissions.hasFeature("borrower_dashboard") && userPermissions.hasFeature("borrower_multi_doc_upload_enabled")) {
            binding.nextButton.setText(getString(R.string.review))
            binding.nextButton.setOnClickListener {
                if (folder != null) {
                    scannerUtils.upsertDocData(folder!!)
                    val intent = Intent(this, BorrowerDashboardActivity::class.java)
                    intent.putExtra("folder_guid", folder?.guid)
                    intent.putExtra("folder_name", folder?.name)
                    startActivity(intent)
                }
            }
        } else {
            binding.nextButton.setOnClickListener {
                // The same check runs again at click time, so the dashboard path is taken if it
                // passes then. Otherwise the send screen starts with request code 1, whose result
                // onActivityResult handles.
                if (userPermissions.isBorrower() && userPermissions.hasFeature("borrower_dashboard") && userPermissions.hasFeature("borrower_multi_doc_upload_enabled")) {
                    scannerUtils.upsertDocData(folder!!)
                    val intent = Intent(this, BorrowerDashboardActivity::class.java)
                    intent.putExtra("folder_guid", folder?.guid)
                    intent.putExtra("folder_name", folder?.name)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, DocSendActivity::class.java)
                    initialPage!!.writeToIntent(intent)
                    folder!!.writeToIntent(intent)
                    startActivityForResult(intent, 1)
                }
            }
        }
        binding.pagesRecyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(RecyclerView.HORIZONTAL)
        binding.pagesRecyclerView.addItemDecoration(SpaceItemDecoration(30))
        binding.pagesRecyclerView.setLayoutManager(layoutManager)
        binding.pagesRecyclerView.setAdapter(pagesAdapter)
        // This duration drives both the zoom-in and the zoom-out animations.
        animDuration = this.getResources().getInteger(android.R.integer.config_shortAnimTime)
        binding.closeZoomButton.setOnClickListener {
            // Leaving the zoom calls startSaveFinal on the current page before animating back.
            if (currentPage != null) {
                scannerUtils.startSaveFinal(currentPage!!)
            }
            resetZoomView()
        }
        ColorUtils.setMenuIcons(binding.zoomedPageFabMenu.zoomMenuButton, R.drawable.ic_mode_edit_white_18dp, R.drawable.ic_close_white_18dp)
        binding.zoomedPageFabMenu.zoomMenuButton.findViewById<FloatingActionButton>(R.id.rotate_scan).setOnClickListener({
            rotatePage(currentPage)
        })
        binding.zoomedPageFabMenu.zoomMenuButton.findViewById<FloatingActionButton>(R.id.adjust_scan).setOnClickListener({
            adjustColor(currentPage)
        })
        binding.zoomedPageFabMenu.zoomMenuButton.findViewById<FloatingActionButton>(R.id.crop_scan).setOnClickListener({
            startRecrop(currentPage)
        })
        binding.zoomedPageFabMenu.zoomMenuButton.findViewById<FloatingActionButton>(R.id.retake_scan).setOnClickListener({
            startRetake(currentPage)
        })
        binding.filterSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // True while a drag render is in flight; further drag updates are dropped until it
            // ends.
            private var busy: Boolean = false

            fun applyProgress(progress: Int, force: Boolean = false) {
                // Non-linear mapping of position 0..100 onto strength: x=progress-50, y=x*x/50
                // with integer division, then 50+y right of center and 50-y at or left of it.
                // Example: 80 gives x=30, y=18, strength 68. 20 gives 32, 50 gives 50, and 0 and
                // 100 give 0 and 100.
                val x = progress - 50
                var y = (x * x / 50)
                if (x > 0) {
                    y += 50
                } else {
                    y = 50 - y
                }
                if (force || !busy) {
                    busy = true
                    // This callback clears busy only when there is no current page. Otherwise
                    // subscribeBitmap's onComplete clears it after the render succeeds or fails.
                    logPageEvent(currentPage, y, null) {
                        busy = false
                    }
                    val p = currentPage
                    if (p != null) {
                        p.setFilterFactor(y)
                        addDisposable(scannerUtils.getFilteredBitmap(p).subscribeBitmap(p) {
                            busy = false
                        })
                    }
                }
            }

            override fun onProgressChanged(seekBar: SeekBar, i: Int, z: Boolean) {
                // Only user drags render. The setProgress in animateZoomIn reports fromUser as
                // false, so it does not trigger a render.
                if (z) {
                    applyProgress(seekBar.progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                binding.zoomedPageFabMenu.zoomMenuButton.setVisibility(View.INVISIBLE)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                binding.zoomedPageFabMenu.zoomMenuButton.setVisibility(View.VISIBLE)
                // Forced so the final position always renders, even if a drag render is still
                // busy.
                applyProgress(seekBar.progress, true)
            }
        })
        val spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.scanner_doc_choices,
                R.layout.doc_review_spinner_selection)
        spinnerAdapter.setDropDownViewResource(R.layout.doc_review_spinner_item)
        binding.filterSpinner.setAdapter(spinnerAdapter)
        binding.filterSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, l: Long) {
                // Turns the spinner position into a filter type, logs it, stores it on the current
                // page and re-renders.
                val idx = mapFilterIndexValue(position)
                logPageEvent(currentPage, idx, "SCAN_filter_changed")
                val p = currentPage
                if (p != null) {
                    p.setFilterType(idx)
                    addDisposable(scannerUtils.getFilteredBitmap(p).subscribeBitmap(p))
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        })
        binding.cleanBordersSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                logPageEvent(currentPage, isChecked, "SCAN_clean_borders_changed")
                val p = currentPage
                if (p != null) {
                    p.filterCleanCrop = isChecked.toInt()
                    // Border cleaning switches the source image: file 4 when on, file 3 when off.
                    // That file is loaded as a Mat into processedImage before the filtered bitmap
                    // is rendered.
                    val src = Single.just(if (p.filterCleanCrop.toBoolean()) p.getFilePath(4) else p.getFilePath(3))
                    val filtered = src.flatMap { scannerUtils.getMat(it) }
                            .map { mat: Mat ->
                                p.processedImage = mat
                            }
                            .flatMap { scannerUtils.getFilteredBitmap(p) }
                    addDisposable(filtered.subscribeBitmap(p))
                }
            }
        })
        initFromIntent()
    }

    /**
     * Also runs for every new intent, so page, folder and zoom state are reloaded from the latest
     * extras each time.
     */
    private fun initFromIntent() {
        fromScanner = if (intent.hasExtra("FROM_SCANNER")) {
            intent.getBooleanExtra("FROM_SCANNER", false)
        } else {
            false
        }
        initialPage = ScanPage.fromBundle(intent.extras)
        folder = DocData.fromBundle(intent.extras)
        logUtils.logEvent("SCAN_doc_review")
        binding.adjustLayout.setVisibility(View.GONE)
        loadScans()
        binding.zoomedPageLayout.setVisibility(View.INVISIBLE)
        // Starts out unzoomed: bottom bar shown and zoom bar hidden.
        setControlsVisible(false)
        // From the scanner, the initial page zooms open when bound and the bottom bar is set gone.
        if (fromScanner) {
            animating = true
            binding.bottomBar.setGone()
        }
    }

    private fun loadScans() {
        // With no folder there is nothing to load, so only the dialog is dismissed.
        if (folder == null) {
            ProgressDialog2.dismiss(progressDialog)
            return
        }
        val l = folder?.rowId ?: -1
        addDisposable(scannerUtils.getScansForDoc(l)
                .subscribe({
                    ProgressDialog2.dismiss(progressDialog)
                    pagesAdapter.setPages(it)
                    val layoutManager = binding.pagesRecyclerView.layoutManager as LinearLayoutManager
                    // Scrolls to the initial page, or to the last page when the initial page is
                    // not listed; 4 pages give index 3.
                    var idx = pagesAdapter.indexOfPage(initialPage)
                    if (idx < 0) {
                        idx = it.size - 1
                    }
                    layoutManager.scrollToPositionWithOffset(idx, 20)
                    // The next button stays hidden for an empty document.
                    binding.nextButton.setVisibility(if (it.isEmpty()) View.INVISIBLE else View.VISIBLE)
                }, {
                    ProgressDialog2.dismiss(progressDialog)
                    handleError(it)
                }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any zoom state is unwound when the activity is destroyed.
        resetZoomView()
    }

    /**
     * Reverses animateZoomIn. It restores the count caption, resets pinch zoom, closes the menu,
     * cancels any running zoom and animates the image back to zoomRect and zoomScale, finishing in
     * resetZoomState. Without a stored rect it resets at once.
     */
    private fun resetZoomView() {
        setPageCount(pagesAdapter.pages.size.toLong())
        setControlsVisible(false)
        binding.zoomedImage.resetZoom()
        if (binding.zoomedPageFabMenu.zoomMenuButton.isOpened) {
            binding.zoomedPageFabMenu.zoomMenuButton.close(false)
        }
        if (zoomAnimator != null) {
            zoomAnimator!!.cancel()
        }
        val rect = zoomRect
        if (rect != null) {
            // Single-value ObjectAnimators start from each property's current value, so the image
            // shrinks from wherever it is now.
            binding.zoomedImage.post {
                val set = AnimatorSet()
                set.play(
                        ObjectAnimator.ofFloat(binding.zoomedImage, View.X, rect.left.toFloat()))
                        .with(
                                ObjectAnimator.ofFloat(binding.zoomedImage, View.Y, rect.top.toFloat()))
                        .with(
                                ObjectAnimator.ofFloat(binding.zoomedImage, View.SCALE_X, zoomScale))
                        .with(
                                ObjectAnimator.ofFloat(binding.zoomedImage, View.SCALE_Y, zoomScale))
                set.setDuration(animDuration.toLong())
                set.interpolator = DecelerateInterpolator()
                set.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        resetZoomState()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        resetZoomState()
                    }
                })
                set.start()
                zoomAnimator = set
            }
        } else {
            resetZoomState()
        }
    }

    override fun onNewIntent(intent: Intent) {
        // setIntent comes first so initFromIntent and later onActivityResult read the new extras.
        setIntent(intent)
        initFromIntent()
    }

    /**
     * true shows the zoom bar and hides the bottom bar; false does the opposite.
     */
    private fun setControlsVisible(visible: Boolean) {
        binding.bottomBar.setVisibility(if (visible) View.INVISIBLE else View.VISIBLE)
        binding.zoomBar.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
    }

    /**
     * The caption shows the total while unzoomed. animateZoomIn replaces it with the page number
     * through setPageIndex.
     */
    private fun setPageCount(l: Long) {
        binding.pageCountText.setText(getString(R.string.page_count_caps, l))
    }

    private fun setPageIndex(l: Long) {
        binding.pageCountText.setText(getString(R.string.page_index_caps, l))
    }
}
