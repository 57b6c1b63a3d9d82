/*
 * A dialog whose content is a spinner over an initially empty list. The loans source handed to
 * show is subscribed when the dialog is created. Its result either fills the list or closes the
 * dialog with null, and every outcome goes through pick. The fields hold only what show set on
 * this instance.
 */
package app.scan.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.loan.AbstractLoan
import app.util.FolderAdapter
import app.util.composeMain
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable

/**
 * Asks where a document goes: lists the labelled loans once they load and hands the picked one to
 * onPick. With nothing to pick (no loan, or the load failed) it hands null on and closes.
 */
class DestinationPicker : DialogFragment() {

    private var titleRes: Int = 0
    private var message: String? = null
    /**
     * Empty by default, which defaultIfEmpty turns into an empty list and so into pick(null).
     */
    private var loans: Maybe<List<Pair<String, AbstractLoan>>> = Maybe.empty()
    private var onPick: ((AbstractLoan?) -> Unit)? = null
    /**
     * Held so onDestroy can stop a load that is still pending.
     */
    private var loading: Disposable? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val spinner = ProgressBar(context)
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val content = FrameLayout(context).apply {
            addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(spinner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
        // Subscribed each time the dialog is built. An empty Maybe becomes an empty list, so
        // having no loans and getting no result both end in pick(null).
        loading = loans.composeMain().defaultIfEmpty(emptyList()).subscribe({ choices ->
            if (choices.isEmpty()) return@subscribe pick(null)
            spinner.visibility = android.view.View.GONE
            // The spinner stays until choices arrive; only then does the list get its adapter.
            list.adapter = FolderAdapter(context, choices) { pick(it) }
        }, { pick(null) })
        return AlertDialog.Builder(context)
            .setTitle(titleRes)
            .apply { message?.let { setMessage(it) } }
            .setView(content)
            .setNegativeButton(android.R.string.cancel) { _, _ -> dismiss() }
            .create()
    }

    private fun pick(loan: AbstractLoan?) {
        // The dialog is dismissed before onPick runs. Allowing state loss lets a late result close
        // it even after the host has saved its state.
        dismissAllowingStateLoss()
        onPick?.invoke(loan)
    }

    override fun onDestroy() {
        // Disposing stops a pending load from calling pick after the fragment is gone.
        loading?.dispose()
        super.onDestroy()
    }

    companion object {
        fun show(
            manager: FragmentManager,
            titleRes: Int,
            message: String?,
            loans: Maybe<List<Pair<String, AbstractLoan>>>,
            onPick: (AbstractLoan?) -> Unit
        ): DestinationPicker = DestinationPicker().also {
            // The fields are set before show, so onCreateDialog finds them when the dialog is
            // built.
            it.titleRes = titleRes
            it.message = message
            it.loans = loans
            it.onPick = onPick
            it.show(manager, "DestinationPicker")
        }
    }
}
