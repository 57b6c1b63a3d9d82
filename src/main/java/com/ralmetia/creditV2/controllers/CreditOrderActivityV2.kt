/*
 * Runs the credit order flow for one loan. It inflates its view binding, styles the toolbar and
 * system bars, reads a LoanId from the intent extras and starts the shared CreditViewModel with
 * that id. When the view model publishes borrowers, it inflates the navigation graph and picks the
 * start screen from the borrowers' authorization state. A destination listener then sets the
 * toolbar title for each fragment, and the loading LiveData shows or dismisses a progress dialog.
 * The navController has to be found before setupNavControllerViewModelBindings runs, because its
 * observer and listener both use it.
 */
package com.ralmetia.creditV2.controllers

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.Navigation
import app.loan.model.AuthorizationStatus
import app.base2.BaseActivity
import com.ralmetia.loans.client.app.R
import databinding.CreditOrderActivityV2Binding
import app.di.AppComponent
import app.loan.LoanId
import dialogs.ProgressDialogFragment as SNProgressDialog
import app.util.LiveDataUtils
import app.util.setGone
import app.util.setVisible
import app.credit2.CreditViewModel
import java.util.Locale

class CreditOrderActivityV2 : BaseActivity() {
    /**
     * Scoped to this activity, so fragments that use activityViewModels get this same instance,
     * with its borrowers and report type.
     */
    private val creditViewModel: CreditViewModel by viewModels()

    private lateinit var navController: NavController
    private lateinit var binding: CreditOrderActivityV2Binding

    /**
     * Kept so that a false loading value can dismiss the dialog shown earlier; a dialog restored
     * after recreation is found again by the "SNPROGRESS" tag.
     */
    var progressDialog: SNProgressDialog? = null

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CreditOrderActivityV2Binding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        setupToolbar()
        
        // Grab the loan guid from intent extras
        val loanIdParcelable = intent.extras?.get("CREDIT_LOAN_ID") as? LoanId
        // A missing extra, or an extra of another type, gives null here.
        val loanId = loanIdParcelable?.id

        // Initialize View Model
        if(loanId != null) {
            creditViewModel.initState(loanId)
        }
        else {
            TODO("Not yet implemented")
        }

        // Setup Nav Controller
        navController =
                Navigation.findNavController(this, R.id.credit_order_v2_nav_host_fragment)

        // Must come after the findNavController assignment, since the observer and listener read
        // the lateinit navController and would throw if it were unset.
        setupNavControllerViewModelBindings()
    }

    //
    // Bindings / Navigation
    //
    private fun setupToolbar() {
        // The title starts empty; the destination listener fills it in once a fragment is shown.
        createNavigator()
            .setTitle("")
            .setBackClickListener { onBackPressed() }
            .apply()

        // On API 30 and above, the light status bar flag goes through WindowInsetsController as
        // both value and mask, so only that bit changes. API 26 to 29 use systemUiVisibility
        // flags, which also lighten the navigation bar. Below API 26 nothing is styled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)

            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }
    
    private fun setupNavControllerViewModelBindings() {
        // Observe borrowers and set the first destination to either choose report type or
        //  borrower authorization selection
        creditViewModel.borrowersLiveData.observe(this) {
            val navInflater = navController.navInflater
            val navGraph = navInflater.inflate(R.xml.order_credit_v2_graph)

            // all() is true on an empty list, so no borrowers also starts at report type. With two
            // borrowers where one is not AUTHORIZED, the flow starts at borrower selection.
            if(it.all { b -> b.authorizationStatus == AuthorizationStatus.AUTHORIZED}) {
                navGraph.setStartDestination(R.id.creditChooseReportTypeFragment)
            }
            else {
                navGraph.setStartDestination(R.id.creditAuthBorrowerSelectionFragment)
            }

            // Each emission inflates and sets a fresh graph, so navigation restarts at the chosen
            // start destination.
            navController.graph = navGraph
        }

        // Some fragments need different titles
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when(destination.label) {
                "CreditAuthBorrowerSelectionFragment" -> {
                    // Labels are matched as plain strings and must equal the labels in the graph;
                    // a label that matches nothing leaves the previous title in place.
                    binding.toolbar.title.text = getString(R.string.credit_authorization)
                }

                "CreditRequestAuthFragment" -> {
                    binding.toolbar.title.text = getString(R.string.credit_authorization)
                }

                "CreditMethodOfAuthFragment" -> {
                    binding.toolbar.title.text = getString(R.string.credit_authorization)
                }

                "CreditChooseReportTypeFragment" -> {
                    binding.toolbar.title.text = getString(R.string.choose_report_type)
                }

                "CreditOrderCreditFragment" -> {
                    // Fills the credit_check format with the report type, its first letter
                    // upper-cased in the default locale, so "soft" becomes "Soft".
                    binding.toolbar.title.text =
                        String.format(
                            getString(R.string.credit_check),
                            creditViewModel.reportType.capitalize(Locale.getDefault())
                        )
                }

                "CreditErrorFragment" -> {
                    binding.toolbar.title.text = ""
                }
            }
        }

        // Progress setup
        binding.toolbar.closeButton.setVisible()
        binding.toolbar.backButton.setVisible()
        // The toolbar's inline progress stays hidden; loading is shown through the dialog below
        // instead.
        binding.toolbar.progress.root.setGone()
        creditViewModel.loading.observe(this, {
            if(it) {
                // A true value reuses the dialog restored under the tag, or makes a new one.
                progressDialog = supportFragmentManager.findFragmentByTag("SNPROGRESS") as? SNProgressDialog
                    ?: SNProgressDialog.newInstance().also { it.show(supportFragmentManager, "SNPROGRESS") }
            }
            else {
                (progressDialog ?: supportFragmentManager.findFragmentByTag("SNPROGRESS") as? SNProgressDialog)?.dismiss()
            }
        })

        binding.toolbar.closeButton.setOnClickListener {
            // Close ends the whole activity rather than popping back one destination.
            finish()
        }
    }

    companion object
}
