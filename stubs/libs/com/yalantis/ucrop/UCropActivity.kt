// Stand-in for uCrop's crop screen (see UCrop.kt beside it). It has no gestures: it crops the
// largest centred area of the source image that has the requested aspect ratio (the whole image
// when none is given), writes it to the output uri in the requested format and quality, and
// finishes with RESULT_OK and the output uri, or with UCrop.RESULT_ERROR and the failure.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle

class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val output = crop(intent)
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }

    @Suppress("DEPRECATION")
    private fun crop(intent: Intent): Uri {
        val source = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
            ?: throw IllegalArgumentException("No source image")
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
            ?: throw IllegalArgumentException("No output destination")
        val bitmap = contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }
            ?: throw IllegalArgumentException("The source image can't be read: $source")
        val x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
        val y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
        var width = bitmap.width
        var height = bitmap.height
        if (x > 0f && y > 0f) {
            if (width * y > height * x) width = (height * x / y).toInt() else height = (width * y / x).toInt()
        }
        val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2,
            width.coerceAtLeast(1), height.coerceAtLeast(1))
        val format = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME)
            ?.let { Bitmap.CompressFormat.valueOf(it) } ?: Bitmap.CompressFormat.JPEG
        val quality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90)
        contentResolver.openOutputStream(output)?.use { cropped.compress(format, quality, it) }
            ?: throw IllegalArgumentException("The output can't be written: $output")
        return output
    }
}
