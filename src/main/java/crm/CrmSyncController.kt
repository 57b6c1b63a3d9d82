package crm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.contacts.CrmViewModel
import app.contacts3.CrmSyncState
import app.loan.model.SyncStatus
import com.ralmetia.contacts.models.CompanyType
import com.ralmetia.loans.client.R

/**
 * Reports where the sync of the lender's CRM contacts stands: it asks for the sync status once
 * started, hands the first status to [onStatus] (the contacts screen builds its tabs from the CRM
 * type) and shows a line while the CRM syncs or when the sync failed.
 */
class CrmSyncController : Fragment() {

    private var onStatus: ((CrmSyncState) -> Unit)? = null

    private val viewModel: CrmViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { visibility = View.GONE }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.crmSyncState.observe(viewLifecycleOwner) { state ->
            onStatus?.invoke(state)
            onStatus = null
            show(view as TextView, state)
        }
        viewModel.pollCrmSyncStatus()
    }

    private fun show(line: TextView, state: CrmSyncState) {
        val text = when {
            state.type() == CompanyType.NOT_CONFIGURED -> null
            state.isSyncing() -> getString(R.string.crm_sync_in_progress)
            state.status == SyncStatus.ERROR -> state.message.ifBlank { getString(R.string.crm_sync_failed) }
            else -> null
        }
        line.text = text
        line.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    companion object {
        fun create(onStatus: (CrmSyncState) -> Unit): CrmSyncController =
            CrmSyncController().also { it.onStatus = onStatus }
    }
}
