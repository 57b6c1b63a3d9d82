/*
 * Runs a multi-page form shown in a ViewPager, where the view model holds the shared state:
 * pageCount is the current page and pageIndex is the phase. Query values from a launching URI are
 * held in pending fields during onCreate and applied once, when a subclass calls onFormLoaded.
 * Next, back and user swipes all end in setPage, which validates through canNavigateTo before any
 * forward move. canNavigateTo also saves through the subclass's saveForm. On the last page of a
 * phase, advance either shows the review panel (when reviewMode is on) or calls submitForm, and
 * updateProgress keeps the progress bar and the Next/Submit buttons in step.
 */
package com.ralmetia.forms.controllers

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import app.base2.BaseActivity
import app.form.FormPagerAdapter
import app.form.ValidatorRegistry
import app.forms.FormData
import app.forms.FormDefinition
import app.forms.FormViewModel
import app.loans.wiring.FormPageTransformer
import app.util.isInteger
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.app.R
import app.logging.Logger
import javax.inject.Inject
import views.ViewIds

@Suppress("unused")
abstract class BaseFormActivity : BaseActivity() {
    
    val viewModel by viewModels<FormViewModel>()
    open val toolbarEnabled = true

    protected val currentForm : FormData?
        get() = viewModel.form
        
    /**
     * Subclasses supply persistence: saveForm runs after every validation in canNavigateTo, and
     * submitForm runs when advance finds no further page.
     */
    protected abstract fun saveForm(form: FormData)
    protected abstract fun submitForm(form: FormData)
    
    /**
     * These are filled only from the launching URI on a fresh start, then read and cleared
     * together in onFormLoaded, so they take effect once.
     */
    private var pendingSetKey: String? = null
    private var pendingPageNumber: Int? = null
    private var pendingPhaseNumber: Int? = null
    private var pendingSetValue: String? = null
    
    private var reviewMode = false

    @Inject
    lateinit var validationManager: ValidatorRegistry
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.custom_form)
        val formAdapter = FormPagerAdapter(supportFragmentManager)

        // Missing extras default to 0, the first page of the first phase.
        val phaseNumber = intent.getIntExtra(PHASE_NUMBER, 0)
        val pageNumber = intent.getIntExtra(PAGE_NUMBER, 0)
        
        // Skipped on recreation so that a restored activity does not apply the deep-link values a
        // second time.
        if (savedInstanceState == null) {
            intent.data?.apply {
                getQueryParameter(PAGE_NUMBER).orEmpty().also {
                    // A non-numeric value such as "abc" is ignored and the pending page stays
                    // null, while "3" becomes 3.
                    if (!it.isBlank() && isInteger(it)) {
                        pendingPageNumber = it.toInt()
                    }
                }
                
                getQueryParameter(PHASE_NUMBER).orEmpty().also {
                    if (!it.isBlank() && isInteger(it)) {
                        pendingPhaseNumber = it.toInt()
                    }
                }

                pendingSetKey = getQueryParameter("set_key")
                pendingSetValue = getQueryParameter("set_value")
            }
        }
        
        // 123 is a special page number that skips the custom form and opens the profile instead.
        if (pendingPageNumber == 123) {
            val intent = Intent(this, ProfileActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        // Hook up the view pager
        findViewById<ViewPager>(ViewIds.formPager).setPageTransformer(true, FormPageTransformer())
        findViewById<ViewPager>(ViewIds.formPager).adapter = formAdapter
        // The listener passes only user swipes to setPage, so a swipe goes through the same
        // validation as the Next button.
        findViewById<ViewPager>(ViewIds.formPager).addOnPageChangeListener(PageChangeListener(::setPage))

        // Previous action
        findViewById<TextView>(ViewIds.previousPage).setOnClickListener { goBack() }

        // Next action
        findViewById<TextView>(ViewIds.nextPage).setOnClickListener { advance() }
        findViewById<TextView>(ViewIds.submitApplication).setOnClickListener { advance() }

        // Close button
        findViewById<ImageButton>(ViewIds.closeButton).apply {
            visibility = View.VISIBLE
            setOnClickListener { onCloseClicked(it) }
        }

        // Menu button
        findViewById<ImageButton>(ViewIds.formMenu).apply {
            visibility = View.GONE
        }

        // Set the initial selected page
        viewModel.apply {
            // This seeds the page and phase from the extras. Any deep-link page is applied later,
            // in onFormLoaded.
            pageCount = pageNumber
            pageIndex = phaseNumber
            // Whenever pageCount changes, this moves the pager and refreshes the progress bar; a
            // null page is treated as 0.
            observePageCount(this@BaseFormActivity) { page ->
                findViewById<ViewPager>(ViewIds.formPager).setCurrentItem(page ?: 0)
                updateProgress(page ?: 0)
            }

            observeForm(this@BaseFormActivity) { form ->
                Logger.instance.info("Form attached")
                // The adapter is told how many pages the current phase has, or 0 when there is no
                // form yet.
                formAdapter.setSelectedPosition(form?.phasePageCount(viewModel.pageIndex) ?: 0)
                // Requesting the page already selected skips validation in setPage and simply
                // re-assigns it.
                setPage(viewModel.pageCount)
            }
        }
    }
    
    protected open fun onCloseClicked(v: View) {
        finish()
    }
    
    /**
     * If the current page fails validation, or no form is loaded, nothing happens. Otherwise the
     * form decides whether another page follows in this phase.
     */
    fun advance() {
        val selectedPage = viewModel.pageCount
        if (canNavigateTo(selectedPage)) {
            currentForm?.let { form ->
                // See if there is another page in this phase
                with(form.hasNextPage(viewModel.pageIndex, selectedPage)) {
                    when (this) {
                        false -> {
                            // Show the review page first when review mode is on, else submit
                            if (reviewMode) {
                                navigateToReview()
                            } else {
                                submitForm(form)
                            }
                        }
                        
                        true -> setPage(form.nextPage(viewModel.pageIndex, selectedPage))
                    }
                }
            }
        }
    }
    
    /**
     * Picks the page actually shown. Page 0, a first assignment (no current page) or the same page
     * pass unchecked. Going back asks the form for the previous valid page: from 4 to 2 calls
     * previousPage(phase, 3). Going forward needs the current page to validate: from 2 to 3 calls
     * nextPage(phase, 2). Otherwise the current page stays.
     */
    protected fun setPage(page: Int) {
        val selectedPage = viewModel.pageCountNullable
        val form = viewModel.form
        
        Logger.instance.info("PAGE_LOG: Requesting navigation: $selectedPage -> $page")
        
        val pageNum = when {
            page == 0 || selectedPage == null || selectedPage == page -> {
                Logger.instance.info("PAGE_LOG: Skipping validation")
                page
            }

            // Moving backwards never runs validation, so the user can always return to earlier
            // pages.
            form != null && page < selectedPage -> {
                Logger.instance.info("PAGE_LOG: Navigating to previous valid page")
                form.previousPage(viewModel.pageIndex, page + 1)
            }

            form != null && canNavigateTo(selectedPage) && page > selectedPage -> {
                Logger.instance.info("PAGE_LOG: Navigating to next valid page")
                form.nextPage(viewModel.pageIndex, page - 1)
            }

            else -> {
                Logger.instance.info("PAGE_LOG: Validation failed")
                selectedPage
            }
        }
        
        Logger.instance.info("PAGE_LOG: Navigating: $selectedPage --> $pageNum")
        // The pageCount observer registered in onCreate is what moves the pager to this page.
        viewModel.pageCount = pageNum
    }
    
    private fun goBack() {
        onBackPressed()
    }

    /**
     * A first call on the last page opens the review panel; a second call, while the panel is
     * visible, submits.
     */
    private fun navigateToReview() {
        viewModel.form?.let { form ->
            if (findViewById<LinearLayout>(ViewIds.reviewPage).visibility == View.VISIBLE) {
                submitForm(form)
            } else {
                hideKeyboard()
                findViewById<ViewPager>(ViewIds.formPager).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.reviewPage).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.reviewHeader).visibility = View.VISIBLE
                onReviewPageShown(R.id.final_review_page, form)
                // Refreshes the buttons: with the review panel now visible, Submit replaces Next.
                updateProgress(viewModel.pageCount)
            }
        }
    }
    
    protected open fun onReviewPageShown(page: Int, form: FormData) {
    }
    
    /**
     * With 4 pages in the phase and page 1 selected, the bar shows (1+1)/4*100 = 50. A phase with
     * fewer than 2 pages hides the bar but keeps its space.
     */
    private fun updateProgress(page: Int) {
        val totalPages = viewModel.form?.phasePageCount(viewModel.pageIndex) ?: 0
        val hasNext = viewModel.form?.hasNextPage(viewModel.pageIndex, page) ?: false
        
        when (totalPages < 2) {
            true -> findViewById<SNProgressBar>(ViewIds.formProgress).visibility = View.INVISIBLE
            else -> {
                findViewById<SNProgressBar>(ViewIds.formProgress).visibility = View.VISIBLE
                findViewById<SNProgressBar>(ViewIds.formProgress).progress =
                    ((page + 1).toDouble() / totalPages * 100).toInt()
            }
        }

        // Next is shown while more pages remain, or while there is no page count. On the last page
        // Submit is shown, unless review mode is on and the review panel is not visible yet.
        when (totalPages == 0 || hasNext) {
            true -> {
                findViewById<TextView>(ViewIds.submitApplication).visibility = View.GONE
                findViewById<TextView>(ViewIds.nextPage).visibility = View.VISIBLE
            }
            
            else -> when (!reviewMode || findViewById<LinearLayout>(ViewIds.reviewPage).visibility == View.VISIBLE) {
                true -> {
                    findViewById<TextView>(ViewIds.submitApplication).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.nextPage).visibility = View.GONE
                }
                
                else -> {
                    findViewById<TextView>(ViewIds.submitApplication).visibility = View.GONE
                    findViewById<TextView>(ViewIds.nextPage).visibility = View.VISIBLE
                }
            }
        }
    }
    
    /**
     * From page 0, back leaves the activity. From the review panel, it returns to the pager on the
     * same page. Otherwise it asks the form for the previous page.
     */
    override fun onBackPressed() {
        val selectedPage = viewModel.pageCount
        if (selectedPage == 0) {
            hideKeyboard()
            super.onBackPressed()
        } else {
            if (findViewById<LinearLayout>(ViewIds.reviewPage).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(ViewIds.reviewPage).visibility = View.GONE
                findViewById<TextView>(ViewIds.reviewHeader).visibility = View.GONE
                findViewById<ViewPager>(ViewIds.formPager).visibility = View.VISIBLE
                setPage(selectedPage)
            } else {
                viewModel.form?.let { form ->
                    setPage(form.previousPage(viewModel.pageIndex, selectedPage))
                }
            }
        }
    }
    
    open fun onDefinitionLoaded(def: FormDefinition) {
    }
    
    /**
     * Returns false when no form is loaded. With no validators it returns true without saving.
     * Otherwise it validates the page and saves the form whatever the result.
     */
    protected fun canNavigateTo(page: Int): Boolean {
        val form = viewModel.form ?: return false
        val validated = when {
            // If we have no validators then return true
            validationManager.hasNoValidators() -> true
            
            // Validate, save the form and return the validation result
            else -> with(validationManager.validate(page)) {
                saveForm(form)
                this
            }
        }
        
        return validated
    }
    
    /**
     * Subclasses call this once their form data arrives. The pending values are copied and cleared
     * first, so a later reload does not apply them again.
     */
    protected open fun onFormLoaded(form: FormData) {
        viewModel.postForm(form)

        val keyHolder = pendingSetKey
        val valueHolder = pendingSetValue
        val pageNumberHolder = pendingPageNumber
        val phaseNumberHolder = pendingPhaseNumber

        pendingSetKey = null
        pendingPageNumber = null
        pendingPhaseNumber = null
        pendingSetValue = null

        // With a set_key, the value is stored and the phase switched, and the user lands on the
        // page after the pending one. Without a key, the user goes straight to the pending page.
        if (keyHolder != null && !keyHolder.isBlank()) {
            form.setValue(keyHolder, valueHolder)

            phaseNumberHolder?.apply {
                viewModel.pageIndex = this
            }

            pageNumberHolder?.apply {
                setPage(form.nextPage(viewModel.pageIndex, this))
            }
        } else {
            pageNumberHolder?.apply {
                setPage(pageNumberHolder)
            }
        }

        updateProgress(viewModel.pageCount)
    }
    
    /**
     * Treats a change from dragging to settling as a user swipe, which ends when settling turns
     * idle.
     */
    class PageChangeListener(private val pageChangeHandler: (Int) -> Unit) : ViewPager.OnPageChangeListener {

        private var lastScrollState = -1
        private var userScrolling = false

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

        override fun onPageScrollStateChanged(state: Int) {
            if (lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                userScrolling = true
            } else if (lastScrollState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                userScrolling = false
            }

            lastScrollState = state
        }

        /**
         * Pager moves made through setCurrentItem by the observer involve no drag, so they are not
         * passed back into setPage.
         */
        override fun onPageSelected(position: Int) {
            if (userScrolling) {
                pageChangeHandler(position)
            }
        }
    }

    companion object {
        /**
         * Each key serves both as an intent extra name and as a URI query parameter name.
         */
        private const val PAGE_NUMBER = "page_number"
        private const val PHASE_NUMBER = "phase_number"
    }
}
