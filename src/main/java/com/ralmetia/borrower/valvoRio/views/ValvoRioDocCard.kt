/*
 * Renders one document entry of a folder as a card. setUpData binds the title, subtitle, tinted
 * icons and action icon from a FolderItem.DocumentItem and makes the card clickable. cardObserver
 * then restyles the card as the document's status moves through submitting, submitted or failed.
 * Clicks go to openDocument, which passes the document to the hosting ValvoRioActivity. setUpData
 * must run before the observer or updateClickState fires, because they read the lateinit document,
 * and the four colors resolved at construction are shared by the status renderers.
 */
package com.ralmetia.borrower.valvoRio.views

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import app.databinding.ValvoRioDocumentCardBinding
import app.util.setGone
import app.util.setVisible
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioActivity
import com.ralmetia.loans.client.AppResources.R
import portal.FolderItem
import portal.FolderItem.DocumentItem.DocumentStatus.FAILED
import portal.FolderItem.DocumentItem.DocumentStatus.SUBMITTED
import portal.FolderItem.DocumentItem.DocumentStatus.SUBMITTING

class ValvoRioDocCard(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Set only by setUpData. The show methods, updateClickState and openDocument all read it, so
     * calling them first throws UninitializedPropertyAccessException.
     */
    lateinit var document: FolderItem.DocumentItem
    private lateinit var binding: ValvoRioDocumentCardBinding
    /**
     * Resolved once in init; failedColor is taken from the warning color resource.
     */
    var successColor: Int = 0
    var cautionColor: Int = 0
    var accentColor: Int = 0
    var failedColor: Int = 0

    /**
     * Statuses other than the three handled here leave the card as it is.
     */
    val cardObserver = Observer<FolderItem.DocumentItem.DocumentStatus> {
        when (it) {
            SUBMITTING -> showSubmitting()
            SUBMITTED -> showSubmitted()
            FAILED -> showFailed()
            else -> {
                // ignore others
            }
        }
    }

    init {
        initColors()
        // Inflated with attachToParent true, so the layout's views become children of this card.
        binding = ValvoRioDocumentCardBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun initColors() {
        // getColor with a theme argument exists only from API 23 (M); older devices use the
        // single-argument overload.
        successColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(R.color.sn_color_success, null)
        } else {
            context.resources.getColor(R.color.sn_color_success)
        }

        accentColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(R.color.sn_color_accent, null)
        } else {
            context.resources.getColor(R.color.sn_color_accent)
        }

        failedColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(R.color.sn_color_warning, null)
        } else {
            context.resources.getColor(R.color.sn_color_warning)
        }

        cautionColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(R.color.sn_color_caution, null)
        } else {
            context.resources.getColor(R.color.sn_color_caution)
        }
    }


    /**
     * Disabling replaces the listener with an empty one rather than removing it, so the card still
     * takes clicks but does nothing.
     */
    private fun setUpClick(enabled: Boolean) {
        if (enabled) {
            binding.root.setOnClickListener {
                openDocument()
            }
        } else {
            binding.root.setOnClickListener {
                // do nothing
            }
        }
    }

    /**
     * Works only when the view's context is the activity itself; under any other context, such as
     * a wrapper, the click is dropped.
     */
    fun openDocument() {
        if (context is ValvoRioActivity) {
            (context as ValvoRioActivity).onDocumentItemClicked(document)
        }
    }

    fun updateClickState(enabled: Boolean) {
        // A submitted document stays locked, because showSubmitted already disabled its click and
        // dimmed the action icon, so enable requests are ignored for it.
        if (document.status.value != SUBMITTED) {
            setUpClick(enabled)
            binding.actionIcon.alpha = if (enabled) 1f else 0.25f
        }
    }

    fun showSubmitted() {
        setUpClick(false)
        binding.actionIcon.alpha = 0.25f
        // Colors, subtitle and bars change only when the document has a submission; otherwise only
        // the click state and action-icon alpha change.
        if (document.submission != null) {
            binding.documentIconBackground.setColorFilter(successColor)
            binding.documentIcon.drawable?.setTint(successColor)
            binding.documentSubtitle.text = resources.getString(R.string.submitted)
            binding.documentSubtitle.setTextColor(successColor)
            binding.horizontalProgressBar.setGone()
            binding.successBar.setVisible()
        }
    }

    fun showSubmitting() {
        setUpClick(false)
        binding.actionIcon.alpha = 0.25f
        if (document.submission != null) {
            binding.documentSubtitle.text = resources.getString(R.string.submitting)
            binding.documentSubtitle.setTextColor(cautionColor)
            binding.horizontalProgressBar.setVisible()
            binding.successBar.setGone()
        }
    }

    fun showFailed() {
        // Unlike the other two states, a failed document becomes clickable again with a fully
        // opaque action icon.
        setUpClick(true)
        binding.actionIcon.alpha = 1f
        if (document.submission != null) {
            binding.documentIconBackground.setColorFilter(failedColor)
            binding.documentIcon.drawable?.setTint(failedColor)
            binding.documentSubtitle.text = resources.getString(R.string.failed)
            binding.documentSubtitle.setTextColor(failedColor)
            binding.horizontalProgressBar.setGone()
            binding.successBar.setGone()
        }
    }

    fun setUpData(valvoRioItem: FolderItem.DocumentItem) {
        this.document = valvoRioItem
        // Color.parseColor throws IllegalArgumentException when the color string is not in a form
        // it accepts, such as "#RRGGBB".
        val backgroundColor = Color.parseColor(valvoRioItem.color)
        // Hyphens become underscores to form a drawable name, for example "file-text" becomes
        // file_text. An unknown name, or a null icon, gives 0, and the image is then left empty.
        val resourceId = valvoRioItem.icon?.let {
            context.resources.getIdentifier(
                it.replace('-', '_'), "drawable",
                context.packageName
            )
        } ?: 0
        // mutate() keeps this tint and alpha from reaching other users of circle_filled; alpha 25
        // of 255 makes the circle about 10% opaque.
        val backgroundIcon = context.resources.getDrawable(R.drawable.circle_filled, null).mutate()
        backgroundIcon.setTint(backgroundColor)
        backgroundIcon.alpha = 25
        binding.documentIconBackground.setImageDrawable(backgroundIcon)
        binding.documentIcon.setImageDrawable(
            if (resourceId == 0) null else context.resources.getDrawable(
                resourceId,
                null
            ).mutate().apply { setTint(backgroundColor) })
        binding.documentTitle.text = valvoRioItem.title
        // The show methods overwrite this subtitle with a status string once the observer fires.
        binding.documentSubtitle.text = valvoRioItem.subtitle
        val actionId = valvoRioItem.actionIcon?.let {
            context.resources.getIdentifier(
                it.replace('-', '_'), "drawable",
                context.packageName
            )
        } ?: 0

        // The action icon is not tinted, unlike the document icon.
        binding.actionIcon.setImageDrawable(if (actionId == 0) null else context.resources.getDrawable(actionId, null))
        // Every freshly bound card starts clickable, whatever its status, until the observer or
        // updateClickState changes it.
        setUpClick(true)
    }

}
