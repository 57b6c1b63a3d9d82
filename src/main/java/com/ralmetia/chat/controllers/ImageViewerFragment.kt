/*
 * Shows one image full screen in a zoomable TouchImageView, loaded either from a content Uri or
 * from a redirect URL. The factory methods pack the source into arguments together with whether
 * the host's contact entry layout was visible at that moment, which becomes isShowChipsOnBack. On
 * view creation the host's user list, chat header and contact entry are hidden after a
 * postDelayed2 step, and each source found in the arguments starts a Picasso load into this view.
 * The redirect path hides the chat container behind the progress layout until Picasso reports
 * back.
 */
package com.ralmetia.chat.controllers

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import app.di.AppComponent
import ids.ViewIds
import app.documents.PicassoUtils
import app.util.fadeIn
import app.util.fadeOut
import app.util.postDelayed2
import app.util.setGone

import com.ortiz.touchview.TouchImageView
import com.ralmetia.loans.client.app.R

import javax.inject.Inject

class ImageViewerFragment : AbstractChatFragment() {

    /**
     * Stays false until onViewCreated reads the show_chips_on_back argument.
     */
    var isShowChipsOnBack: Boolean = false
        private set

    @Inject
    lateinit var picasso: PicassoUtils

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root view is the TouchImageView itself, which is why onViewCreated can cast view to
        // ImageView as the Picasso target.
        return TouchImageView(requireContext()).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.sn_color_white))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getChatActivity()?.let { activity ->
            activity.postDelayed2 {
                activity.findViewById<RecyclerView>(ViewIds.userList).fadeOut()
                activity.findViewById<ImageView>(ViewIds.chevronImage).setImageResource(R.drawable.sn_icon_chevron_down_small)
                activity.findViewById<LinearLayout>(ViewIds.chatHeaderLayout).setGone()
                activity.findViewById<LinearLayout>(ViewIds.contact_entry_layout).setGone()
            }
        }

        arguments?.getParcelable<Uri>("uri")?.let { uri ->
            picasso
                .load(uri.toString())
                .into(view as ImageView)
        }

        // Picks up the argument put in by newInstanceWithRedirect.
        arguments?.getString("redirect_url")?.let { url ->
            // Show the progress layout until the redirected image has loaded
            getChatActivity()?.apply {
                findViewById<FrameLayout>(ViewIds.chatFragmentContainer).fadeOut()
                findViewById<FrameLayout>(ViewIds.progressLayout).fadeIn()
            }
            picasso.load(url).into(view as ImageView, object : com.squareup.picasso.Callback {
                // An error is handled exactly like success, so the progress layout is always
                // removed and the chat container brought back whether or not the image loads.
                override fun onError(e: Exception) = onSuccess()
                override fun onSuccess() {
                getChatActivity()?.apply {
                    findViewById<FrameLayout>(ViewIds.progressLayout)?.fadeOut()
                    findViewById<FrameLayout>(ViewIds.chatFragmentContainer).fadeIn()
                }
            } })
        }

        // A missing bundle or key compares as null against true, giving false.
        isShowChipsOnBack = arguments?.getBoolean("show_chips_on_back") == true
    }

    companion object {
        fun newInstanceWithRedirect(
            activity: ChatActivity,
            redirectUrl: String,
        ): ImageViewerFragment {
            return ImageViewerFragment().apply {
                arguments = Bundle().apply {
                    putString("redirect_url", redirectUrl)
                    // Captures visibility at creation time, before onViewCreated hides the contact
                    // entry layout, so the value records the state to return to.
                    putBoolean("show_chips_on_back", activity.findViewById<LinearLayout>(ViewIds.contact_entry_layout).isVisible)
                }
            }
        }

        fun newInstanceWithUri(
            activity: ChatActivity,
            uri: Uri,
        ): ImageViewerFragment {
            return ImageViewerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("uri", uri)
                    putBoolean("show_chips_on_back", activity.findViewById<LinearLayout>(ViewIds.contact_entry_layout).isVisible)
                }
            }
        }
    }
}
