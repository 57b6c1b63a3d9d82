/*
 * Builds a list of borrower contexts and, when a picker card is tapped, records that context and
 * opens the home screen. Each onResume asks the view model for contexts, and the
 * borrowerContextLiveData observer passes them to showContexts, which clears contextList and adds
 * a view for each one through createContextView. A group returns only its header view. Its child
 * rows are kept in the group's childViews, which showContexts adds right after the header and
 * which the header's click listener shows or hides. A progress dialog tagged "SNPROGRESS" follows
 * the loading LiveData, and showContexts also dismisses it.
 */
package com.ralmetia.auth.controllers

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.base2.BaseActivity
import app.databinding.ActivityBorrowerContextPickerBinding
import app.databinding.ContextGroupHeaderBinding
import app.databinding.LoanCardBinding
import app.databinding.PickerCardBinding
import app.databinding.TitleBinding
import app.documents.LoanAppConfig
import app.di.AppComponent
import app.loan.dialogs.NewLoanAppDialog
import app.settings.BorrowerContextPickerViewModel
import app.util.dpToPixels
import app.util.setImageDrawableRes
import app.util.setPaddingEnd
import app.util.setPaddingStart
import app.util.setPaddingTop
import app.util.setVisible
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.loans.client.shared.R
import dialogs.ProgressDialogFragment
import javax.inject.Inject
import model.BorrowerContext
import prefs.Preferences

class BorrowerContextPickerActivity : BaseActivity() {

    lateinit var helper: Preferences
    /**
     * Passed to NewLoanAppDialog when a loan card is tapped.
     */
    @Inject
    lateinit var myLoanActivityResolver: LoanAppConfig

    /**
     * Set by the loading observer in onCreate, and dismissed whenever a new list is shown.
     */
    var progressDialog: ProgressDialogFragment? = null

    private lateinit var binding: ActivityBorrowerContextPickerBinding

    private val viewModel by viewModels<BorrowerContextPickerViewModel> {
        defaultViewModelProviderFactory
    }

    private val inflater by lazy {
        LayoutInflater.from(this)
    }

    /**
     * Dispatches on the context's subtype and returns one view. For a ContextGroup it returns only
     * the header and leaves the child views in borrowerContext.childViews, so the caller must add
     * those itself.
     */
    fun createContextView(borrowerContext: BorrowerContext): View {
        return when (borrowerContext) {
            is BorrowerContext.Title -> createTitleView(borrowerContext)
            is BorrowerContext.Loan -> createLoanCard(borrowerContext)
            is BorrowerContext.Picker -> createPickerCard(borrowerContext)
            is BorrowerContext.Spacer -> createSpacer(borrowerContext)
            is BorrowerContext.ContextGroup -> {
                // A local binding that shadows the activity's own binding field.
                val binding = ContextGroupHeaderBinding.inflate(layoutInflater)
                binding.title.text = borrowerContext.title

                // The chevron's first state comes from the group's isExpanded.
                if (borrowerContext.isExpanded) {
                    binding.chevron.setImageDrawable(getDrawable(R.drawable.sn_icon_chevron_up))
                } else {
                    binding.chevron.setImageDrawable(getDrawable(R.drawable.sn_icon_chevron_down))
                }

                // Views from an earlier build of this group are dropped before new ones are made.
                borrowerContext.childViews -= borrowerContext.childViews.toList()

                // Only Title, Loan, Picker and Spacer children get views; a group nested inside a
                // group maps to null and is dropped.
                borrowerContext.childContexts.map { childContext ->
                    when (childContext) {
                        is BorrowerContext.Title -> createTitleView(childContext)
                        is BorrowerContext.Loan -> createLoanCard(childContext)
                        is BorrowerContext.Picker -> createPickerCard(childContext)
                        is BorrowerContext.Spacer -> createSpacer(childContext)
                        else -> null
                    }
                }.forEach { childView ->
                    if (childView != null) {
                        // GONE rather than INVISIBLE, so a collapsed group's children take up no
                        // space in the list.
                        childView.visibility = if (borrowerContext.isExpanded) View.VISIBLE else View.GONE
                        borrowerContext.childViews += childView
                    }
                }

                binding.root.setOnClickListener {
                    // The flag is stored on the model object, so if the same object is passed to
                    // showContexts again, the group keeps its open or closed state.
                    borrowerContext.isExpanded = !borrowerContext.isExpanded

                    if (borrowerContext.isExpanded) {
                        binding.chevron.setImageDrawable(getDrawable(R.drawable.sn_icon_chevron_up))
                    } else {
                        binding.chevron.setImageDrawable(getDrawable(R.drawable.sn_icon_chevron_down))
                    }

                    // Only the views currently held in childViews are toggled.
                    borrowerContext.childViews.forEach { child ->
                        child.visibility = if (borrowerContext.isExpanded) View.VISIBLE else View.GONE
                    }
                }
                binding.root
            }
        }
    }

    /**
     * Rebuilds the whole list on each call. For example, [Title, Group with two children, Spacer]
     * adds five views in this order: title, header, child, child, spacer.
     */
    fun showContexts(borrowerContexts: List<BorrowerContext>) {
        progressDialog?.dismiss()
        binding.contextList.removeAllViews()
        for (bContext in borrowerContexts) {
            val view = createContextView(bContext)
            view?.let(binding.contextList::addView)
            // A group's child rows follow directly after its header
            if (bContext is BorrowerContext.ContextGroup) {
                bContext.childViews.forEach { child ->
                    binding.contextList.addView(child)
                }
            }
        }
    }

    /**
     * The count badge is shown only when count is above zero. Otherwise it keeps the visibility it
     * has in the layout.
     */
    fun createPickerCard(borrowerContext: BorrowerContext.Picker): View {
        val binding = PickerCardBinding.inflate(layoutInflater)
        binding.root.elevation = dpToPixels(2f, resources)
        binding.root.setPaddingStart(32)
        binding.root.setPaddingEnd(32)
        binding.root.setPaddingTop(16)
        binding.title.text = borrowerContext.title
        binding.subtitle.text = borrowerContext.subtitle
        binding.detail.text = borrowerContext.detail
        val count = borrowerContext.count
        if (count > 0) {
            binding.countBadge.setVisible()
            binding.countBadge.text = count.toString()
            // A null colorHex gives tint 0, which is fully transparent. A string that
            // Color.parseColor cannot read makes it throw.
            binding.countBadge.backgroundTintList = ColorStateList.valueOf(borrowerContext.colorHex?.let(Color::parseColor) ?: 0)
        }
        binding.colorBar.backgroundTintList = ColorStateList.valueOf(borrowerContext.colorHex?.let(Color::parseColor) ?: 0)
        binding.root.setOnClickListener {
            logUtils.logEvent("CONTEXT_PICKER_context_picked")
            // The choice is stored before HomeActivity starts. This activity is not finished here,
            // so Back can return to it.
            viewModel.updateBorrowerContext(borrowerContext.contextId)
            Intent(this, HomeActivity::class.java)
                .also {
                    it.putExtra("FROM_CONTEXT_PICKER", true)
                }.also(::startActivity)

        }
        return binding.root
    }

    /**
     * Tapping a loan card opens the new-loan dialog and does not change the current context.
     */
    fun createLoanCard(borrowerContext: BorrowerContext.Loan): View {
        val binding = LoanCardBinding.inflate(layoutInflater)
        binding.root.elevation = dpToPixels(2f, resources)
        binding.root.setPaddingStart(32)
        binding.root.setPaddingEnd(32)
        binding.root.setPaddingTop(16)
        binding.title.text = borrowerContext.title
        // Android resource names cannot contain hyphens, so "home-loan" is looked up as
        // "home_loan". getIdentifier returns 0 when no drawable has that name.
        val resId = resources.getIdentifier(borrowerContext.iconName?.replace('-', '_'), "drawable", packageName)
        binding.smallButtonIcon.setImageDrawableRes(resId)
        binding.root.setOnClickListener {
            logUtils.logEvent("CONTEXT_PICKER_new_loan_app")
            NewLoanAppDialog.create(this, myLoanActivityResolver).show()
        }
        return binding.root
    }

    fun createSpacer(borrowerContext: BorrowerContext.Spacer): View {
        return View(this).apply {
            // minimumHeight is in pixels, and toInt truncates, so a height of 12.7 becomes 12.
            minimumHeight = borrowerContext.height.toInt()
        }
    }

    fun createTitleView(borrowerContext: BorrowerContext.Title): View {
        val binding = TitleBinding.inflate(layoutInflater)
        val view = binding.root
        view.setPaddingStart(32)
        view.setPaddingEnd(32)
        view.setPaddingTop(16)
        binding.title.text = borrowerContext.text
        return binding.root
    }

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    /**
     * Runs each time the screen comes back to the front, for example on Back from HomeActivity, so
     * the list is fetched again.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getBorrowerContextUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBorrowerContextPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbarNavigator = createNavigator()
        toolbarNavigator
            .setTitle(getString(R.string.select_a_loan))
            .setBackClickListener {
                logUtils.logEvent("CONTEXT_PICKER_cancelled")
                onBackPressed()
            }.apply()
        // The back arrow is hidden unless the caller passes this extra as true.
        binding.topToolbar.goBackButton.isVisible = intent.getBooleanExtra("show_back_arrow", false)

        // API 30 and up sets dark status bar icons through insetsController. API 26 to 29 uses the
        // older flags and also whitens the navigation bar. Below API 26 the bars keep their theme
        // colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            val controller = window.insetsController
            controller?.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        logUtils.logEvent("CONTEXT_PICKER_shown")
        // The observer is tied to this activity's lifecycle, so lists only arrive while it is at
        // least started.
        viewModel.borrowerContextLiveData.observe(this) { borrowerContexts ->
            showContexts(borrowerContexts)
        }
        // A true value reuses the dialog under the tag "SNPROGRESS" (one restored after
        // recreation), or creates and shows a new one. A false value dismisses it.
        viewModel.loading.observe(this) { isLoading ->
            if (isLoading) {
                progressDialog = supportFragmentManager.findFragmentByTag("SNPROGRESS") as? ProgressDialogFragment
                    ?: ProgressDialogFragment.newInstance().also { it.show(supportFragmentManager, "SNPROGRESS") }
            } else {
                (progressDialog ?: supportFragmentManager.findFragmentByTag("SNPROGRESS") as? ProgressDialogFragment)?.dismiss()
            }
        }
    }
}
