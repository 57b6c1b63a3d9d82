/*
 * Builds and runs a side drawer of loan filter controls for one history source. loadFilters
 * fetches the filter definitions from LoanFiltersRepository, and bindFilters then rebuilds the
 * main layout: an ascending/descending section first, then segmented sorting sections, then
 * checkbox filter sections. Each control writes its choice back through applyFilter or
 * clearFilter, which store it in the repository for that source and then refresh the clear button
 * and push a new active-filter count to countListener. currentSource is set on each bind and is
 * the source that the drawer open and close callbacks later read filters for.
 */
package com.ralmetia.loans.client.views

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout

import app.base2.BaseActivity

import app.documents.ColorUtils
import app.documents.LoanFiltersRepository

import app.loan.Filter2
import app.loan.Filter2.BoolFilter
import app.loan.Filter2.FolderFilter
import app.loan.Filter2.MilestoneFilter
import app.loan.Filter2.SortingFilter
import app.loan.CustomLoanFiltersResponse as FilterResponse
import app.loan.FilterSection
import app.loan.HistorySource

import com.ralmetia.GlobalApplication
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.loans.client.R

import app.util.inflate

/*
    Drawer for filters.
 */
class SNFilterDrawer : SNDrawerLayout, DrawerLayout.DrawerListener {

    /**
     * Receives the active-filter count computed by notifyFilterCount after each load, apply or
     * clear; while null, nobody is told.
     */
    var countListener: ((Int) -> Unit)? = null
    /**
     * Set by injection in the constructors; every read or write of filter state goes through it,
     * so it must be set before loadFilters runs.
     */
    @javax.inject.Inject lateinit var loanFiltersRepo: LoanFiltersRepository

    /**
     * Source of the last bind; getFiltersForSource defaults to it, so the drawer callbacks read
     * the filters of whichever source was bound last.
     */
    private var currentSource: HistorySource = HistorySource.LOANS

    /**
     * True until the first non-empty filtering section of a bind is built; only that section gets
     * the clear button. bindFilters resets it.
     */
    private var firstSection = true
    /**
     * Clear button of the first filtering section; stays null when no filtering section has been
     * built, and updateClearButtonState then does nothing.
     */
    private var clearButton: Button? = null

    /**
     * In the layout editor preview isInEditMode is true, so injection and drawer setup are skipped
     * there.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (!isInEditMode) {
            GlobalApplication.component.inject(this)
            initDrawer(this)
        }
    }

    /**
     * Same setup as the two-argument constructor, used when inflating with a default style.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        if (!isInEditMode) {
            GlobalApplication.component.inject(this)
            initDrawer(this)
        }
    }

    /**
     * The transparent button drawable hides the standard radio circle, so only the label shows
     * inside the segmented group.
     */
    private fun createRadioButton(s: String): RadioButton {
        val radioButton = RadioButton(context)
        radioButton.layoutParams = RadioGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        radioButton.text = s
        radioButton.setButtonDrawable(ColorUtils.getDrawable(context, R.color.transparent))
        return radioButton
    }

    /**
     * Sends one event for each stored Sorting, Milestone or Bool filter; entries of any other type
     * send nothing.
     */
    private fun logFilterSelections(map: Map<String, Filter2>) {
        map.forEach { (mapKey, mapValue) ->
            when (mapValue.type) {
                "Sorting" -> {
                    val bundle = Bundle()
                    // The filter's own key is logged as the value and the map key as the key.
                    bundle.putString("loan_filter_value", mapValue.key)
                    bundle.putString("loan_filter_key", mapKey)
                    logUtils.logEvent("LOAN_FILTER_select", bundle)
                }
                "Milestone" -> {
                    val bundle = Bundle()

                    (mapValue as MilestoneFilter).selections.forEach {
                        if (it.value) {
                            bundle.putString("loan_filter_value", it.key)
                        }
                    }
                    bundle.putString("loan_filter_key", mapKey)
                    logUtils.logEvent("LOAN_FILTER_select", bundle)
                }
                "Bool" -> {
                    val bundle = Bundle()
                    // Only firstChecked is logged, appended to the key, for example "KEY:TRUE".
                    if ((mapValue as BoolFilter).firstChecked) {
                        bundle.putString("loan_filter_key", "$mapKey:TRUE")
                    } else {
                        bundle.putString("loan_filter_key", "$mapKey:FALSE")
                    }
                    logUtils.logEvent("LOAN_FILTER_select", bundle)
                }
            }
        }
    }

    /**
     * Records the source as current, resets the first-section flag and empties the main layout
     * before adding sections in the order sorting, segmented, filtering. Definitions come from the
     * response and current choices from the repository, with an empty map when there are none. The
     * returned map is the one read before the sections were added.
     */
    private fun bindFilters(source: HistorySource, e: FilterResponse): Map<String, Filter2> {
        currentSource = source
        firstSection = true
        val filterWrapper = e.forSource(source)
        val info = loanFiltersRepo.getFilters(source = source)
        val filters = info?.value ?: emptyMap()
        findViewById<LinearLayout>(R.id.main_layout).removeAllViews()
        addSortingSection(source, filters)
        addSegmentedSections(filterWrapper?.sortingOptions, filters, source)
        addFilterSections(filterWrapper?.filteringOptions, filters, source)
        return filters
    }

    /**
     * Backs the clear button. It removes every stored filter of the source that is not a
     * SortingFilter, so ordering and segmented choices survive, and then reloads and rebuilds the
     * drawer. It does nothing when the repository has no wrapper for the source.
     */
    private fun refreshFilters(source: HistorySource) {
        val filterWrapper = loanFiltersRepo.findWrapper(source)
        if (filterWrapper != null) {
            getFiltersForSource(source)?.filter { it.value !is SortingFilter }?.keys?.forEach {
                loanFiltersRepo.removeFilter(source, it)
            }
            loadFilters(source)
        }
    }

    private fun addSortingSection(source: HistorySource, filters: Map<String, Filter2>) {
        val sortingSection = inflate(R.layout.filter_drawer_section)
        // The stored ASCENDING_DESCENDING filter is used when present, otherwise defaultSorting,
        // which selects "Descending".
        val sortFilter = filters.getOrElse("ASCENDING_DESCENDING") { defaultSorting } as SortingFilter
        sortingSection.findViewById<TextView>(R.id.title_text)
            .setText(R.string.loan_filters_ordering_options)

        val sortingRadio = inflate(R.layout.filter_drawer_segmented_item)
        val asc = createRadioButton(context.getString(R.string.ascending))
        asc.setOnClickListener {
            applyFilter(source, "ASCENDING_DESCENDING", sortFilter.withSelected("Ascending"))
        }
        val desc = createRadioButton(context.getString(R.string.descending))
        desc.setOnClickListener {
            applyFilter(source, "ASCENDING_DESCENDING", sortFilter.withSelected("Descending"))
        }
        sortingRadio.findViewById<SegmentedGroup>(R.id.radio_wrapper).addView(asc)
        sortingRadio.findViewById<SegmentedGroup>(R.id.radio_wrapper).addView(desc)
        sortingSection.findViewById<LinearLayout>(R.id.content_layout).addView(sortingRadio)
        // This section's jump button scrolls the main scroll view through jumpUp.
        sortingSection.findViewById<ImageButton>(R.id.alt_jump_btn).visibility = View.VISIBLE
        sortingSection.findViewById<ImageButton>(R.id.alt_jump_btn)
            .setOnClickListener { jumpUp(findViewById<ScrollView>(R.id.main_scroll_view)) }
        sortingRadio.findViewById<SegmentedGroup>(R.id.radio_wrapper).updateButtons()
        sortingSection.invalidate()
        findViewById<LinearLayout>(R.id.main_layout).addView(sortingSection)

        // Any selected value other than "Ascending" checks the descending button. Setting
        // isChecked in code does not fire the click listeners above, so nothing is stored here.
        if (sortFilter.selected == "Ascending") {
            asc.isChecked = true
        } else {
            desc.isChecked = true
        }
        // Stores the sort filter explicitly, so after any bind the repository holds an
        // ASCENDING_DESCENDING entry for the source, even one that came from defaultSorting.
        applyFilter(source, "ASCENDING_DESCENDING", sortFilter)
    }

    /**
     * Adds one section for each filtering option that has filters; empty sections are skipped and
     * cannot take the clear button. The type of each entry picks its controls, and types other
     * than Bool, Milestone and Loan Folder add nothing.
     */
    private fun addFilterSections(
        filteringOptions: List<FilterSection>?,
        filters: Map<String, Filter2>,
        source: HistorySource) {
        filteringOptions?.forEach { filterSection ->
            if (filterSection.filters.isNotEmpty()) {
                val filterSectionView = inflate(R.layout.filter_drawer_section)

                // A click on the clear button drops the non-sorting filters and disables the
                // button until a later state update enables it again.
                if (firstSection) {
                    firstSection = false
                    clearButton = filterSectionView.findViewById<Button>(R.id.alt_clear_btn)
                    clearButton?.visibility = View.VISIBLE
                    clearButton?.setOnClickListener {
                        refreshFilters(source)
                        clearButton?.isEnabled = false
                    }
                    // The initial enabled state comes from the map passed to this bind.
                    updateClearButtonState(filters)
                }

                filterSectionView.findViewById<TextView>(R.id.title_text)
                    .setText(filterSection.sectionTitle)
                val contentLayout = filterSectionView.findViewById<LinearLayout>(R.id.content_layout)
                filterSection.filters.forEach {
                    when (it.type) {
                        "Bool" -> {
                            // A stored filter for this key supplies the initial checks; otherwise
                            // the definition from the response is used.
                            val initialFilter = filters.getOrElse(it.key) { it } as BoolFilter
                            // One BoolFilter yields two checkbox rows, one for its first label and
                            // one for its second.
                            val boolOnView = inflate(R.layout.filter_drawer_boolean_item)
                            val boolOnCheckbox = boolOnView.findViewById<CheckBox>(R.id.checkbox)
                            boolOnCheckbox.isChecked = initialFilter.firstChecked
                            // Tapping anywhere on the row toggles the box through performClick,
                            // which also runs the shared listener set below.
                            boolOnView.setOnClickListener { boolOnCheckbox.performClick() }
                            boolOnView.findViewById<TextView>(R.id.filter_title)
                                .setText(initialFilter.firstLabel)

                            val boolOffView = inflate(R.layout.filter_drawer_boolean_item)
                            val boolOffCheckbox = boolOffView.findViewById<CheckBox>(R.id.checkbox)
                            boolOffCheckbox.isChecked = initialFilter.secondChecked
                            boolOffView.setOnClickListener { boolOffCheckbox.performClick() }
                            boolOffView.findViewById<TextView>(R.id.filter_title)
                                .setText(initialFilter.secondLabel)

                            // Shared by both boxes and reads both states after each click: (true,
                            // false) and (false, true) store the filter, while (true, true) and
                            // (false, false) remove its key.
                            val listener = View.OnClickListener {
                                val newFilter = initialFilter.withChecked(
                                    boolOnCheckbox.isChecked,
                                    boolOffCheckbox.isChecked)
                                when (Pair(newFilter.firstChecked, newFilter.secondChecked)) {
                                    Pair(true, false),
                                    Pair(false, true) -> applyFilter(source, newFilter.key, newFilter)
                                    else -> clearFilter(source, newFilter.key)
                                }
                            }

                            boolOnCheckbox.setOnClickListener(listener)
                            boolOffCheckbox.setOnClickListener(listener)

                            contentLayout.addView(boolOnView)
                            contentLayout.addView(boolOffView)
                        }
                        "Milestone" -> {
                            val initialFilter = filters.getOrElse(it.key) { it } as MilestoneFilter
                            // Mutable copy shared by all option boxes of this filter for the life
                            // of this bind; onMilestoneCheck adds and removes options in it on
                            // each click.
                            val checkedMilestones = initialFilter.selections.toMutableMap()
                            initialFilter.options.forEach { milestoneOption ->
                                val booleanItem = inflate(R.layout.filter_drawer_boolean_item)
                                val checkbox = booleanItem.findViewById<CheckBox>(R.id.checkbox)
                                checkbox.setOnClickListener { view ->
                                    onMilestoneCheck(checkbox, checkedMilestones, milestoneOption, this@SNFilterDrawer, source, initialFilter, view)
                                }
                                // An option shows as checked only when its stored selection is
                                // true; a missing or false entry shows unchecked.
                                checkbox.isChecked = initialFilter.selections[milestoneOption] == true
                                booleanItem.findViewById<TextView>(R.id.filter_title)
                                    .setText(milestoneOption)
                                booleanItem.findViewById<LinearLayout>(R.id.item_wrapper)
                                    .setOnClickListener { checkbox.performClick() }
                                contentLayout.addView(booleanItem)
                            }
                        }
                        "Loan Folder" -> {
                            // Same row-per-option layout as the Milestone case, using FolderFilter
                            // and onFolderCheck.
                            val initialFilter = filters.getOrElse(it.key) { it } as FolderFilter
                            val checkedFolders = initialFilter.selections.toMutableMap()
                            initialFilter.options.forEach { folderOption ->
                                val booleanItem = inflate(R.layout.filter_drawer_boolean_item)
                                val checkbox = booleanItem.findViewById<CheckBox>(R.id.checkbox)
                                checkbox.setOnClickListener { view ->
                                    onFolderCheck(checkbox, checkedFolders, folderOption, this@SNFilterDrawer, source, initialFilter, view)
                                }
                                checkbox.isChecked = initialFilter.selections[folderOption] == true
                                booleanItem.findViewById<TextView>(R.id.filter_title)
                                    .setText(folderOption)
                                booleanItem.findViewById<LinearLayout>(R.id.item_wrapper)
                                    .setOnClickListener { checkbox.performClick() }
                                contentLayout.addView(booleanItem)
                            }
                        }
                    }
                }
                findViewById<LinearLayout>(R.id.main_layout).addView(filterSectionView)
            }
        }
    }

    /**
     * Builds one segmented radio group per sorting-option section. The button whose key matches
     * the stored filter under the section key is checked; when none matches, including when
     * nothing is stored, the first item is stored and checked. For example, with items A, B, C and
     * B stored, B is checked; with nothing stored, A is applied and checked.
     */
    private fun addSegmentedSections(
        sortingOptions: List<FilterSection>?,
        filters: Map<String, Filter2>,
        source: HistorySource) {
        sortingOptions?.forEach { filterSection ->
            if (filterSection.filters.isNotEmpty()) {
                val filterSectionView = inflate(R.layout.filter_drawer_section)
                val currentFilter = filters[filterSection.sectionKey]
                filterSectionView.findViewById<TextView>(R.id.title_text)
                    .setText(filterSection.sectionTitle)

                val sortingLayout = inflate(R.layout.filter_drawer_segmented_item)
                var checked: RadioButton? = null
                filterSection.filters.forEachIndexed { index, item ->
                    val filterItem = item as SortingFilter
                    val radioBtn = createRadioButton(filterItem.label)
                    radioBtn.setOnClickListener { applyFilter(source, filterSection.sectionKey, filterItem) }
                    if (currentFilter?.key == filterItem.key) {
                        checked = radioBtn
                    } else if (index == 0 && filterSection.filters.none { f -> f.key == currentFilter?.key }) {
                        applyFilter(source, filterSection.sectionKey, filterItem)
                        checked = radioBtn
                    }
                    sortingLayout.findViewById<SegmentedGroup>(R.id.radio_wrapper).addView(radioBtn)
                }
                sortingLayout.findViewById<SegmentedGroup>(R.id.radio_wrapper).updateButtons()
                filterSectionView.findViewById<LinearLayout>(R.id.content_layout).addView(sortingLayout)
                findViewById<LinearLayout>(R.id.main_layout).addView(filterSectionView)
                // Checked after the group is attached; setting isChecked does not call
                // applyFilter, so only the default case above stores anything.
                checked?.isChecked = true
            }
        }
    }

    /*
        Filters currently bound for the source, null when none are available
     */
    fun getFiltersForSource(source: HistorySource = currentSource): Map<String, Filter2>? {
        val info = loanFiltersRepo.getFilters(source = source)
        return info?.value
    }

    /**
     * Public entry that rebuilds the drawer for a source through loadFilters.
     */
    fun reloadFilters(source: HistorySource) {
        loadFilters(source)
    }

    /**
     * Scrolls the filter list back to the top through jumpTop.
     */
    fun resetScroll() {
        jumpTop(findViewById<ScrollView>(R.id.main_scroll_view))
    }

    /**
     * Fetches the definitions and rebinds for the source when they arrive. The subscription is not
     * kept, so it cannot be cancelled from here. On error the drawer keeps its previous views, and
     * the error is logged only when the context is a BaseActivity.
     */
    @Suppress("CheckResult")
    fun loadFilters(source: HistorySource) {
        loanFiltersRepo.loadFilters()
            .subscribe({
                val sourceFilters = bindFilters(source, it)
                // The clear button and the count reflect the map that bindFilters read at its
                // start.
                updateClearButtonState(sourceFilters)
                notifyFilterCount(sourceFilters)
            }, {
                context.let { ctx ->
                    if (ctx is BaseActivity) logUtils.logError(it)
                }
            })
    }

    /**
     * Removes one key; only when the repository returns a map are the button and count refreshed
     * from it.
     */
    private fun clearFilter(source: HistorySource, key: String) {
        loanFiltersRepo.removeFilter(source, key)?.apply {
            updateClearButtonState(this)
            notifyFilterCount(this)
        }
    }

    /**
     * Stores a filter under its key for the source; the same refresh runs only when a map comes
     * back.
     */
    private fun applyFilter(source: HistorySource, key: String, value: Filter2) {
        loanFiltersRepo.setFilter(source, key, value)?.apply {
            updateClearButtonState(this)
            notifyFilterCount(this)
        }
    }

    /**
     * Enabled when any BoolFilter is stored, whatever its checks, or any MilestoneFilter has a
     * true selection. Sorting or folder entries alone leave it disabled; for example, a map
     * holding only ASCENDING_DESCENDING disables it.
     */
    private fun updateClearButtonState(map: Map<String, Filter2>) {
        clearButton?.apply {
            //filters are not empty, and there exists selected filter in any type
            isEnabled = map.isNotEmpty() && map.any {
                it.value is BoolFilter || (it.value is MilestoneFilter && (it.value as MilestoneFilter).selections.any { s -> s.value })
            }
        }
    }

    /**
     * The count is each true milestone selection plus one for each Bool filter, with other types
     * counting zero. For example, a Bool filter plus a Milestone with two of three options true
     * gives 3.
     */
    fun notifyFilterCount(filters: Map<String, Filter2>) {
        countListener?.invoke(filters.values.sumBy { filter ->
            when (filter.type) {
                "Milestone" -> (filter as MilestoneFilter).selections.count { s -> s.value }
                "Bool" -> 1
                else -> 0
            }
        })
    }

    companion object {
        /**
         * Ordering used when none is stored; it selects descending.
         */
        private val defaultSorting = SortingFilter(
            "ASCENDING_DESCENDING",
            "Sorting",
            "ASCENDING_DESCENDING",
            "Descending")

        /**
         * Adds the option on check and removes it on uncheck, then stores the filter with the
         * remaining selections, or removes its key when none remain. For example, checking X then
         * Y stores both; unchecking both clears the filter. Runs against the drawer passed in.
         */
        private fun onMilestoneCheck(
            box: CheckBox, selected: MutableMap<String, Boolean>, mString: String,
            drawer: SNFilterDrawer, source: HistorySource, milestoneFilter: MilestoneFilter,
            view: View) {
            if (box.isChecked) {
                selected[mString] = true
            } else {
                selected.remove(mString)
            }
            when (selected.isNotEmpty()) {
                true -> drawer.applyFilter(
                    source,
                    milestoneFilter.key,
                    milestoneFilter.withSelections(selected))
                false -> drawer.clearFilter(source, milestoneFilter.key)
            }
        }

        /**
         * Same add, remove, then store-or-clear flow as onMilestoneCheck, applied to folder
         * options.
         */
        private fun onFolderCheck(
            box: CheckBox,
            selected: MutableMap<String, Boolean>,
            mString: String,
            drawer: SNFilterDrawer,
            source: HistorySource,
            folderFilter: FolderFilter,
            view: View) {
            if (box.isChecked) {
                selected[mString] = true
            } else {
                selected.remove(mString)
            }
            when (selected.isNotEmpty()) {
                true -> drawer.applyFilter(
                    source,
                    folderFilter.key,
                    folderFilter.withSelections(selected))
                false -> drawer.clearFilter(source, folderFilter.key)
            }
        }
    }

    /*
        Drawer lsnr
     */

    override fun onDrawerClosed(drawerView: View) {
        // Logs the selections stored for the last bound source; nothing is logged when the
        // repository returns none.
        getFiltersForSource()?.run {
            logFilterSelections(this)
        }
    }

    override fun onDrawerOpened(drawerView: View) {
        // Re-derives the clear button state from the repository's current filters each time the
        // drawer opens.
        getFiltersForSource()?.run {
            updateClearButtonState(this)
        }
    }

    /**
     * Slide and state changes are required by DrawerListener but are ignored here.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }
}
