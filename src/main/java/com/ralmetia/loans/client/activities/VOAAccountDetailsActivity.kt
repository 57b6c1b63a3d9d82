/*
 * Shows one account, taken from the launching intent, as a list of label/value rows drawn by a
 * details fragment in the activity's single container. A full launch (no IS_LITE flag) adds
 * average and available balance, NSF count and transaction-count rows. When the account has
 * transactions, the transaction-count row opens a transactions fragment in the same container, and
 * Back returns to the rows.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.view.View
import app.base2.BaseActivity
import app.di.AppComponent
import app.loan.VoaAccount
import app.quavivo.VoaAccountDetailsFragment
import app.quavivo.VoaTransactionsFragment
import app.util.formatCurrency
import com.ralmetia.loans.client.s__45252.R

class VOAAccountDetailsActivity : BaseActivity() {
    private var account: VoaAccount? = null
    private fun displayDetails(details: MutableList<DetailRow>) {
        // The details fragment is not put on the back stack, so it is the base screen that Back
        // ends on.
        supportFragmentManager.beginTransaction().replace(R.id.voa_account_fragment, VoaAccountDetailsFragment.newInstance(details)).commit()
    }

    private fun showTransactions() {
        // This goes on the back stack, so the first Back pops it and shows the details rows again
        // instead of leaving the activity.
        supportFragmentManager.beginTransaction().replace(R.id.voa_account_fragment,
                VoaTransactionsFragment.newInstance(account?.transactions))
                .addToBackStack("VOATransactionsFragment").commit()
    }

    private fun onTransactionsClick(view: View) {
        showTransactions()
    }

    protected override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.voa_account_details)
        // If the extra is missing or is not a VoaAccount, account stays null, every row gets a
        // null value and the title falls back to the generic string.
        account = intent.getSerializableExtra("ACCOUNT") as? VoaAccount
        // This is false when the account or its list is null, as well as when the list is empty.
        val hasTransactions = account?.transactions?.isNotEmpty() ?: false
        val details: MutableList<DetailRow> = mutableListOf(
                DetailRow(getString(R.string.voa_institution), account?.institutionName),
                DetailRow(getString(R.string.voa_account), account?.accountNumber),
                DetailRow(getString(R.string.voa_type), account?.accountType),
                DetailRow(getString(R.string.voa_owner), account?.owner),
                DetailRow(getString(R.string.voa_balance), account?.currentBalance?.formatCurrency())
        )

        intent?.let { intent ->
            if (!intent.getBooleanExtra("IS_LITE", false)) {
                // The transactions row is enabled and clickable only when hasTransactions; with 0
                // transactions it shows "0" with no listener.
                details.addAll(
                        listOf(
                                DetailRow(getString(R.string.voa_60_day_avg_bal), account?.averageBalance?.formatCurrency()),
                                DetailRow(getString(R.string.voa_avail_bal), account?.availableBalance?.formatCurrency()),
                                DetailRow(getString(R.string.voa_nsfs), account?.nsfCount.toString()),
                                DetailRow(getString(R.string.voa_transactions), account?.transactions?.size.toString(), hasTransactions,
                                        if (hasTransactions) View.OnClickListener { onTransactionsClick(it) } else null)
                        )
                )
            }
        }

        displayDetails(details)
        val title = account?.accountNumber ?: getString(R.string.account)
        // The navigator's back arrow goes through super.onBackPressed, so it pops the transactions
        // fragment first when one is showing.
        createNavigator().setTitle(title).setBackClickListener { super.onBackPressed() }.apply()
    }

    /**
     * By default a row is disabled and has no listener; only the transactions row sets them here.
     */
    internal class DetailRow(
            val key: String,
            val value: String?,
            val enabled: Boolean = false,
            val listener: View.OnClickListener? = null
    )
}
