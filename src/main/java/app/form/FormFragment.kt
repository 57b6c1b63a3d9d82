/*
 * Runs a paged form inside a ViewPager. It moves between pages, validates them and swaps to a
 * review view, while subclasses supply the loaded form and react to validation and to incomplete
 * forms. Position lives in the activity-scoped FormViewModel: pageIndex selects the phase, and
 * pageCount is the current page, which the pageCount observer pushes into the pager and the
 * navigation buttons. Every move goes through setPage, which validates and resolves the target
 * with FormData.nextPage or previousPage before writing pageCount. A URI read on first creation
 * can preset a page, a phase and a key/value pair, which onFormLoaded applies once when a subclass
 * passes in the loaded form.
 */
package app.form

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import app.base2.BaseActivity
import app.base2.BaseViewFragment
import app.databinding.FragmentFormBinding
import app.di.AppComponent
import app.forms.FormData
import app.forms.FormViewModel
import app.loans.wiring.FormPageTransformer
import app.logging.Logger
import app.util.isInteger
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

abstract class FormFragment : BaseViewFragment() {
    protected lateinit var binding: FragmentFormBinding
    private var pageNumber: Int? = null
    private var phaseNumber: Int? = null
    private var setKey: String? = null
    private var setValue: String? = null
    /**
     * When true, Next on a page the form does not report complete opens the review view instead of
     * calling onIncompleteForm, and Done replaces Next until the review container is visible.
     */
    private var reviewFirst: Boolean = false

    /**
     * Activity-scoped, so the page and phase survive view recreation and are shared with other
     * fragments of the same activity.
     */
    val viewModel: FormViewModel by activityViewModels()

    open val isBackEnabled: Boolean = true

    @Inject
    lateinit var validationManager: ValidatorRegistry

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * The first call swaps the pager for the review container and footer. A call while review is
     * already showing reports the form through onIncompleteForm. Nothing happens before a form is
     * loaded.
     */
    private fun advanceOrShowReview() {
        val form = viewModel.form ?: return

        if (binding.reviewContainer.isVisible) {
            onIncompleteForm(form)
        } else {
            hideKeyboard()
            binding.pager.visibility = View.GONE
            binding.reviewFooter.visibility = View.VISIBLE
            binding.reviewContainer.visibility = View.VISIBLE
            onReviewPageShown(FINAL_REVIEW_PAGE, form)

            // Runs after the review container becomes visible so the reviewFirst branch of
            // updateNavigation sees it.
            updateNavigation(viewModel.pageCount)
        }
    }

    /**
     * Progress uses the phase's page count. For example, 4 pages at page 1 gives ((1 + 1) / 4.0) *
     * 100 = 50. The bar is hidden when the phase has fewer than 2 pages.
     */
    private fun updateNavigation(pageCount: Int) {
        val form = viewModel.form
        val formPageCount = form?.phasePageCount(viewModel.pageIndex) ?: 0
        val isFormComplete = form?.isPageComplete(viewModel.pageIndex, pageCount) ?: false

        if (formPageCount < 2) {
            binding.progressBar.visibility = View.INVISIBLE
        } else {
            binding.progressBar.visibility = View.VISIBLE
            binding.progressBar.progress = (((pageCount + 1) / formPageCount.toDouble()) * 100).toInt()
        }

        // Done shows when there are no pages or the form reports this page complete; with
        // reviewFirst it also stands in for Next until review is visible.
        if (formPageCount == 0 || isFormComplete) {
            binding.nextButton.visibility = View.GONE
            binding.doneButton.visibility = View.VISIBLE
        } else if (reviewFirst && !binding.reviewContainer.isVisible) {
            binding.nextButton.visibility = View.GONE
            binding.doneButton.visibility = View.VISIBLE
        } else {
            binding.nextButton.visibility = View.VISIBLE
            binding.doneButton.visibility = View.GONE
        }
    }

    private fun requireFormActivity(): BaseActivity {
        val activity = requireActivity()
        // Any host other than BaseActivity throws IllegalArgumentException.
        return activity as? BaseActivity ?: throw IllegalArgumentException("Fragment created on wrong activity")
    }

    private fun onBackClicked() {
        goToPreviousPage()
    }

    /**
     * At page 0 it closes the hosting activity. From the review view it returns to the pager at
     * the same page. Otherwise it asks the form for the previous page of the current phase.
     */
    fun goToPreviousPage() {
        val pageCount = viewModel.pageCount

        if (pageCount == 0) {
            hideKeyboard()
            requireFormActivity().finish()
        } else if (binding.reviewContainer.isVisible) {
            binding.reviewContainer.visibility = View.GONE
            binding.reviewFooter.visibility = View.GONE
            binding.pager.visibility = View.VISIBLE
            // Requesting the current page makes setPage skip validation, so this only re-asserts
            // the position.
            setPage(pageCount)
        } else {
            viewModel.form?.let { form ->
                val phaseIndex = viewModel.pageIndex
                setPage(form.previousPage(phaseIndex, pageCount))
            }
        }
    }

    /**
     * The current page must validate first; with no form or a failed validation nothing moves.
     */
    fun goToNextPage() {
        val pageCount = viewModel.pageCount

        if (pageCount.validatePage()) {
            viewModel.form?.let {
                // A complete page advances via nextPage; otherwise the review path or
                // onIncompleteForm handles it, depending on reviewFirst.
                if (it.isPageComplete(viewModel.pageIndex, pageCount)) {
                    val phaseIndex = viewModel.pageIndex
                    setPage(it.nextPage(phaseIndex, pageCount))
                } else if (reviewFirst) {
                    advanceOrShowReview()
                } else {
                    onIncompleteForm(it)
                }
            }
        }
    }

    protected abstract fun onPageValidated(form: FormData)
    protected abstract fun onIncompleteForm(form: FormData)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFormBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter reports zero pages until the form observer gives it the phase's page count.
        val customFormAdapter = FormPagerAdapter(childFragmentManager)

        // URI parameters are read only on first creation; blank or non-integer page_number and
        // phase_number values are ignored.
        if (savedInstanceState == null) {
            val uri = requireFormActivity().intent.data

            if (uri != null) {
                val pageNumberParam = uri.getQueryParameter("page_number").orEmpty()

                if (!pageNumberParam.isBlank() && isInteger(pageNumberParam)) {
                    pageNumber = Integer.parseInt(pageNumberParam)
                }

                val phaseNumberParam = uri.getQueryParameter("phase_number").orEmpty()

                if (!phaseNumberParam.isBlank() && isInteger(phaseNumberParam)) {
                    phaseNumber = Integer.parseInt(phaseNumberParam)
                }

                setKey = uri.getQueryParameter("set_key")
                setValue = uri.getQueryParameter("set_value")
            }
        }

        // Page 123 opens the profile screen instead of the form
        if (pageNumber == null || pageNumber != 123) {
            binding.pager.setPageTransformer(true, FormPageTransformer())
            binding.pager.adapter = customFormAdapter

            // Only drag-driven selections reach setPage, so setting currentItem from the pageCount
            // observer does not call setPage again.
            val pageListener = PageChangeListener(::setPage)

            binding.pager.addOnPageChangeListener(pageListener)
            // Stops the pager from saving its own state, leaving the view model's pageCount as the
            // only source of position.
            binding.pager.isSaveFromParentEnabled = false

            binding.backButton.setOnClickListener { onBackClicked() }
            binding.doneButton.setOnClickListener { goToNextPage() }
            binding.nextButton.setOnClickListener { goToNextPage() }

            // A first creation starts at phase 0, page 0. A recreated view keeps the view model's
            // position.
            if (savedInstanceState == null) {
                viewModel.postPageCount(0)
                viewModel.postPageIndex(0)
            }

            viewModel.observeForm(viewLifecycleOwner) {
                Logger.debug("Form attached")
                // Sizes the adapter to the current phase; setPage with the unchanged pageCount
                // skips validation and just re-asserts the page.
                customFormAdapter.setSelectedPosition(it?.phasePageCount(viewModel.pageIndex) ?: 0)
                setPage(viewModel.pageCount)
            }

            viewModel.observePageCount(viewLifecycleOwner) {
                // A null page is treated as page 0 for both the pager and the buttons.
                binding.pager.currentItem = it ?: 0
                updateNavigation(it ?: 0)
            }
        } else {
            startActivity(Intent(requireFormActivity(), ProfileActivity::class.java))
            requireFormActivity().finish()
        }
    }

    /**
     * Resolves a requested page before storing it. Page 0, no current page, or the same page pass
     * unchanged. Going back from 3 to 1 stores form.previousPage(phase, 2). Going forward from 2
     * to 3 first validates page 2 and then stores form.nextPage(phase, 2). A failed validation, or
     * no form, keeps the current page.
     */
    protected fun setPage(nextPage: Int) {
        val currentPage = viewModel.pageCountNullable
        val form = viewModel.form
        var targetPage = nextPage

        Logger.debug("PAGE_LOG: Requesting navigation: $currentPage -> $nextPage")

        if (nextPage == 0 || currentPage == null || currentPage == nextPage) {
            Logger.debug("PAGE_LOG: Skipping validation")
        } else if (form != null && nextPage < currentPage) {
            Logger.debug("PAGE_LOG: Navigating to previous valid page")
            val phaseIndex = viewModel.pageIndex
            targetPage = form.previousPage(phaseIndex, nextPage + 1)
        } else if (form != null && currentPage.validatePage() && nextPage > currentPage) {
            Logger.debug("PAGE_LOG: Navigating to next valid page")
            val phaseIndex = viewModel.pageIndex
            targetPage = form.nextPage(phaseIndex, nextPage - 1)
        } else {
            Logger.debug("PAGE_LOG: Validation failed")
            targetPage = currentPage
        }

        Logger.debug("PAGE_LOG: Navigating: $currentPage --> $targetPage")

        viewModel.pageCount = targetPage
    }

    /**
     * Subclasses call this with the loaded form. The URI values are copied and cleared first, so
     * they apply only once.
     */
    protected open fun onFormLoaded(form: FormData) {
        viewModel.postForm(form)

        val nextSetKey = setKey
        val nextSetValue = setValue
        val nextPageNumber = pageNumber
        val nextPhaseNumber = phaseNumber

        setKey = null
        pageNumber = null
        phaseNumber = null
        setValue = null

        // With set_key, the value is written into the form, phase_number switches the phase, and
        // page_number is resolved through nextPage. Without set_key only page_number is used, and
        // phase_number is ignored.
        if (nextSetKey != null && !nextSetKey.isBlank()) {
            form.setValue(nextSetKey, nextSetValue)

            if (nextPhaseNumber != null) {
                viewModel.pageIndex = nextPhaseNumber
            }

            if (nextPageNumber != null) {
                setPage(form.nextPage(viewModel.pageIndex, nextPageNumber))
            }
        } else if (nextPageNumber != null) {
            setPage(nextPageNumber)
        }

        updateNavigation(viewModel.pageCount)
    }

    /**
     * Validates the page this Int names. It returns false with no form and true when no validators
     * exist, skipping onPageValidated. Otherwise onPageValidated runs after validation whether or
     * not it passed.
     */
    protected fun Int.validatePage(): Boolean {
        val form = viewModel.form ?: return false

        if (validationManager.hasNoValidators()) {
            return true
        }

        val isValid = validationManager.validate(this)

        onPageValidated(form)

        return isValid
    }

    /**
     * Called with FINAL_REVIEW_PAGE when the review view opens; does nothing unless overridden.
     */
    protected open fun onReviewPageShown(reviewNumber: Int, form: FormData) {}

    // Forwards page selections only when they follow a user drag
    class PageChangeListener(
        private val pageChangeHandler: (Int) -> Unit,
    ) : ViewPager.OnPageChangeListener {
        /**
         * Set on a DRAGGING to SETTLING transition and cleared on SETTLING to IDLE, so
         * onPageSelected forwards only selections made while a drag settles.
         */
        private var userDragging = false
        private var lastScrollState = -1

        override fun onPageScrollStateChanged(state: Int) {
            if (lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                userDragging = true
            } else if (lastScrollState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                userDragging = false
            }

            lastScrollState = state
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            if (userDragging) {
                pageChangeHandler.invoke(position)
            }
        }
    }

    companion object {
        private const val FINAL_REVIEW_PAGE = R.id.final_review_page
    }
}
