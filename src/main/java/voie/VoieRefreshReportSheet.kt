/*
 * Bottom sheet offering follow-up actions for a borrower: dial or text their phone, open chat, or
 * request a refreshed report for the newest order. The companion show() packs the orders, name and
 * phone into arguments, and bindContent reads them back each time the sheet resumes, showing or
 * hiding each row from the phone's presence and two feature flags. Each action dismisses the sheet
 * afterwards, and most of them go through the parent VoieHostFragment, so the sheet has to be
 * added as a child of that fragment.
 */
package voie

import aa.ViewIds
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.chat.ChatUtils
import app.core.UserPermissions
import app.di.AppComponent
import app.util.DateFormat
import app.util.setGone
import app.util.setVisible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.verification.models.VOIEOrder
import javax.inject.Inject

class VoieRefreshReportSheet : SNBottomSheet() {

    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var chatUtils: ChatUtils

    /**
     * Resolved on every access; it throws if the parent fragment is not a VoieHostFragment, and
     * requireParentFragment also throws when there is no parent at all.
     */
    val host: VoieHostFragment
        get() = (requireParentFragment() as? VoieHostFragment)
            ?: throw IllegalStateException("Fragment created on wrong fragment")

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            orders: List<VOIEOrder>,
            borrowerName: String?,
            borrowerPhone: String?
        ) {
            val ordersList = ArrayList<VOIEOrder>().apply { addAll(orders) }
            val bottomSheet = VoieRefreshReportSheet()

            bottomSheet.arguments = bundleOf(
                "VOIE_ORDERS" to ordersList,
                "VOIE_BORROWER_NAME" to borrowerName,
                "VOIE_BORROWER_PHONE" to borrowerPhone
            )
            bottomSheet.show(fragmentManager, "VOIE_REFRESH_REPORT_BOTTOM_SHEET")
        }
    }

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Builds the dialog on the host's activity and shows it at once; the rows are bound later in
     * onResume, because bindContent returns early while dialog is still null.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(host.getVoieActivity()).apply {
            setContentView(LayoutInflater.from(host.getVoieActivity()).inflate(R.layout.voie_report_refresh_bottom_sheet_layout, null))
            show()
        }
    }

    override fun onResume() {
        super.onResume()
        bindContent(false)
    }

    override fun bindContent(refresh: Boolean) {
        val d = dialog ?: return

        val borrowerName = arguments?.getString("VOIE_BORROWER_NAME")
        val borrowerPhone = arguments?.getString("VOIE_BORROWER_PHONE")
        val orders = arguments?.getParcelableArrayList<VOIEOrder>("VOIE_ORDERS") ?: emptyList()
        // OrderComparator compares updatedAt in reverse, so the first element is the newest order
        // and orders with a null updatedAt sort last; an empty list gives null here.
        val latestOrder = orders.sortedWith(OrderComparator()).firstOrNull()

        d.findViewById<ImageButton>(ViewIds.btnClose).setOnClickListener {
            d.dismiss()
        }

        // With no phone, both the call and SMS rows and their two dividers are hidden;
        // borrowerName is only used in the call title, defaulting to "borrower".
        if (borrowerPhone == null) {
            d.findViewById<LinearLayout>(ViewIds.row_call_directly).setGone()
            d.findViewById<LinearLayout>(ViewIds.row_send_sms).setGone()
            d.findViewById<View>(ViewIds.divider_call_directly).setGone()
            d.findViewById<View>(ViewIds.divider_chat).setGone()
        } else {
            d.findViewById<LinearLayout>(ViewIds.row_call_directly).setVisible()
            d.findViewById<TextView>(ViewIds.tv_call_title).text = getString(R.string.voie_call_borrower, borrowerName ?: "borrower")
            d.findViewById<TextView>(ViewIds.tv_call_phone).text = borrowerPhone
            d.findViewById<LinearLayout>(ViewIds.row_call_directly).setOnClickListener {
                // ACTION_DIAL only opens the dialer with the number filled in, and ACTION_SENDTO
                // with an smsto URI only opens a messaging app addressed to it; neither places a
                // call or sends a message.
                val callIntent = Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:$borrowerPhone")
                }
                host.startActivity(callIntent)
                d.dismiss()
            }
            d.findViewById<View>(ViewIds.divider_call_directly).setVisible()
            d.findViewById<View>(ViewIds.divider_chat).setVisible()
            d.findViewById<LinearLayout>(ViewIds.row_send_sms).setVisible()
            d.findViewById<TextView>(ViewIds.tv_sms_phone).text = borrowerPhone
            d.findViewById<LinearLayout>(ViewIds.row_send_sms).setOnClickListener {
                val smsIntent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("smsto:${Uri.encode(borrowerPhone)}")
                }
                host.startActivity(smsIntent)
                d.dismiss()
            }
        }

        // The chat row and divider_refresh follow the chatEnabled flag; unlike the phone rows, the
        // chat intent is started from the sheet itself rather than through the host.
        if (userPermissions.isFeatureEnabled("chatEnabled")) {
            d.findViewById<LinearLayout>(ViewIds.row_open_chat).setVisible()
            d.findViewById<View>(ViewIds.divider_refresh).setVisible()
            d.findViewById<LinearLayout>(ViewIds.row_open_chat).setOnClickListener {
                startActivity(Intent(host.getVoieActivity(), ChatActivity::class.java))
                d.dismiss()
            }
        } else {
            d.findViewById<LinearLayout>(ViewIds.row_open_chat).setGone()
            d.findViewById<View>(ViewIds.divider_refresh).setGone()
        }

        // The refresh row needs three things: a latest order, the voa_refresh_enabled flag, and at
        // least one approved order anywhere in the list. For example, with two orders where only
        // the older one is approved, the row shows and refreshes the newer one.
        if (latestOrder != null && userPermissions.isFeatureEnabled("voa_refresh_enabled") && orders.any { it.reportApproved }) {
            d.findViewById<LinearLayout>(ViewIds.row_refresh_report).setVisible()
            d.findViewById<LinearLayout>(ViewIds.row_refresh_report).setOnClickListener {
                // Hands the host the newest order's updatedAt, formatted by DateFormat, together
                // with its guid.
                host.openConfirmRefresh(DateFormat.formatDate(latestOrder.updatedAt), latestOrder.guid)
                d.dismiss()
            }
        } else {
            d.findViewById<LinearLayout>(ViewIds.row_refresh_report).setGone()
        }
    }
}
