/*
 * Builds a static list of transactions from a Serializable argument. newInstance stores the list,
 * and onViewCreated inflates one key/value row per transaction into the layout's container.
 */
package app.quavivo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.loan.VoaTransaction
import app.util.formatCurrency
import com.ralmetia.loans.client.AppResources.R
import java.util.ArrayList

/**
 * Lists the transactions of one VOA account, one row each in list order: date and description
 * on the left, the amount on the right.
 */
class VoaTransactionsFragment : Fragment() {

    /**
     * The arguments are read again on every access. A missing or non-list argument gives an empty
     * list, and elements of other types are dropped.
     */
    private val transactions: List<VoaTransaction>
        get() = (arguments?.getSerializable(TRANSACTIONS) as? List<*>)?.filterIsInstance<VoaTransaction>().orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_voa_account_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.fragment_voa_account_details_lout)
        transactions.forEach { transaction ->
            val row = View.inflate(activity, R.layout.key_value_horizontal, null)
            row.findViewById<TextView>(R.id.detail_list_item_key).text =
                listOf(transaction.date, transaction.description).filter { it.isNotBlank() }.joinToString("\n")
            row.findViewById<TextView>(R.id.detail_list_item_value).text = transaction.amount.formatCurrency()
            list.addView(row)
        }
    }

    companion object {
        private const val TRANSACTIONS = "TRANSACTIONS"

        fun newInstance(transactions: List<VoaTransaction>?): VoaTransactionsFragment =
            VoaTransactionsFragment().apply {
                // Copied into a java.util.ArrayList because putSerializable needs a Serializable
                // value; a null list is stored as an empty one.
                arguments = Bundle().apply { putSerializable(TRANSACTIONS, ArrayList(transactions.orEmpty())) }
            }
    }
}
