/*
 * Bottom sheet that lets the user open one of two documents, the payroll or the paystub,
 * identified by guid. show() stores both guids in the arguments; bindContent runs on each resume,
 * reads them back and wires a tap on each group to the parent VoieHostFragment's loadPdf before
 * dismissing.
 */
package voie

import aa.ViewIds
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageButton
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.di.AppComponent
import app.util.setOnClickListeners
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.AppResources.R

class VoieViewOrderSheet : SNBottomSheet() {

    /**
     * Throws unless the sheet was added as a child of a VoieHostFragment.
     */
    val host: VoieHostFragment
        get() = (requireParentFragment() as? VoieHostFragment)
            ?: throw IllegalStateException("Fragment created on wrong fragment")

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            payrollDocGuid: String,
            paystubDocGuid: String
        ) {
            val bottomSheet = VoieViewOrderSheet()

            bottomSheet.arguments = bundleOf(
                "PAYROLL_DOC_GUID" to payrollDocGuid,
                "PAYSTUB_DOC_GUID" to paystubDocGuid
            )
            bottomSheet.show(fragmentManager, "VOIE_VIEW_REPORT_BOTTOM_SHEET")
        }
    }

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * The dialog is shown as soon as it is built, and its views are wired afterwards in onResume
     * through bindContent.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(host.getVoieActivity()).apply {
            setContentView(LayoutInflater.from(activity).inflate(R.layout.voie_view_order_bottom_sheet_layout, null))
            show()
        }
    }

    override fun onResume() {
        super.onResume()
        bindContent(false)
    }

    override fun bindContent(refresh: Boolean) {
        val d = dialog ?: return
        // If either guid is missing or is not a String, nothing is wired, not even the close
        // button.
        val payrollDoc = arguments?.get("PAYROLL_DOC_GUID") as? String ?: return
        val paystubDoc = arguments?.get("PAYSTUB_DOC_GUID") as? String ?: return

        d.findViewById<ImageButton>(ViewIds.btnClose).setOnClickListener { dismiss() }

        val payrollDocBtn = d.findViewById<Group>(ViewIds.payroll_group)
        // A tap on either group loads that document through the host and then closes the sheet.
        payrollDocBtn.setOnClickListeners {
            host.loadPdf(payrollDoc)
            dismiss()
        }
        val paystubDocBtn = d.findViewById<Group>(ViewIds.paystub_group)
        paystubDocBtn.setOnClickListeners {
            host.loadPdf(paystubDoc)
            dismiss()
        }
    }
}
