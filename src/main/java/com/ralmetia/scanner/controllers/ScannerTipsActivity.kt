package com.ralmetia.scanner.controllers

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.base2.BaseActivity
import app.di.AppComponent
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.loans.client.R
import javax.inject.Inject
import prefs.Preferences

/**
 * Scanning tips, shown once before the first scan and on request from the crop screen. The
 * "tip_step" extra says where the user came from and so where "Got it" leads, with the page and
 * document extras passed on: before scanning (0) to the camera, from the crop screen's tips
 * button (10) back to cropping, after the first crop (20) on to the review.
 */
class ScannerTipsActivity : BaseActivity() {

    @Inject
    lateinit var prefs: Preferences

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner_tips)
        val step = intent.getIntExtra("tip_step", 0)
        findViewById<TextView>(R.id.scanner_tip_text).setText(tipText(step))
        findViewById<Button>(R.id.scanner_tip_done).setOnClickListener { onDone(step) }
    }

    private fun onDone(step: Int) {
        prefs.setFlag(DocRefreshFlag.HAS_SEEN_SCANNER_TIPS, true)
        val next = Intent(this, nextScreen(step))
        intent.extras?.let { next.putExtras(it) }
        next.removeExtra("tip_step")
        if (step >= STEP_AFTER_CROP) next.putExtra("FROM_SCANNER", true)
        if (step in STEP_FROM_CROP until STEP_AFTER_CROP) next.putExtra("from_camera", true)
        startActivity(next)
        finish()
    }

    companion object {
        private const val STEP_FROM_CROP = 10
        private const val STEP_AFTER_CROP = 20

        fun nextScreen(step: Int): Class<*> = when {
            step >= STEP_AFTER_CROP -> DocReviewActivity::class.java
            step >= STEP_FROM_CROP -> CropActivity::class.java
            else -> ScannerActivity.activityClass()
        }

        fun tipText(step: Int): Int = when {
            step >= STEP_AFTER_CROP -> R.string.scanner_tip_review
            step >= STEP_FROM_CROP -> R.string.scanner_tip_crop
            else -> R.string.scanner_tip_capture
        }
    }
}
