/*
 * Builds a phone-shaped mockup of the contact share screen in code. Four frame bitmaps are scaled
 * by one common factor to fit the screen width and stacked as a top piece, a row of left piece,
 * content and right piece, then a bottom piece. The content is an inflated share layout whose two
 * profile slots are filled from the current profile and the partner view model. createMockupViews
 * loads the current profile and maps it into a ContactScreen. The scale field is written during
 * each build and read by scaledWidth and scaledHeight, so those helpers give frame sizes only
 * after the factor is set.
 */
package com.ralmetia.contacts.controllers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import app.base2.BaseViewFragment
import app.contact.ProfileRepository
import app.contacts.PartnerViewModel
import app.contacts3.ContactScreen
import app.contacts3.Profile
import app.documents.PicassoUtils
import app.documents.ScreenshotManager
import app.util.applyColorFilter
import app.util.lazyFragmentDrawable
import app.util.lazyResourceColor
import androidx.core.graphics.BlendModeCompat

import ids.ViewIds
import javax.inject.Inject

import com.ralmetia.contacts.views.ProfileViewMockup
import com.ralmetia.loans.client.app.R

abstract class BaseMockupFragment : BaseViewFragment() {

    @Inject
    lateinit var profileProvider: ProfileRepository

    @Inject
    lateinit var picassoUtils: PicassoUtils

    @Inject
    lateinit var screenshotUtils: ScreenshotManager

    val profileViewModel: PartnerViewModel by activityViewModels()

    /**
     * Screen pixels per pixel of frame art, stays 0 until a mockup is built. Every frame piece is
     * sized with this one factor so the pieces keep their proportions to each other.
     */
    private var scale = 0f

    /**
     * The four frame pieces are cast to BitmapDrawable further down, so these resources have to
     * resolve to bitmap drawables or the casts throw.
     */
    private val frameTopDrawable by lazyFragmentDrawable(R.drawable.android_frame_top)
    private val frameLeftDrawable by lazyFragmentDrawable(R.drawable.android_frame_left)
    private val frameRightDrawable by lazyFragmentDrawable(R.drawable.android_frame_right)
    private val frameBottomDrawable by lazyFragmentDrawable(R.drawable.android_frame_bottom)

    private val mainFgColor by lazyResourceColor(R.color.main_fg)
    /**
     * Tint for the arrow on each partner line.
     */
    private val theme by lazyResourceColor(R.color.theme_color)
    private val lighterGrayColor by lazyResourceColor(R.color.lightergray)

    abstract fun onMockupReady()

    /**
     * The default argument is read from the view model on each call, so omitting it picks the
     * partner-first layout only when isPartnerComplete returns true. The view is built inside map,
     * once loadCurrentProfile yields the profile.
     */
    fun createMockupViews(showPartnerFirst: Boolean = profileViewModel.isPartnerComplete()) =
        profileProvider.loadCurrentProfile(false).map { profile -> createMockupViews(showPartnerFirst, profile) }

    private fun createMockupViews(showPartnerFirst: Boolean, me: Profile): ContactScreen {

        // Real metrics include system bars. API level R and newer reads the activity's display,
        // older levels use the deprecated defaultDisplay. With no activity attached,
        // displayMetrics keeps a width of 0.
        val displayMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.display?.getRealMetrics(displayMetrics)
        } else {
            @Suppress("DEPRECATION")
            activity?.windowManager?.defaultDisplay?.getRealMetrics(displayMetrics)
        }
        val screenWidth = displayMetrics.widthPixels
        // cornerWidth is in pixels. Example: a 1080 px screen with 24 px spacing and a 1000 px
        // wide top piece gives a scale of (1080 - 48) / 1000 = 1.032.
        val cornerWidth = resources.getDimension(R.dimen.element_spacing_large)

        // Scale the phone frame so it spans the screen width minus the spacing on both sides
        scale = (screenWidth - 2 * cornerWidth) / frameTopDrawable!!.intrinsicWidth

        // Create the landing view
        val landingView = LinearLayout(context)
        // The vertical root holds, in order, the top piece, the row of side pieces and content,
        // and the bottom piece.
        val landingParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        landingView.orientation = LinearLayout.VERTICAL
        landingView.layoutParams = landingParams

        val topImageDrawable = frameTopDrawable as BitmapDrawable
        val originalTopImage = topImageDrawable.bitmap
        // createScaledBitmap makes a new bitmap at the scaled size, and filtering is on to smooth
        // the resize.
        val scaledTopImage = Bitmap.createScaledBitmap(
            originalTopImage,
            scaledWidth(frameTopDrawable),
            scaledHeight(frameTopDrawable),
            true
        )
        val scaledTopImageDrawable = BitmapDrawable(resources, scaledTopImage)

        val topImage = ImageView(context)
        val topImageParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        topImage.setImageDrawable(scaledTopImageDrawable)
        topImage.layoutParams = topImageParams
        topImage.id = View.generateViewId()
        landingView.addView(topImage)

        // The horizontal row holds the left piece, the content area and the right piece, added in
        // that order.
        val screensView = LinearLayout(context)
        val screensViewParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        screensView.orientation = LinearLayout.HORIZONTAL
        screensView.layoutParams = screensViewParams
        landingView.addView(screensView)

        val leftImageDrawable = frameLeftDrawable as BitmapDrawable
        val originalLeftImage = leftImageDrawable.bitmap
        val scaledLeftImage = Bitmap.createScaledBitmap(
            originalLeftImage,
            scaledWidth(frameLeftDrawable),
            scaledHeight(frameLeftDrawable),
            true
        )
        val scaledLeftImageDrawable = BitmapDrawable(resources, scaledLeftImage)
        val leftImage = ImageView(context)
        val leftImageParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        leftImageParams.addRule(RelativeLayout.BELOW, topImage.id)
        leftImage.setImageDrawable(scaledLeftImageDrawable)
        leftImage.layoutParams = leftImageParams
        leftImage.id = View.generateViewId()
        screensView.addView(leftImage)

        // Space between frame_left and frame_right
        val middleView = FrameLayout(requireContext())
        // The content width is what the top piece leaves after both side pieces, so the row
        // matches the top's width. Example: 1032 - 62 - 62 = 908 px. Its height equals the left
        // piece's height. Each width is truncated on its own, so the sum can be off by a pixel.
        val middleViewParams = ViewGroup.LayoutParams(
            scaledWidth(frameTopDrawable) - scaledWidth(frameLeftDrawable) - scaledWidth(frameRightDrawable),
            scaledHeight(frameLeftDrawable)
        )
        middleView.layoutParams = middleViewParams
        screensView.addView(middleView)

        val li = LayoutInflater.from(context)

        // With a null root, the root-level layout attributes of share_mockup are not applied, and
        // middleView supplies default params when the view is added.
        val shareMockup = li.inflate(R.layout.share_mockup, null)
        middleView.addView(shareMockup)

        val logo = shareMockup.findViewById(ViewIds.logo_image) as ImageView
        val photo: ImageView
        val name: TextView
        // Partner first: the partner goes in the primary slot. The logo and photo come from files
        // picked in the view model when present. Without a logo file, the logo loads from the
        // profile's URL with top_img as a placeholder.
        if (showPartnerFirst) {
            val logoFile = profileViewModel.attachmentFile
            if (logoFile != null) {
                logo.setImageBitmap(BitmapFactory.decodeFile(logoFile.absolutePath))
            } else {
                picassoUtils.load(me.logoUrl).placeholder(R.drawable.top_img).into(logo)
            }
            val photoFile = profileViewModel.photoFile
            // Without a local photo file, null is passed on to bindToProfile.
            val photoBitmap = if (photoFile != null) {
                BitmapFactory.decodeFile(photoFile.absolutePath)
            } else {
                null
            }
            val partnerView = shareMockup.findViewById(ViewIds.primary_profile_view) as ProfileViewMockup
            partnerView.bindToProfile(profileViewModel.partner, photoBitmap)

            val profileView = shareMockup.findViewById(ViewIds.secondary_profile_view) as ProfileViewMockup
            profileView.bindToProfile(me)
            // In both branches, name and photo come from the partner's view, whichever slot it
            // occupies.
            name = partnerView.findViewById(ViewIds.profile_title_line_1)
            photo = partnerView.findViewById(ViewIds.profile_photo)
        } else {
            // Own profile first: the logo loads from the profile's URL without a placeholder, and
            // the partner takes the secondary slot.
            picassoUtils.load(me.logoUrl).into(logo)
            val profileView = shareMockup.findViewById(ViewIds.primary_profile_view) as ProfileViewMockup
            profileView.bindToProfile(me)

            val partnerView = shareMockup.findViewById(ViewIds.secondary_profile_view) as ProfileViewMockup
            partnerView.bindToProfile(profileViewModel.partner)
            name = partnerView.findViewById(ViewIds.profile_title_line_1)
            photo = partnerView.findViewById(ViewIds.profile_photo)
        }

        val rightImageDrawable = frameRightDrawable as BitmapDrawable
        val originalRightImage = rightImageDrawable.bitmap
        val scaledRightImage = Bitmap.createScaledBitmap(
            originalRightImage,
            scaledWidth(frameRightDrawable),
            scaledHeight(frameRightDrawable),
            true
        )
        val scaledRightImageDrawable = BitmapDrawable(resources, scaledRightImage)
        val rightImage = ImageView(context)
        val rightImageParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        rightImageParams.addRule(RelativeLayout.BELOW, topImage.id)
        rightImageParams.addRule(RelativeLayout.ALIGN_RIGHT, topImage.id)
        rightImage.setImageDrawable(scaledRightImageDrawable)
        rightImage.layoutParams = rightImageParams
        rightImage.id = View.generateViewId()
        screensView.addView(rightImage)

        val bottomImageDrawable = frameBottomDrawable as BitmapDrawable
        val originalBottomImage = bottomImageDrawable.bitmap
        val scaledBottomImage = Bitmap.createScaledBitmap(
            originalBottomImage,
            scaledWidth(frameBottomDrawable),
            scaledHeight(frameBottomDrawable),
            true
        )
        val scaledBottomImageDrawable = BitmapDrawable(resources, scaledBottomImage)
        val bottomImage = ImageView(context)
        val bottomImageParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        bottomImageParams.addRule(RelativeLayout.BELOW, leftImage.id)
        bottomImage.setImageDrawable(scaledBottomImageDrawable)
        bottomImage.layoutParams = bottomImageParams
        bottomImage.id = View.generateViewId()
        landingView.addView(bottomImage)

        // Add partners
        for (partner in profileViewModel.partners) {
            // Passing link_lines as the parent with attach false makes the inflater produce
            // LinearLayout.LayoutParams, which the cast below relies on. The line is added by hand
            // afterwards.
            val view = li.inflate(R.layout.home_screen_line_mockup, shareMockup.findViewById<LinearLayout>(ViewIds.link_lines), false)

            val rightArrow = view.findViewById(R.id.rightarrow) as ImageView
            // The arrow's drawable is tinted with the theme colour using SRC_ATOP.
            rightArrow.drawable.applyColorFilter(theme, BlendModeCompat.SRC_ATOP)
            val nameLine = view.findViewById(R.id.linkNameLine) as TextView
            nameLine.text = partner.name
            val params = view.layoutParams as LinearLayout.LayoutParams
            val spacing = resources.getDimension(R.dimen.element_spacing_small).toInt()
            // Only a top margin is set, so the lines stack with small spacing and no side or
            // bottom gaps.
            params.setMargins(0, spacing, 0, 0)
            view.layoutParams = params
            shareMockup.findViewById<LinearLayout>(ViewIds.link_lines).addView(view)
        }

        // The root view, the partner's photo, the logo and the partner's name are returned
        // together.
        return ContactScreen(landingView, photo, logo, name)
    }

    /**
     * Returns -1 for a missing drawable and truncates toward zero. Example: a height of 120 at
     * scale 1.032 gives 123.84, which becomes 123. While scale is still 0 the result is 0.
     */
    private fun scaledHeight(drawable: Drawable?): Int {
        if (drawable == null) return -1
        return (drawable.intrinsicHeight * scale).toInt()
    }

    /**
     * Same rule as scaledHeight, applied to the intrinsic width.
     */
    private fun scaledWidth(drawable: Drawable?): Int {
        if (drawable == null) return -1
        return (drawable.intrinsicWidth * scale).toInt()
    }
}
