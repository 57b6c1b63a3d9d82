package com.ralmetia.scanner.controllers

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import app.base2.BaseActivity
import app.databinding.ActivityCameraBinding
import app.di.AppComponent
import app.loan.docs.DocData
import app.loan.docs.ScanPage
import app.logging.Logger
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.scanner.utils.ScannerUtils
import javax.inject.Inject
import prefs.Preferences

/**
 * Base of the camera screen: its layout (preview frame, scan guide, back/capture/flash buttons),
 * the progress dialog, and saving a captured picture as a scan page of the document in the
 * intent, which then opens in the crop screen.
 */
abstract class ScannerActivity : BaseActivity() {

    @Inject
    lateinit var prefs: Preferences

    @Inject
    lateinit var scannerUtils: ScannerUtils

    lateinit var binding: ActivityCameraBinding

    val errorLogger = Logger

    var progressDialog: Dialog? = null
        private set

    abstract fun injectComponent(appComponent: AppComponent)

    override fun inject(appComponent: AppComponent) = injectComponent(appComponent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.flashButton.isActivated = prefs.getBoolean(DocRefreshFlag.SCANNER_FLASH_ON)
    }

    fun setBackClickListener(listener: () -> Unit) {
        binding.backButton.setOnClickListener { listener() }
    }

    fun setCaptureClickListener(listener: () -> Unit) {
        binding.captureButton.setOnClickListener { listener() }
    }

    /** The listener returns the new flash state, which the button then shows. */
    fun setFlashButtonListener(listener: () -> Boolean) {
        binding.flashButton.setOnClickListener { binding.flashButton.isActivated = listener() }
    }

    /**
     * Holds the capture button off while the camera focuses, so a second tap cannot start another
     * capture; it is enabled again after [FOCUS_WINDOW_MS].
     */
    fun resetAutoFocus() {
        binding.captureButton.isEnabled = false
        binding.captureButton.postDelayed({ binding.captureButton.isEnabled = true }, FOCUS_WINDOW_MS)
    }

    /** Shows [dialog] in place of the one shown before. */
    fun showDialog(dialog: Dialog) {
        progressDialog?.dismiss()
        progressDialog = dialog
        dialog.show()
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Saves the JPEG [data] as the intent's page (a new page when the intent has none) of the
     * intent's document, then opens the crop screen with both.
     *
     * @throws IllegalArgumentException when there is no picture data
     */
    fun saveImage(data: ByteArray?) {
        require(data != null && data.isNotEmpty()) { "No picture data" }
        val page = ScanPage.fromBundle(intent.extras) ?: ScanPage()
        page.fileDir = scannerUtils.getDocsDirPath()
        val doc = DocData.fromBundle(intent.extras) ?: DocData()
        addDisposable(scannerUtils.processImage(page, doc, data).subscribe({ saved ->
            dismissProgress()
            val next = Intent(this, CropActivity::class.java)
            next.putExtra("from_camera", true)
            saved.second.writeToIntent(next)
            saved.first.writeToIntent(next)
            startActivity(next)
            finish()
        }, { error ->
            dismissProgress()
            errorLogger.log(error)
        }))
    }

    companion object {
        private const val FOCUS_WINDOW_MS = 1500L

        /** The camera screen that scanning starts. */
        fun activityClass(): Class<out Activity> = CameraActivity::class.java
    }
}
