/*
 * Adapter helpers, a spacing installer and a binder that fills a holder's compliance footer from a
 * Profile. bindComplianceFooter looks each footer view up by id and skips any the layout lacks
 * through safe calls; link visibility decides the divider, the footerExtras flag picks the logo
 * tint, and logos load asynchronously through picassoUtils into a row that is reset on every bind.
 */
package app.util

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.contacts3.Profile
import app.documents.ColorUtils
import app.documents.PicassoUtils
import app.analytics.LogUtils
import com.ralmetia.loans.client.AppResources.R
import com.squareup.picasso.Callback

fun <T> RecyclerView.Adapter<RecyclerView.ViewHolder>.asListAdapter(): ListAdapter<T, RecyclerView.ViewHolder> {
    // Only the ListAdapter type is checked; T is erased, so a wrong T surfaces later as a
    // ClassCastException where items are read.
    if (this !is ListAdapter<*, *>) {
        throw IllegalStateException("Not a ListAdapter")
    }
    return this as ListAdapter<T, RecyclerView.ViewHolder>
}

fun RecyclerView.ViewHolder.bindComplianceFooter(
    loInfo: Profile,
    picassoUtils: PicassoUtils,
    logUtils: LogUtils,
    footerExtras: Boolean,
    showWatermark: Boolean
) {

    // Cleared when either link is hidden, so the divider shows only when both links are.
    var showDivider = true
    val copyrightView = itemView.findViewById<TextView>(R.id.copyrightView)
    copyrightView?.let {
        val copyright = loInfo.copyright
        if (copyright.isNotEmpty()) {
            it.text = copyright
            it.visibility = View.VISIBLE
        } else {
            it.visibility = View.GONE
        }
    }
    itemView.findViewById<TextView>(R.id.privacy_policy).let {
        // Only an exactly empty URL hides the link; a whitespace-only URL still shows it.
        if (loInfo.privacyPolicyUrl != "") {
            it?.visibility = View.VISIBLE
            // The URL is read from loInfo at click time; it is opened with ACTION_VIEW and then
            // logged as two analytics events.
            it?.setOnClickListener {
                val link = loInfo.privacyPolicyUrl

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(link)
                ContextCompat.startActivity(itemView.context, intent, null)

                val params = mapOf("link" to loInfo.privacyPolicyUrl)
                logUtils.logEventWithParams("privacy_policy", params)
                logUtils.logEvent("LO_privacy_policy_link")
            }
        } else {
            it?.visibility = View.GONE
            showDivider = false
        }
    }
    itemView.findViewById<TextView>(R.id.consumer_access).let {
        // Same pattern as the privacy policy link, with its own event names.
        if (loInfo.consumerAccessUrl != "") {
            it?.visibility = View.VISIBLE
            it?.setOnClickListener {
                val link = loInfo.consumerAccessUrl

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(link)
                ContextCompat.startActivity(itemView.context, intent, null)

                val params = mapOf("link" to loInfo.consumerAccessUrl)
                logUtils.logEventWithParams("consumer_access", params)
                logUtils.logEvent("LO_consumer_access_link")
            }
        } else {
            it?.visibility = View.GONE
            showDivider = false
        }
    }
    itemView.findViewById<View>(R.id.compliance_divider).let {
        it?.visibility = if (showDivider) View.VISIBLE else View.GONE
    }

    val footerFg = R.color.small_text_fg
    val footerExtrasFg = R.color.footer_extras_fg

    // Resolved once per bind and captured by every logo callback as the tint.
    val textColor = ColorUtils.getColor(
        itemView.context,
        if (footerExtras) footerExtrasFg else footerFg
    )
    itemView.findViewById<LinearLayout>(R.id.eh_bottom_row)?.let { logoRow ->
        if (loInfo.logos.isEmpty()) {
            logoRow.visibility = View.GONE
            copyrightView?.gravity = Gravity.CENTER
        } else {
            logoRow.visibility = View.VISIBLE
            // Cleared first because the holder can be rebound; otherwise logos from earlier binds
            // would pile up. Their loads still pending are dropped for the same reason.
            picassoUtils.cancelTag(logoRow)
            logoRow.removeAllViews()
            copyrightView?.gravity = Gravity.CENTER
            for (logo in loInfo.logos) {
                val logoUrl = logo.imageUrl
                val imageView = ImageView(itemView.context)
                // Each ImageView joins the row only in onSuccess, so a failed load leaves nothing
                // behind and logos appear in the order their loads finish, not list order.
                picassoUtils.load(logoUrl).tag(logoRow)
                    .into(imageView, object : Callback {
                        override fun onSuccess() {
                            val params = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            params.gravity = Gravity.CENTER
                            val margin =
                                itemView.resources.getDimensionPixelSize(R.dimen.element_spacing_extra_small)
                            params.marginStart = margin
                            params.marginEnd = margin
                            params.topMargin = margin
                            params.bottomMargin = margin
                            imageView.layoutParams = params
                            imageView.let { image ->
                                image.maxHeight = 45f.dpToRoundedPixels(image.resources)
                                image.scaleType = ImageView.ScaleType.CENTER_CROP
                                image.adjustViewBounds = true
                                image.drawable?.let { colorDrawable ->
                                    colorDrawable.setTint(textColor)
                                    colorDrawable.mutate()
                                }
                            }
                            logoRow.addView(imageView)
                        }

                        // Errors are ignored; that logo is simply absent from the row.
                        override fun onError(e: Exception) {
                        }
                    })
            }
        }
    }

    // A false flag leaves the watermark's visibility untouched rather than hiding it.
    if (showWatermark) {
        val watermark = itemView.findViewById<View>(R.id.sn_watermark)
        watermark?.visibility = View.VISIBLE
    }
}

fun RecyclerView.Adapter<RecyclerView.ViewHolder>?.isAdapterEmpty(): Boolean {
    // A missing adapter counts as empty.
    return this == null || itemCount == 0
}

fun  <T> ListAdapter<T, RecyclerView.ViewHolder>.lastItem(): T {
    return when {
        // An empty adapter throws instead of returning null.
        itemCount == 0 -> throw IllegalStateException("List is empty")
        else -> currentList[currentList.size - 1]
    }
}

fun RecyclerView.addSpacingDecoration() {
    // getDimension returns pixels as a float; toInt truncates, e.g. 12.75 becomes 12.
    val extraSpacingSize = resources.getDimension(R.dimen.element_spacing_small).toInt()
    val spacingDecoration = ListSpacingDecoration(extraSpacingSize)
    // Scans installed decorations so repeated calls add at most one ListSpacingDecoration; the one
    // built above is then discarded.
    for (i in 0 until itemDecorationCount) {
        val itemDecoration = getItemDecorationAt(i)
        if (itemDecoration is ListSpacingDecoration) {
            // Don't add a new spacer.
            return
        }
    }
    addItemDecoration(spacingDecoration)
}
