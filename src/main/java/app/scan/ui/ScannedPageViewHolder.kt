/*
 * Shows one scanned page as a card in a RecyclerView and passes its menu actions to a
 * ScannedPageListener. The constructor sizes the card from the screen dimensions to a fixed 612 by
 * 792 ratio. It then insets the image by margins proportional to that size and wires up the
 * floating action menu and the page tap. Setting bitmap pushes the image straight to the image
 * view. getVisibleRect and post let callers measure the image on screen and run work on its view,
 * and every callback passes the holder itself to the listener.
 */
package app.scan.ui

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.documents.ColorUtils
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.ralmetia.loans.client.AppResources.R

class ScannedPageViewHolder(
    pageView: View,
    screenWidth: Int,
    screenHeight: Int,
    listener: ScannedPageListener
) : RecyclerView.ViewHolder(pageView) {

    private val imageView: ImageView = pageView.findViewById(R.id.scanned_page_image_view)

    /**
     * Holds the page image; assigning any value, including null, updates the image view at once.
     */
    var bitmap: Bitmap? = null
        set(bitmap) {
            field = bitmap
            imageView.setImageBitmap(bitmap)
        }

    /**
     * Each method receives the holder whose control was used.
     */
    interface ScannedPageListener {

        fun onRotate(scannedPageViewHolder: ScannedPageViewHolder)
        fun onAdjust(scannedPageViewHolder: ScannedPageViewHolder)
        fun onCrop(scannedPageViewHolder: ScannedPageViewHolder)
        fun onRetake(scannedPageViewHolder: ScannedPageViewHolder)
        fun onDelete(scannedPageViewHolder: ScannedPageViewHolder)
        fun onPageSelected(scannedPageViewHolder: ScannedPageViewHolder)
    }

    companion object {

        /**
         * Only the ratio of these two values is used, to size the card.
         */
        private const val INT_WIDTH = 612
        private const val INT_HEIGHT = 792
    }

    init {

        // At 0 the padding terms drop out, so sizes come from the full screen dimensions.
        val screenPadding = 0

        // Fit the page into 80% of the screen while keeping the page aspect ratio
        var viewHeight = ((screenHeight - screenPadding * 1) * 0.8).toInt()
        var viewWidth = (viewHeight * (INT_WIDTH.toDouble() / INT_HEIGHT)).toInt()

        // For a 1000 by 2000 screen, the height rule gives 1600 tall and 1236 wide. Since 1236
        // exceeds 800, the width becomes 800 and the height becomes 800 times 792/612, truncated
        // to 1035.
        if (viewWidth > (screenWidth - screenPadding * 1) * 0.8) {

            viewWidth = ((screenWidth - screenPadding * 1) * 0.8).toInt()
            viewHeight = (viewWidth * (INT_HEIGHT.toDouble() / INT_WIDTH)).toInt()
        }

        // These margins scale with the card, so the image keeps the same relative inset on every
        // screen size.
        val imageWidth = (viewWidth * 0.07764705882352942).toInt()
        val imageHeight = (viewHeight * 0.060000000000000005).toInt()

        pageView.findViewById<CardView>(R.id.page_card_view).run {

            // Changes the existing params and assigns them back so the card picks up the new size.
            layoutParams = layoutParams.apply {
                height = viewHeight
                width = viewWidth
            }
        }

        imageView.run {

            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(imageWidth, imageHeight, imageWidth, imageHeight)
            }
        }

        pageView.findViewById<FloatingActionMenu>(R.id.scanned_page_menu_button).run {

            ColorUtils.setMenuIcons(
                this,
                R.drawable.ic_mode_edit_white_18dp,
                R.drawable.ic_close_white_18dp
            )
            // The menu starts collapsed, without animation.
            close(false)

            // A tap anywhere on the page reports the selection and collapses the menu with
            // animation.
            pageView
                .setOnClickListener { _ ->

                    listener.onPageSelected(this@ScannedPageViewHolder)

                    close(true)
                }

            pageView
                .findViewById<FloatingActionButton>(R.id.rotate_scan)
                .setOnClickListener {

                    // Rotate leaves the menu open, unlike the other actions, which collapse it
                    // before notifying the listener.
                    listener.onRotate(this@ScannedPageViewHolder)
                }

            pageView
                .findViewById<FloatingActionButton>(R.id.adjust_scan)
                .setOnClickListener {

                    close(true)

                    listener.onAdjust(this@ScannedPageViewHolder)
                }

            pageView
                .findViewById<FloatingActionButton>(R.id.crop_scan)
                .setOnClickListener {

                    close(true)

                    listener.onCrop(this@ScannedPageViewHolder)
                }

            pageView
                .findViewById<FloatingActionButton>(R.id.retake_scan)
                .setOnClickListener {

                    close(true)

                    listener.onRetake(this@ScannedPageViewHolder)
                }

            pageView
                .findViewById<FloatingActionButton>(R.id.delete_scan)
                .setOnClickListener {

                    close(true)

                    listener.onDelete(this@ScannedPageViewHolder)
                }
        }
    }

    /**
     * Fills the caller-owned rect with the image view's visible bounds in screen coordinates,
     * overwriting its previous values.
     */
    fun getVisibleRect(rect: Rect) {
        imageView.getGlobalVisibleRect(rect)
    }

    /**
     * Queues runnable on the image view's message queue, so it runs on the UI thread after pending
     * work such as layout.
     */
    fun post(runnable: Runnable) {
        imageView.post(runnable)
    }
}
