package app.documents

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.contacts3.ContactId
import app.contacts3.ContactScreen
import prefs.Preferences
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.ListItem
import io.reactivex.Completable
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

/**
 * Manages screenshot capture, storage, and retrieval.
 */
class ScreenshotManager(
    val app: GlobalApplication,
    private val prefs: Preferences
) {

    companion object {
        /** Draw a View onto a Bitmap for storage as a screenshot. */
        private fun renderView(view: View, needsMeasure: Boolean): Bitmap {
            // A laid-out view keeps its size (EXACTLY); one not laid out yet takes the size it asks
            // for (UNSPECIFIED). The bitmap takes the size after the layout.
            if (needsMeasure) {
                view.measure(measureSpec(view.width), measureSpec(view.height))
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            }
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            return bitmap
        }

        private fun measureSpec(size: Int): Int =
            View.MeasureSpec.makeMeasureSpec(size, if (size > 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED)
    }

    /**
     * Generate a unique key for a mockup/share screenshot for a contact.
     * @param contactId The contact ID.
     * @return A screenshot identifier.
     */
    private fun shareKey(contactId: ContactId): String {
        return "SHARE_MOCKUP_" + contactId.id
    }

    private fun cleanScreenshots(shots: Collection<String>) {
        // Deletion runs through BackgroundRunner rather than inline. Blank names are skipped, so
        // no file named only ".png" is targeted.
        BackgroundRunner.runAsync {
            for (shot in shots) {
                if (!shot.isBlank()) {
                    val dir = File(app.getFilesDir().getPath() + "/" + "screenshots")
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    val file = File(dir, shot + ".png")
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }.subscribe(
            { onCleanupSuccess() },
            { throwable: Throwable? -> onCleanupError(throwable) }
        )
    }

    private fun onCleanupSuccess() {
    }

    private fun onCleanupError(throwable: Throwable?) {
    }

    /**
     * Save a View to the stored file for a screenshot.
     * @param key Screenshot identifier.
     * @param view The View to render.
     * @param outFile The File to write to.
     * @param needsMeasure Whether the view needs measuring before render.
     */
    private fun saveScreenshot(
        key: String,
        view: View,
        outFile: File,
        needsMeasure: Boolean
    ) {
        FileOutputStream(outFile).use { fos ->
            val bitmap = renderView(view, needsMeasure)
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
            fos.flush()
        }
        // The key is recorded only after the file is written, and clearOldScreenshots deletes
        // every key in this set. If rendering or writing throws, the key is not added.
        prefs.addToStringSet(ListItem.SCREENSHOT_LIST, key)
    }

    /**
     * Get the file for a screenshot key, or null if not found.
     * @param key The screenshot key.
     * @return The file, or null.
     */
    fun getScreenshotFile(key: String): File? {
        val dir = File(app.getFilesDir().getPath() + "/" + "screenshots")
        val file = File(dir, "$key.png")
        return if (!file.exists()) null else file
    }

    /**
     * Get a mockup screenshot for a contact, if it exists.
     * @param contactId The contact ID.
     * @return The screenshot file, or null.
     */
    fun getScreenshotFileFor(contactId: ContactId?): File? {
        if (contactId == null) return null
        return getScreenshotFile(shareKey(contactId))
    }

    /**
     * Remove the screenshots listed in local user prefs, along with the profile screenshots, from local storage.
     */
    fun clearOldScreenshots() {
        // The fixed profile and bar keys are deleted even if they were never recorded in the set.
        val old = prefs.getStringSet(ListItem.SCREENSHOT_LIST)
        cleanScreenshots(
            old + listOf(
                "PROFILE_IMG", "PROFILE_LAYOUT", "PROFILE_VIEW",
                "TOP_BAR", "BOTTOM_BAR"
            )
        )
    }

    /**
     * Capture and save a screenshot for a contact ID, replacing any existing one.
     * @param contactId The ContactId to save the screenshot for.
     * @param contactScreen The ContactScreen from which to generate the screenshot.
     */
    fun captureForContact(contactId: ContactId, contactScreen: ContactScreen?): Completable {
        // With no screen there is nothing to render, so this completes at once. Otherwise force
        // replaces any existing shot regardless of its age.
        return if (contactScreen == null) {
            Completable.complete()
        } else captureScreenshotAsync(
            shareKey(contactId),
            contactScreen.view,
            force = true,
            needsMeasure = false
        )
    }

    /**
     * Capture and save a screenshot of a View, if needed.
     *
     * @param key The key to save the calculated mockup under.
     * @param view The view to render.
     * @param force If true, override screenshot replace age setting.
     * @param needsMeasure Generate the screenshot with measurement.
     */
    fun captureScreenshot(key: String, view: View, force: Boolean = false, needsMeasure: Boolean = false) {
        val dir = File(app.getFilesDir().getPath() + "/" + "screenshots")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Without measuring, a view with zero width or height is skipped. With needsMeasure the
        // check is bypassed: the view is measured and laid out before it is drawn.
        if (!(needsMeasure || view.width > 0 && view.height > 0)) {
            return
        }
        val shotFile = File(dir, "$key.png")
        // Screenshots older than 420 days are replaced
        val inMilli = 420L * 24 * 60 * 60 * 1000
        if (shotFile.exists()) {
            // An existing file is kept unless force is set or its modification time is more than
            // 420 days before now.
            if (force || shotFile.lastModified() < Calendar.getInstance().timeInMillis - inMilli) {
                shotFile.delete()
                saveScreenshot(key, view, shotFile, needsMeasure)
            }
        } else {
            saveScreenshot(key, view, shotFile, needsMeasure)
        }
    }

    /**
     * Capture a screenshot asynchronously
     *
     * @param key The key to save the calculated mockup under
     * @param view The view to render
     * @param force If true, override screenshot replace age setting.
     * @param needsMeasure If true, screenshot will be generated with measurement
     */
    fun captureScreenshotAsync(key: String, view: View, force: Boolean = false, needsMeasure: Boolean = false): Completable {
        return BackgroundRunner.runAsync { captureScreenshot(key, view, force, needsMeasure) }
    }
}
