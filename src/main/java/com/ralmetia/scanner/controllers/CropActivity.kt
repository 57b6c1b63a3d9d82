/*
 * Shows a scanned page in a crop view, lets the user adjust its corner handles, then crops the
 * page and moves on to the next screen. onCreate and onNewIntent both call loadCropData, which
 * reads the page and document data from the intent extras and runs detection in the background.
 * showCropResult then fills the view, places the handles and reveals the crop button. On confirm,
 * the handle positions are copied into an IdScalar and cropped, and onCropSaved chooses the next
 * screen. One progress dialog field is shared by detection and cropping and is dismissed on a
 * result, an error or destroy.
 */
package com.ralmetia.scanner.controllers

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.base2.BaseActivity
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.loans.client.app.R
import com.ralmetia.scanner.utils.ScannerUtils
import databinding.ActivityCropBinding
import app.di.AppComponent
import dialogs.ProgressDialog2
import app.loan.docs.DocData
import app.loan.docs.ScanPage
import geometry.IdScalar
import javax.inject.Inject
import prefs.Preferences

class CropActivity : BaseActivity() {

  @Inject lateinit var prefs: Preferences
  @Inject lateinit var scannerUtils: ScannerUtils

  private lateinit var binding: ActivityCropBinding
  private var extraData: DocData? = null
  private var page: ScanPage? = null
  private var pageIndexView: TextView? = null
  private var progressDialog: ProgressDialog2? = null
  private var fromCamera = false

  private fun onCropConfirmClick() {
    val bundle = Bundle()
    // Records whether the user dragged any handle away from its detected position.
    bundle.putBoolean("scanner_crop_user_changed", binding.cropImageView.hasBeenMoved)
    logUtils.logEvent("SCAN_crop", bundle)

    progressDialog = ProgressDialog2.create(this@CropActivity, R.string.progress_cropping)
    // Cropping can't be interrupted from the dialog; it stays up until the crop is saved or fails.
    progressDialog?.setCancelable(false)

    // Reads the handle positions at the moment of the click, so any adjustments the user made are
    // included.
    val cropPoints = buildCropPoints()

    addDisposable(
        scannerUtils.cropScan(page ?: ScanPage().apply {
          scannerUtils.getDocsDirPath()}, cropPoints)
            .subscribe(::onCropSaved) { throwable ->
              dismissProgress()
              logError(throwable)
            }
    )
  }

  override fun inject(component: AppComponent) {
    component.inject(this)
  }

  private fun onCropSaved(scanPage: ScanPage) {
    val intent =
        if (prefs.getBoolean(DocRefreshFlag.HAS_SEEN_SCANNER_TIPS)) {
          Intent(this, DocReviewActivity::class.java).apply {
            putExtra("FROM_SCANNER", true)
          }
        } else {
          Intent(this, ScannerTipsActivity::class.java).apply {
            putExtra("tip_step", TIP_STEP_AFTER_CROP)
          }
        }
    // Forwards both the cropped page and the document data so the next screen can continue the
    // same document.
    scanPage.writeToIntent(intent)
    extraData?.writeToIntent(intent)
    startActivity(intent)
    finish()
  }

  private fun onRetakeClick() {
    // Only a camera capture reopens the scanner with the same page; otherwise finishing returns to
    // the previous screen.
    if (fromCamera) {
      logUtils.logEvent("SCAN_image_retake")
      val intent = Intent(this, ScannerActivity.activityClass())
      page?.writeToIntent(intent)
      extraData?.writeToIntent(intent)
      startActivity(intent)
      finish()
    } else finish()
  }

  private fun onTipsClick() {
    val intent = Intent(this, ScannerTipsActivity::class.java)
    intent.putExtra("tip_step", TIP_STEP_FROM_CROP)
    page?.writeToIntent(intent)
    extraData?.writeToIntent(intent)
    startActivity(intent)
    finish()
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replaces the stored intent so that loadCropData reads the new extras instead of the ones
    // this activity was first started with.
    this.intent = intent
    loadCropData()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    overridePendingTransition(R.anim.fadein, R.anim.fadeout)

    progressDialog = ProgressDialog2.create(this@CropActivity, R.string.progress_detect_page)

    binding = ActivityCropBinding.inflate(LayoutInflater.from(this))
    setContentView(binding.root)

    pageIndexView = findViewById<View>(R.id.scanner_page_index) as TextView
    binding.retakeButton.setOnClickListener { onRetakeClick() }
    binding.cropButton.setOnClickListener { onCropConfirmClick() }
    // Stays hidden until showCropResult has placed the handles, so a crop can't be started before
    // detection finishes.
    binding.cropButton.visibility = View.INVISIBLE
    binding.tipsButton.setOnClickListener { onTipsClick() }
    // The crop view and the magnifier reference each other in both directions.
    binding.cropImageView.setMagnifierView(binding.magnifierView)
    binding.magnifierView.setMagnifyView(binding.cropImageView)

    loadCropData()
  }

  override fun onDestroy() {
    super.onDestroy()
    dismissProgress()
  }

  private fun dismissProgress() {
    if (progressDialog != null && progressDialog?.isShowing == true) {
      progressDialog?.dismiss()
    }
  }

  private fun loadCropData() {
    // The flag is only changed when the extra is present, so a new intent without it keeps the
    // earlier value.
    if (intent.hasExtra("from_camera")) {
      fromCamera = intent.getBooleanExtra("from_camera", false)
    }
    page = ScanPage.fromBundle(intent.extras)
    extraData = DocData.fromBundle(intent.extras)
    pageIndexView?.text = getString(R.string.page_index, page?.pageNum, page?.totalPages)

    addDisposable(
        scannerUtils.loadDetection(page?.getFilePath(1) ?: "")
            .subscribe(::showCropResult) { throwable ->
              dismissProgress()
              logError(throwable)
            }
    )
  }

  private fun showCropResult(result: ScannerUtils.DetectionResult) {
    // Uses a 1x1 placeholder when detection returned no bitmap, so the view always gets an image.
    val bitmap = result.bitmap ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    binding.cropImageView.setImageBitmap(bitmap)
    result.hasOutline
    val quad = result.quad
    // Without a quad, the handles keep their current positions. The i-th point moves the i-th
    // handle, so cropHandles must have at least as many entries as the quad has points.
    if (quad != null) {
      val points = quad.points()
      points.forEachIndexed { i, point ->
        binding.cropImageView.cropHandles[i].x = point.x.toFloat()
        binding.cropImageView.cropHandles[i].y = point.y.toFloat()
      }
    }
    // Resets the zoom so the whole image is shown with the new handles.
    binding.cropImageView.zoom = 1f
    dismissProgress()
    binding.cropButton.visibility = View.VISIBLE
  }

  private fun buildCropPoints(): IdScalar {
    val points = IdScalar()
    // Copies each handle by index, so points() must have at least as many entries as there are
    // handles.
    binding.cropImageView.cropHandles.forEachIndexed { index, handle ->
      points.points()[index].x = handle.x.toDouble()
      points.points()[index].y = handle.y.toDouble()
    }
    return points
  }

  private fun logError(throwable: Throwable) {
    throwable.printStackTrace()
    logUtils.logException(throwable)
  }

  override fun onStop() {
    super.onStop()
    // Clears the drawable callback once the activity is stopped.
    if (binding.cropImageView.drawable != null) {
      binding.cropImageView.drawable.callback = null
    }
  }

  companion object {
    /**
     * Sent as the "tip_step" extra: 20 after a finished crop, 10 when opened from the tips button.
     */
    private const val TIP_STEP_AFTER_CROP = 20
    private const val TIP_STEP_FROM_CROP = 10
  }
}
