/*
 * Shows a PDF file one page at a time from a path passed in the fragment arguments, with optional
 * paging, a send/share/print menu and accept/reject buttons, each turned on by an argument flag.
 * onViewCreated reads the flags, wires the listeners, opens a PdfPageRenderer once and picks the
 * first page to show. showPage clamps the index and records it in currentPageIndex, which
 * onSaveInstanceState persists and which the next and previous buttons and horizontal flings step
 * through. The action buttons end the hosting activity with a result code or a local broadcast.
 * onDestroy closes the renderer.
 */
package com.ralmetia.pdf

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.print.PrintManager
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.GestureDetectorCompat

import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu

import com.ralmetia.loans.client.common.R

import ui.ViewIds

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.contacts3.ContactLink
import app.di.AppComponent
import app.documents.ColorUtils
import app.quavivo.DocUploadFragment
import app.util.getBooleanOrDefault
import app.util.getIntOrDefault
import app.util.getStringOrEmpty
import app.util.openLink
import app.util.setInvisible
import app.util.setVisible

import java.io.File
import java.io.IOException

import kotlin.math.abs

import pdfrender.PdfPrintAdapter
import rendering.PdfPageRenderer

/**
 * Acts as its own click listener for the two paging buttons and as the touch listener for the page
 * image, forwarding touches to the fling detector.
 */
class PdfViewerFragment: DocUploadFragment(), View.OnClickListener, View.OnTouchListener {

    /**
     * Created only when pagination is on; otherwise it stays null and onTouch reports every event
     * as unhandled.
     */
    private var gestureDetector: GestureDetectorCompat? = null

    /**
     * Opened at most once per fragment instance and kept across view recreation; closed and
     * cleared in onDestroy, and null if opening failed.
     */
    private var pdfRenderer: PdfPageRenderer? = null

    /**
     * Holds -1 until a page is shown; onSaveInstanceState skips saving at -1, so a restore then
     * falls back to the arguments.
     */
    private var currentPageIndex = -1

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.pdf_viewer_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing flag takes its default: pagination on, and sharing, accepting and rejecting
        // off.
        val withPagination = arguments.getBooleanOrDefault("with_pagination", true)
        val allowShare = arguments.getBooleanOrDefault("allow_share", false)
        val acceptable = arguments.getBooleanOrDefault("ACCEPTABLE", false)
        val rejectable = arguments.getBooleanOrDefault("REJECTABLE", false)
        val fromActivityFeed = arguments.getBooleanOrDefault("from_activity_feed", false)

        var docName = arguments.getStringOrEmpty("DOC_NAME")
        if (docName.isEmpty())
            docName = getString(R.string.unknown_document)

        val tempPdfFilename = arguments.getStringOrEmpty("temp_pdf_filename")

        // Without pagination the image view is disabled and the page bar removed, so only the
        // initial page can be seen.
        if (withPagination) {
            gestureDetector = GestureDetectorCompat(view.context, FlingGestureListener())
            requireView().findViewById<ScrollableTouchImageView>(ViewIds.pdf_image_view).setOnTouchListener(this)

            requireView().findViewById<Button>(ViewIds.pdf_next_button).setOnClickListener(this)
            requireView().findViewById<Button>(ViewIds.pdf_prev_button).setOnClickListener(this)
        } else {
            requireView().findViewById<ScrollableTouchImageView>(ViewIds.pdf_image_view).isEnabled = false
            requireView().findViewById<LinearLayout>(ViewIds.pdf_pagination_layout).visibility = View.GONE
        }

        // When sharing is not allowed, FLAG_SECURE is added to the host window, which blocks
        // screenshots and non-secure displays; nothing here clears it again.
        if (allowShare) {
            requireView().findViewById<FloatingActionMenu>(ViewIds.share_pdf_fab).visibility = View.VISIBLE
            ColorUtils.setMenuIcons(requireView().findViewById<FloatingActionMenu>(ViewIds.share_pdf_fab), R.drawable.ic_send_white_24dp, R.drawable.ic_close_white_18dp)

            requireView().findViewById<FloatingActionButton>(ViewIds.send_document_fab).setOnClickListener(::onSendFabClick)
            requireView().findViewById<FloatingActionButton>(ViewIds.share_document_fab).setOnClickListener(::onShareFabClick)
            requireView().findViewById<FloatingActionButton>(ViewIds.print_document_fab)
                .setOnClickListener { printDocument(docName, tempPdfFilename) }
        } else {
            requireView().findViewById<FloatingActionMenu>(ViewIds.share_pdf_fab).visibility = View.GONE
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // The delete listener is installed only when the host is a PdfViewerActivity and its
        // intent carries a non-blank LOAN_DOC_GUID.
        if (rejectable) {
            requireView().findViewById<FloatingActionButton>(ViewIds.reject_fab).visibility = View.VISIBLE
            requireView().findViewById<FloatingActionButton>(ViewIds.reject_fab).setOnClickListener { v -> onRejectFabClick(fromActivityFeed, v) }
            if (activity is PdfViewerActivity && !activity?.intent?.getStringExtra("LOAN_DOC_GUID").isNullOrBlank()) {
                (activity as PdfViewerActivity).setOnDeleteClickListener {
                    val loanDocGuid = activity?.intent?.getStringExtra("LOAN_DOC_GUID") ?: ""
                    confirmDeleteDoc(loanDocGuid)
                }
            }
        } else {
            requireView().findViewById<FloatingActionButton>(ViewIds.reject_fab).visibility = View.GONE
        }

        // When acceptable, the reject button's listener is replaced with onDeclineFabClick, so
        // with both flags set, tapping reject runs the decline path instead of onRejectFabClick.
        if (acceptable) {
            requireView().findViewById<FloatingActionButton>(ViewIds.accept_fab).visibility = View.VISIBLE
            requireView().findViewById<FloatingActionButton>(ViewIds.accept_fab).setOnClickListener(::onAcceptFabClick)
            requireView().findViewById<FloatingActionButton>(ViewIds.reject_fab).visibility = View.VISIBLE
            requireView().findViewById<FloatingActionButton>(ViewIds.reject_fab).setOnClickListener(::onDeclineFabClick)
        } else {
            requireView().findViewById<FloatingActionButton>(ViewIds.accept_fab).visibility = View.GONE
            // The reject button is hidden only when neither flag is set.
            if (!rejectable) {
                requireView().findViewById<FloatingActionButton>(ViewIds.reject_fab).visibility = View.GONE
            }
        }

        // Reuses the renderer that is still open when only the view was recreated, which keeps the
        // file from being opened twice.
        if (pdfRenderer == null)
            pdfRenderer = openRenderer(view.context, tempPdfFilename)

        val currentPageIndexFromArgs = arguments.getIntOrDefault(CURRENT_PAGE_INDEX, -1)
        val currentPageIndexFromBundle = savedInstanceState.getIntOrDefault(CURRENT_PAGE_INDEX, -1)
        // Saved state wins over arguments, so the page the user had moved to is shown again after
        // recreation; with neither present the first
        // page is shown.
        val initialPageIndex = if (currentPageIndexFromBundle >= 0) {
            currentPageIndexFromBundle
        } else if (currentPageIndexFromArgs >= 0) {
            currentPageIndexFromArgs
        } else {
            0
        }
        showPage(initialPageIndex)
    }

    override fun onRefreshChanged(isVisible: Boolean) {
    }

    /**
     * The key is written only after a page was shown, so restoring never reads -1 from the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (currentPageIndex != -1)
            outState.putInt(CURRENT_PAGE_INDEX, currentPageIndex)
    }

    /**
     * An IOException from closing is logged and swallowed, so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            closeRenderer()
        } catch (e: IOException) {
            e.printStackTrace()
            logUtils.logException(e)
        }
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.pdf_next_button -> showNextPage()
            R.id.pdf_prev_button -> showPreviousPage()
            else -> {
            }
        }
    }

    /**
     * When the detector returns true, the image view's own touch handling is skipped for that
     * event, so zooming and panning only receive events the detector did not consume.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return gestureDetector?.onTouchEvent(event) ?: false
    }

    inner class FlingGestureListener: GestureDetector.SimpleOnGestureListener() {

        /**
         * A zoomed image returns false at once, so panning while zoomed never turns pages.
         * Example: a 150px left swipe with 20px vertical drift at velocity 300 gives diffX = -150,
         * which passes all three tests and shows the next page. Every fling that is not zoomed
         * returns true, even one too small to turn a page.
         */
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (requireView().findViewById<ScrollableTouchImageView>(ViewIds.pdf_image_view).isZoomed())
                return false

            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                if (abs(diffX) > abs(diffY) && abs(diffX) > 100 && abs(velocityX) > 100) {
                    if (diffX > 0) {
                        showPreviousPage()
                    } else {
                        showNextPage()
                    }
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }
    }

    private fun onSendFabClick(v: View) {
        sendDocument()
    }

    private fun onShareFabClick(v: View) {
        sharePdf()
    }

    /**
     * Outside the activity feed, sets result 400 with the host's own intent and finishes. From the
     * feed, it broadcasts the reject flag and LOAN_DOC_ID locally instead and finishes without
     * setting a result.
     */
    private fun onRejectFabClick(fromActivityFeed: Boolean, v: View) {
        if (!fromActivityFeed) {
            activity?.setResult(400, activity?.intent)
            activity?.finish()
        } else {
            // Send a broadcast response to activity feed
            val intent = Intent("sn_activity_feed")
            intent.putExtra("FROM", "pdfViewer")
            intent.putExtra("reject", true)
            intent.putExtra("LOAN_DOC_ID", activity?.intent?.getStringExtra("LOAN_DOC_ID"))
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(intent)
            activity?.finish()
        }
    }

    /**
     * The host finishes with result 200 and no data intent.
     */
    private fun onAcceptFabClick(v: View) {
        activity?.setResult(200)
        activity?.finish()
    }

    /**
     * The host finishes with result 400 and no data intent.
     */
    private fun onDeclineFabClick(v: View) {
        activity?.setResult(400)
        activity?.finish()
    }

    /**
     * Nulling the field makes repeated calls do nothing.
     */
    private fun closeRenderer() {
        pdfRenderer?.close()
        pdfRenderer = null
    }

    /**
     * On an IOException with a non-blank ORIGINAL_URL, the link is opened outside a custom tab
     * instead of showing the error toast. Either way the host activity finishes and null is
     * returned, so showPage does nothing afterwards.
     */
    private fun openRenderer(context: Context, pdfFilePath: String?): PdfPageRenderer? {
        return try {
            PdfPageRenderer.open(context, File(pdfFilePath!!))
        }
        catch (e: IOException) {
            val originalUrl = arguments?.getString("ORIGINAL_URL", "")
            if (originalUrl.isNullOrBlank().not()) {
                openLink(
                    requireActivity(),
                    ContactLink(url = originalUrl),
                    customTabSupported = false
                )
            } else {
                e.printStackTrace()
                logUtils.logException(e)
                Toast.makeText(context, getString(R.string.error_opening_document), Toast.LENGTH_SHORT).show()
            }

            requireActivity().finish()
            null
        }
    }

    /**
     * Clamps the index into the document. Example: with 5 pages, a saved index of 7 becomes 4 and
     * -3 becomes 0. Does nothing when no renderer is open.
     */
    private fun showPage(index: Int) {
        pdfRenderer?.let { renderer ->
            val pageIndex =
                if (index >= renderer.pageCount) {
                    renderer.pageCount - 1
                } else if (index < 0) {
                    0
                } else {
                    index
                }

            currentPageIndex = pageIndex
            // The completion callback uses the nullable view because the page may finish loading
            // after the view is gone.
            requireView().findViewById<ScrollableTouchImageView>(ViewIds.pdf_image_view).loadPage(renderer, pageIndex) {
                view?.findViewById<FrameLayout>(ViewIds.pdf_loading_layout)?.setInvisible()
            }

            updatePageControls()
        }
    }

    /**
     * Steps only while a later page exists, so at the last page a tap or fling does nothing.
     */
    private fun showNextPage() {
        if (currentPageIndex < pdfRenderer!!.pageCount - 1) {
            showPage(currentPageIndex + 1)
        }
    }

    /**
     * At page 0 a tap or fling does nothing.
     */
    private fun showPreviousPage() {
        if (currentPageIndex > 0) {
            showPage(currentPageIndex - 1)
        }
    }

    /**
     * Example: on index 0 of 3 pages, previous is hidden, next is shown and the label receives 1
     * and 3.
     */
    private fun updatePageControls() {
        val pageCount = pdfRenderer!!.pageCount

        setButtonVisible(requireView().findViewById<Button>(ViewIds.pdf_prev_button), currentPageIndex != 0)
        setButtonVisible(requireView().findViewById<Button>(ViewIds.pdf_next_button), currentPageIndex + 1 < pageCount)
        requireView().findViewById<TextView>(ViewIds.pdf_page_index).text = getString(R.string.page_index, currentPageIndex + 1, pageCount)
        requireView().findViewById<TextView>(ViewIds.pdf_page_index).visibility = View.VISIBLE
        // The overlay is shown on each page change; the loadPage callback hides it again.
        view?.findViewById<View>(ViewIds.pdf_loading_layout).setVisible()
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the label and the other button do
     * not shift; disabling also blocks clicks while hidden.
     */
    private fun setButtonVisible(button: Button?, isVisible: Boolean) {
        button?.isEnabled = isVisible
        button?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }



    /**
     * Checks that some activity handles ACTION_SEND for text/html before delegating to the host.
     * Prequal and pre-approval letters go through sendLetter; any other document goes through
     * sendDocument. With a host other than PdfViewerActivity, only the menu is closed.
     */
    private fun sendDocument() {
        requireView().findViewById<FloatingActionMenu>(ViewIds.share_pdf_fab).close(true)
        val testIntent = Intent(Intent.ACTION_SEND).setType("text/html")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val activity = activity as? PdfViewerActivity
        if (activity != null) {
            val resInfo: List<ResolveInfo> =
                activity.packageManager.queryIntentActivities(
                    testIntent,
                    PackageManager.MATCH_ALL
                )
            if (resInfo.isNotEmpty()) {
                if (isPrequalOrPreApproval()) {
                    activity.sendLetter()
                } else {
                    activity.sendDocument()
                }
            } else {
                activity.showNoAppFound()
            }
        }
    }

    /**
     * Same probe as sendDocument but for application/pdf; the host is cast to PdfViewerActivity
     * without a check.
     */
    private fun sharePdf() {
        requireView().findViewById<FloatingActionMenu>(ViewIds.share_pdf_fab).close(true)
        val testIntent = Intent(Intent.ACTION_SEND).setType("application/pdf").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val activity = activity
        if (activity != null) {
            val resInfo: List<ResolveInfo> =
                activity.packageManager.queryIntentActivities(
                    testIntent,
                    PackageManager.MATCH_ALL
                )
            if (resInfo.isNotEmpty()) {
                (activity as PdfViewerActivity).sharePdf()
            } else {
                (activity as PdfViewerActivity).showNoAppFound()
            }
        }
    }

    /**
     * Needs both the permission and a letter_type extra of exactly prequal or pre_approval.
     */
    private fun isPrequalOrPreApproval(): Boolean {
        return userPermissions.hasPermission("allow_sending_prequal_and_preapp_through_ralmetia") && (
            activity?.intent?.getStringExtra("letter_type") == "prequal" || activity?.intent?.getStringExtra("letter_type") == "pre_approval"
            )
    }

    /**
     * The print adapter receives the page count (0 with no open renderer) and a callback that sets
     * result 200 on the host.
     */
    private fun printDocument(docName: String, filename: String) {
        requireView().findViewById<FloatingActionMenu>(ViewIds.share_pdf_fab).close(true)
        val activity = activity
        if (activity != null) {
            (activity.getSystemService(Context.PRINT_SERVICE) as PrintManager).print(docName,
                PdfPrintAdapter(
                    activity,
                    filename,
                    docName,
                    pdfRenderer?.pageCount ?: 0
                ) {
                    this.activity?.setResult(200)
                }, null)
        }
    }

    companion object {
        /**
         * The same key is read from both the arguments and the saved state.
         */
        private const val CURRENT_PAGE_INDEX = "current_page_index"
    }
}
