/*
 * Shows a loan document as a scrolling list of rendered PDF pages, with an info box that hides
 * itself after a delay and, for rejected documents, a panel with buttons that start a scan or an
 * upload of the document's assignment. When the passed document has no local path, a GraphQL query
 * first fetches its URL into pdfPath; then the document is bound to the views, and the file at its
 * local path is downloaded with progress updates and opened into a page renderer that backs the
 * page adapter. Delayed hide tasks run on a main-thread handler, are removed in onStop, and check
 * the lifecycle before touching views. The first load error resets the screen and re-fetches the
 * document to bind it again; any later error goes to the superclass handler.
 */
package com.ralmetia.pdf

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.exception.ApolloException
import app.quavivo.DocUploadFragment
import app.quavivo.DocViewerState
import app.documents.LoanRequestUtils
import app.loan.Document
import app.loan.LoanDocStatus
import app.network.ApiClient
import rendering.PdfPageRenderer
import pdfutil.PdfUtils
import app.util.setGone
import app.util.setInvisible
import app.util.setVisible
import res.ViewIds
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.DocumentUrlQuery
import com.ralmetia.loans.client.app.R
import app.di.AppComponent

class PdfViewerFragmentNew : DocUploadFragment() {
  companion object Factory {
    /**
     * Stores the document under "loan_doc", the key onViewCreated reads back.
     */
    fun newInstance(doc: Document): PdfViewerFragmentNew {
      val result = PdfViewerFragmentNew()
      result.arguments = Bundle().also { bundle ->
        bundle.putParcelable("loan_doc", doc)
      }
      return result
    }
  }

  @Inject lateinit var snServiceProvider: ApiClient
  @Inject lateinit var loanRequestUtils: LoanRequestUtils
  @Inject lateinit var pdfUtils: PdfUtils

  /**
   * One-shot switch for handleLoadError: set on the first error and never cleared here, so only
   * one reload attempt is made.
   */
  private var errorReported = false
  private var loanDoc: Document? = null
  private var pdfDocument: PdfPageRenderer? = null
  /**
   * Both tasks are kept as fields so the same instances can later be cancelled with
   * removeCallbacks.
   */
  private val hideInfoTask = Runnable { hideInfoBoxIfStarted() }
  private val hideRejectTask = Runnable { showInfoTextIfStarted() }
  private val mainHandler: Handler = Handler(Looper.getMainLooper())
  private val sharedViewModel: DocViewerState by activityViewModels()

  override fun inject(appComponent: AppComponent) {
    appComponent.inject(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    val layout = R.layout.pdf_viewer_fragment_new
    val root = inflater.inflate(layout, container, false)
    return root
  }

  /**
   * Releases the page renderer that openPdf created.
   */
  override fun onDestroy() {
    pdfDocument?.close()
    super.onDestroy()
  }

  override fun onRefreshChanged(visible: Boolean) {
    // Recorded in the activity-scoped view model so the next onResume leaves this screen.
    sharedViewModel.setShouldGoBack(true)
  }

  override fun onResume() {
    super.onResume()
    if (sharedViewModel.shouldGoBack()) {
      // Uses a new handler rather than mainHandler, so the removeCallbacks calls in onStop do not
      // cancel this 100 ms delayed back navigation.
      Handler(Looper.getMainLooper()).postDelayed(
          { goBack() },
          100
      )
    }
  }

  override fun onStart() {
    super.onStart()
    // Blocks screenshots while started; onStop clears the flag.
    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    // onStop removed any pending hide task, so an info box still visible on restart needs a new
    // one.
    if (view!!.findViewById<View>(ViewIds.pdf_info_box).visibility == View.VISIBLE) {
      scheduleHideInfo()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val loanDoc = arguments?.getParcelable<Document>("loan_doc")
    // Without a path, the document's URL is looked up first
    if (loanDoc?.localPath == null) {
      // Runs in the view's lifecycle scope, so the query is cancelled if the view is destroyed.
      viewLifecycleOwner.lifecycleScope.launch {
        val guid = loanDoc?.guid ?: ""

        if (loanDoc == null) {
          // A missing argument is bound as null: the title is cleared, nothing is downloaded, and
          // the info box never appears.
          bindLoanDoc(loanDoc)
          return@launch
        }
        val query = DocumentUrlQuery(guid)
        val response = snServiceProvider.apolloClient.query(query)
        val apiResponse = try {
          response.await()
        } catch (e: ApolloException) {
          // Stored before reporting so handleLoadError can read the guid for its reload.
          this@PdfViewerFragmentNew.loanDoc = loanDoc
          handleLoadError(e)
          return@launch
        }
        val documentResponse = apiResponse.data
        // Missing data, document or URL all yield an empty string.
        val path = documentResponse?.document()?.url() ?: ""
        loanDoc.pdfPath = path
        bindLoanDoc(loanDoc)
      }
    } else {
      bindLoanDoc(loanDoc)
    }
  }

  private fun goBack() {
    activity?.onBackPressed()
  }

  private fun onEmptyClick(view: View) {
    // DO NOTHING
  }

  /**
   * Fills the title and description, wires the buttons, then either shows the not-ready state or
   * starts the download.
   */
  private fun bindLoanDoc(loanDoc: Document?) {
    this.loanDoc = loanDoc

    view!!.findViewById<TextView>(ViewIds.pdf_title).text = loanDoc?.title
    if (loanDoc?.description.isNullOrEmpty()) {
      view!!.findViewById<View>(ViewIds.pdf_description).setGone()
    } else {
      view!!.findViewById<TextView>(ViewIds.pdf_description).text = loanDoc?.description
    }

    view!!.findViewById<TextView>(ViewIds.info_toggle).setOnClickListener {
      onInfoTextClicked(it)
    }

    view!!.findViewById<LinearLayout>(ViewIds.pdf_info_box).setOnClickListener {
      onEmptyClick(it)
    }

    view!!.findViewById<ImageView>(ViewIds.take_picture_button).setOnClickListener {
      onTakePictureClick(it)
    }

    view!!.findViewById<ImageView>(ViewIds.send_file_button).setOnClickListener {
      onSendFileClick(it)
    }

    if (loanDoc != null && !loanDoc.isReady) {
      // updateUi shows the info box, and scheduleHideInfo returns early for a not-ready document,
      // so the box stays up next to the not-ready message.
      updateUi()
      view!!.findViewById<View>(ViewIds.not_ready_message).setVisible()
    } else {
      // Download the PDF and show its pages once complete
      var disposable: Disposable? = null
      val pdfPath = loanDoc?.localPath
      if (pdfPath != null) {
        val pdfFile = pdfUtils.getPdfFile(pdfPath, false)
        disposable = pdfUtils.downloadPdf(pdfPath, pdfFile).subscribe(
            { progress ->
              updateProgress(progress)
            },
            { error ->
              handleLoadError(error)
            },
            {
              openPdf(pdfFile)
            })
      }
      // Receives null when there is no local path, in which case no download starts and the
      // loading view stays.
      addDisposable(disposable)
    }
  }

  private fun updateProgress(newValue: Int) {
    // The bar stays indeterminate until the first progress value arrives.
    view!!.findViewById<ProgressBar>(ViewIds.pdf_progress).isIndeterminate = false
    view!!.findViewById<ProgressBar>(ViewIds.pdf_progress).progress = newValue
  }

  private fun openPdf(pdfFile: File) {
    updateUi()

    // Once the file is written, open it.
    try {
      // The adapter reads pageCount from this renderer, so it is assigned before the adapter; an
      // IOException while opening takes the same path as a download error.
      pdfDocument = PdfPageRenderer.open(requireContext(), pdfFile)
      view!!.findViewById<RecyclerView>(ViewIds.pdf_pages).layoutManager = LinearLayoutManager(activity)
      view!!.findViewById<RecyclerView>(ViewIds.pdf_pages).adapter = PageAdapter()
    } catch (e: IOException) {
      handleLoadError(e)
    }
  }

  private fun onInfoTextClicked(clicked: View) {
    view!!.findViewById<View>(ViewIds.info_toggle).setGone()
    view!!.findViewById<View>(ViewIds.info_details).setVisible()

    // Removes the pending hide first so that only the new 3-second countdown is pending and an
    // older post cannot hide the box early.
    mainHandler.removeCallbacks(hideInfoTask)
    scheduleHideInfo()
  }

  private fun onTakePictureClick(view: View) {
    logUtils.logEvent("DOCS_rejected_take_picture")
    loanDoc?.assignment?.let { scanDoc(it) }
  }

  private fun onSendFileClick(view: View) {
    logUtils.logEvent("DOCS_rejected_send_file")
    uploadDoc(loanDoc?.assignment)
  }

  private fun showInfoTextIfStarted() {
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
      view!!.findViewById<View>(ViewIds.info_toggle).setVisible()
      view!!.findViewById<View>(ViewIds.info_details).setGone()
    }
  }

  private fun updateUi() {
    view!!.findViewById<View>(ViewIds.pdf_loading).setGone()
    view!!.findViewById<View>(ViewIds.pdf_info_box).setVisible()

    scheduleHideInfo()

    if (loanDoc?.status == LoanDocStatus.REJECTED) {
      view!!.findViewById<View>(ViewIds.rejected_panel).setVisible()
    }
  }

  /**
   * Adds a post without removing earlier ones; a null document passes the check, since let yields
   * null, which is not true.
   */
  fun scheduleHideInfo() {
    // The info box stays up while the doc isn't ready
    if (loanDoc?.let { !it.isReady } == true) return

    // Hide the info box after three seconds
    mainHandler.postDelayed(hideInfoTask, 3_000)
  }

  fun scheduleHideReject(): Boolean {
    // Returns the handler's result, which is true when the task was queued.
    return mainHandler.postDelayed(hideRejectTask, 500)
  }

  private fun hideInfoBoxIfStarted() {
    // Views are touched only while at least STARTED.
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
      view!!.findViewById<View>(ViewIds.pdf_info_box).setGone()

      if (loanDoc?.status == LoanDocStatus.REJECTED) {
        // Invisible keeps the panel's space in the layout; 500 ms later hideRejectTask shows the
        // info toggle again and hides the details.
        view!!.findViewById<FrameLayout>(ViewIds.rejected_panel).setInvisible()
        scheduleHideReject()
      }
    }
  }

  override fun handleLoadError(e: Throwable?) {
    if (errorReported) {
      // Only the first error triggers a reload; every later one, including a failure of that
      // reload, goes to the superclass.
      super.handleLoadError(e)
    } else {
      errorReported = true
      postToHandler {
        // Returns the screen to its loading state with progress 0, then fetches the document again
        // by guid and binds it through bindLoanDoc.
        view!!.findViewById<View>(ViewIds.pdf_loading).setVisible()
        view!!.findViewById<ProgressBar>(ViewIds.pdf_progress).progress = 0
        view!!.findViewById<View>(ViewIds.pdf_info_box).setGone()
        view!!.findViewById<View>(ViewIds.rejected_panel).setGone()

        val loanGuid = loanDoc?.guid
        addToViewModel(loanRequestUtils.getDocument(loanGuid)
            .subscribe(
                { doc ->
                  bindLoanDoc(doc)
                },
                { t ->
                  handleLoadError(t)
                }
            ))
      }
    }
  }

  override fun onStop() {
    super.onStop()
    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    // Removes pending hide tasks so none run while the fragment is stopped.
    mainHandler.removeCallbacks(hideInfoTask)
    mainHandler.removeCallbacks(hideRejectTask)
  }

  /**
   * A single tap toggles the info box and, for rejected documents, the rejected panel; double taps
   * return false.
   */
  inner class PageDoubleTapListener(private val fragment: PdfViewerFragmentNew) : GestureDetector.OnDoubleTapListener {
    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
      if (fragment.view!!.findViewById<LinearLayout>(ViewIds.pdf_info_box).visibility == View.VISIBLE) {
        // Hiding the box by hand also cancels its pending automatic hide.
        fragment.mainHandler.removeCallbacks(fragment.hideInfoTask)
        fragment.view!!.findViewById<LinearLayout>(ViewIds.pdf_info_box).setGone()
      } else {
        fragment.view!!.findViewById<LinearLayout>(ViewIds.pdf_info_box).setVisible()
        fragment.scheduleHideInfo()
      }

      if (fragment.loanDoc?.status == LoanDocStatus.REJECTED) {
        if (fragment.view!!.findViewById<FrameLayout>(ViewIds.rejected_panel).visibility == View.VISIBLE) {
          fragment.view!!.findViewById<FrameLayout>(ViewIds.rejected_panel).setInvisible()
          // Hiding the panel also queues the info text reset 500 ms later, as hideInfoBoxIfStarted
          // does.
          fragment.scheduleHideReject()
        } else {
          fragment.view!!.findViewById<FrameLayout>(ViewIds.rejected_panel).setVisible()
        }
      }
      return false
    }

    override fun onDoubleTap(e: MotionEvent?): Boolean {
      return false
    }

    override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
      return false
    }
  }

  inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

  inner class PageAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
      // Reports zero pages while no renderer is open.
      return pdfDocument?.pageCount ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val v = layoutInflater.inflate(R.layout.pdf_page_item, parent, false)
      return PageViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val image = holder.itemView.findViewById<ScrollableTouchImageView>(ViewIds.pdf_page)
      val shadow = holder.itemView.findViewById<Space>(ViewIds.bottom_space)

      image.loadPage(pdfDocument, position, true)
      // A new listener is created on every bind and passed the enclosing fragment.
      image.setOnDoubleTapListener(PageDoubleTapListener(this@PdfViewerFragmentNew))

      // Only the last page gets the bottom space; with 5 pages, position 4 shows it and positions
      // 0 to 3 hide it.
      if (position == (itemCount - 1)) {
        shadow.visibility = View.VISIBLE
      } else {
        shadow.visibility = View.GONE
      }
    }
  }
}
