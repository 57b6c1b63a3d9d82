/*
 * Drives the scanner screens under Robolectric against the backend rule. Signing in writes a
 * session straight into SessionStorage; screens are then opened, tapped and settled through the
 * Screens helper, and dialogs are read and tapped through the latest ShadowDialog. One test checks
 * that a loan chooser left open during a rotation is gone afterwards and can be asked for again.
 * The other takes a camera picture through edge finding, cropping, a black-and-white filter,
 * review, a rotated back dialog, upload and the drafts list. Each step settles on a visible text
 * or screen before the next tap, so every tap lands on the screen the previous step produced.
 */
package com.ralmetia.scanner.controllers

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import com.ralmetia.scanner.views.CropImageView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppBackend
import start.Screens
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScannerJobTest {

    /**
     * Each test gets its own rule instance; tests replace an answer by key in answers and read
     * what the app sent with sent(path).
     */
    @get:Rule
    val backend = AppBackend()

    private val screens = Screens()

    /**
     * Flattens a view tree depth-first, the view itself first, so a text can be searched for
     * anywhere below a dialog's decor view.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Taps the row of the dialog on top that shows [text]. */
    private fun tapInDialog(text: String) {
        // If no TextView shows exactly this text, first throws NoSuchElementException and the test
        // stops here.
        var view = views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is TextView && it.text.toString() == text }
        // A row's label is often not the view that takes the click, so the loop climbs parents
        // until it reaches a clickable one.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        screens.settle()
    }

    /** Bella signed in, with the scanner and the camera allowed. */
    private fun signInBella(app: Application) {
        // Camera permission is granted before any screen opens, so the camera step needs no
        // permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // session_last_updated is stamped with the current time, not a fixed value, so the session
        // is as new as the test run.
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "contact_id" to "101", "has_loan_object" to "true", "user_has_scanner" to "true",
            "session_last_updated" to System.currentTimeMillis().toString()))
    }

    @Test
    fun aLoanChooserLeftOpenOverARotationClosesAndIsAskedForAgain() {
        val app = RuntimeEnvironment.getApplication()
        signInBella(app)
        // a second loan, on Elm Street
        val answer = JSONObject(File("stubs/backend/seed/graphql/LoansForUser.json").readText())
        val loans = answer.getJSONObject("data").getJSONObject("loansForUser").getJSONArray("loans")
        // The first loan is copied through a toString round trip so the original stays untouched;
        // only id, loan_guid and the property change, which gives the chooser two loans to tell
        // apart.
        loans.put(JSONObject(loans.getJSONObject(0).toString()).put("id", "8").put("loan_guid", "L2")
            .put("loan_property", JSONObject("""{"__typename":"LoanProperty","street":"14 Elm Street"}""")))
        // The edited seed replaces the LoansForUser answer for this test only.
        backend.answers["LoansForUser"] = answer.toString()
        // Yields the latest dialog's texts only while it is showing and an empty list otherwise,
        // so a dismissed chooser reads as empty, not as stale texts.
        val dialog = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { screens.texts(it.window!!.decorView) }.orEmpty() }

        screens.open(Intent(app, ScannerMain::class.java))
        screens.tap("Take a picture")
        screens.settle(until = { dialog().any { "Elm Street" in it } })
        screens.recreate()
        // After the rotation no dialog may be showing at all.
        assertEquals(emptyList<String>(), dialog())

        // The same button must ask again after the rotation; picking the second loan then has to
        // lead to a folder list that includes Income.
        screens.tap("Take a picture")
        screens.settle(until = { dialog().any { "Elm Street" in it } })
        tapInDialog(dialog().first { "Elm Street" in it })
        screens.settle(until = { "Income" in dialog() })
    }

    @Test
    fun pagePhotographedIsFoundCroppedFilteredReviewedSentAndKeptAmongTheDrafts() {
        val app = RuntimeEnvironment.getApplication()
        signInBella(app)
        // This answer is keyed by path alone, while the share tests key the same path as GET plus
        // path.
        backend.answers["/app_api/v1/profile.json"] = """{"guid":"s-lars","contact_type":"servicer","first_name":"Lars",
            "last_name":"Olsen","company_name":"Acme Lending","nmls":"12345"}"""

        // the scan tab; the borrower picks the folder of her loan (seed: loan 1's folders), then black and white
        screens.open(Intent(app, ScannerMain::class.java))
        screens.tap("Take a picture")
        screens.settle(until = { "Income" in screens.texts(ShadowDialog.getLatestDialog().window!!.decorView) })
        // drop(1) skips the dialog's first text, and take(3) checks the three folders and their
        // order.
        assertEquals(listOf("Assets", "Income", "Other"), screens.texts(ShadowDialog.getLatestDialog().window!!.decorView).drop(1).take(3))
        tapInDialog("Income")
        tapInDialog("Black and white")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        screens.settle()
        screens.tap("Got it")

        // the camera (stand-in: a photo of a page on a desk) shows its preview; the shutter takes the picture
        val camera = screens.top
        // Robolectric's fake surfaces never report creation on their own, so each preview's
        // callbacks are fired by hand with a 720 by 1280 RGBA surface; without this the camera has
        // no surface to draw on.
        views(camera.findViewById(R.id.camera_container)).filterIsInstance<SurfaceView>().forEach { preview ->
            val holder = shadowOf(preview).fakeSurfaceHolder
            holder.callbacks.forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, PixelFormat.RGBA_8888, 720, 1280) }
        }
        camera.findViewById<View>(R.id.camera_capture_button).performClick()
        screens.settle()

        // the page's edges are found: the crop handles sit on its corners (the photo's page, scaled to 2048 rows)
        val handles = screens.top.findViewById<CropImageView>(R.id.cropImageView).cropHandles
        // Expected corners in handle order: upper-left (281, 230), upper-right (1280, 307),
        // lower-right (1229, 1792), lower-left (230, 1741); each coordinate may be off by up to 15
        // pixels.
        val corners = listOf(281 to 230, 1280 to 307, 1229 to 1792, 230 to 1741)
        corners.forEachIndexed { i, (x, y) ->
            assertEquals(x.toFloat(), handles[i].x, 15f)
            assertEquals(y.toFloat(), handles[i].y, 15f)
        }
        screens.tap("Crop")

        // the review shows the cropped page in black and white
        val review = screens.top
        val page = (review.findViewById<ImageView>(R.id.zoomedImage).drawable as BitmapDrawable).bitmap
        // getPixels fills the array row after row with a stride of the width, so every pixel of
        // the page gets checked.
        val pixels = IntArray(page.width * page.height).also { page.getPixels(it, 0, page.width, 0, 0, page.width, page.height) }
        // Grey means red, green and blue are equal in every pixel; the next check also needs dark
        // pixels (red under 50) and light ones (over 200), so an all-black or all-white page
        // fails.
        assertTrue(pixels.all { Color.red(it) == Color.green(it) && Color.green(it) == Color.blue(it) })
        assertTrue(pixels.any { Color.red(it) < 50 } && pixels.any { Color.red(it) > 200 })
        review.findViewById<View>(R.id.closeZoomButton).performClick()
        screens.settle()
        // With the zoom closed, the review shows exactly these three texts in this order.
        assertEquals(listOf("1 PAGES", "Next", "Black and white"), screens.texts())

        // back: the way-back choice, still open after a rotation, crops the same page again
        review.findViewById<View>(R.id.backButton).performClick()
        // The back dialog must be showing before the rotation, so the test proves it survives
        // recreate and can still be tapped.
        screens.settle(until = { ShadowDialog.getLatestDialog()?.isShowing == true })
        screens.recreate()
        tapInDialog("Crop again")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        screens.settle(until = { screens.top is CropActivity })
        screens.settle()
        val again = screens.top.findViewById<CropImageView>(R.id.cropImageView).cropHandles
        // The handles must come back to the same corners within 15 pixels after cropping again.
        corners.forEachIndexed { i, (x, y) ->
            assertEquals(x.toFloat(), again[i].x, 15f)
            assertEquals(y.toFloat(), again[i].y, 15f)
        }
        screens.back()

        // sent to the folder chosen, the page as its content
        screens.tap("Next")
        screens.tap("Send")
        screens.settle(until = { "Your document was sent." in screens.texts() })
        // single() also asserts that exactly one upload was sent.
        val upload = backend.sent("/api/v1/loan_docs/upload").single().body
        // The multipart body must name the folder_guid field, carry the value F1 and include a
        // file part.
        assertTrue(upload.contains("name=\"folder_guid\"") && upload.contains("F1") && upload.contains("filename=\""))
        screens.tap("OK")

        // the document stays in the drafts and sent list
        screens.tap("Drafts and sent")
        // The texts serve as the failure message, so a failure shows what the list held.
        assertTrue(screens.texts().toString(), "Income" in screens.texts())
    }
}
