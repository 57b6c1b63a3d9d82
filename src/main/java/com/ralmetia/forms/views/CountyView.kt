/*
 * Shows a county chosen for a loan form as text, fills in a starting county on construction and
 * lets the user pick another by tapping. Every constructor calls loadCounty, which injects the
 * fields, sets the tap listener and subscribes to CountyDatabase.findCounty; a result passes
 * through selectCounty, which stores it and refreshes the text. A county picked in
 * CountyPickerDialog goes through saveSelection, which also writes its county and state names to
 * Preferences. The read-only properties report the current selection and give 0 or null while none
 * is set.
 */
package com.ralmetia.forms.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.documents.CountyDatabase
import app.loan.County
import app.loan.dialogs.CountyPickerDialog
import app.analytics.LogUtils
import prefs.Preferences
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

@SuppressLint("AppCompatCustomView")
class CountyView : TextView {

    @Inject lateinit var prefs: Preferences

    @Inject lateinit var countyDatabase: CountyDatabase

    @Inject lateinit var logUtils: LogUtils

    /**
     * Changed only by selectCounty, so it stays null until findCounty emits or the user picks a
     * county.
     */
    var selected: County? = null
        private set

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        loadCounty()
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(
            context,
            attributeSet,
            style
    ) {
        loadCounty()
    }

    /**
     * For code-built views, this passes the given county and state names to findCounty in place of
     * the null defaults the XML constructors use.
     */
    constructor(context: Context, initialCounty: String, initialState: String) : super(context) {
        loadCounty(initialCounty,initialState)
    }

    private fun selectCounty(county: County) {
        selected = county
        updateText()
    }

    private fun handleError(throwable: Throwable) {
        throwable.printStackTrace()
        logUtils.logError(throwable)
    }

    private fun loadCounty(county: String? = null, state: String? = null) {
        // In the layout editor this returns before injection, so the preview gets no listener and
        // no lookup.
        if (isInEditMode) return
        // Must run before countyDatabase, prefs or logUtils are touched, since the lateinit fields
        // throw until injected.
        GlobalApplication.component.inject(this)
        setOnClickListener {
            showCountyPicker()
        }
        countyDatabase.findCounty(county,state)
                .subscribe({ selectCounty(it) },
                        {
                            handleError(it)
                        })
    }

    private fun updateText() {
        if (selected != null) {
            setText(selected.toString())
            error = null
        } else {
            // Only the text changes here, so any error set on the view stays shown.
            setText(R.string.county_not_set)
        }
    }

    private fun saveSelection(county: County) {
        selectCounty(county)
        // Only picker choices are saved; the county found at construction is never written back.
        prefs.put(PrefKey.COUNTY, county.countyName())
        prefs.put(PrefKey.STATE, county.stateName())
    }

    val conventionalLimit: Long
        get() = selected?.conventionalLimit() ?: 0L

    val county: String?
        get() = selected?.name()

    val countyState: String?
        get() = selected?.toString()

    val FHALimit: Long
        get() = selected?.fhaLimit() ?: 0L

    val state: String?
        get() = selected?.stateName()

    val vaLimit: Long
        get() = selected?.vaLimit() ?: 0L

    fun showCountyPicker() {
        val picker = CountyPickerDialog.newInstance()
        picker.setOnItemSelectedListener { saveSelection(it) }
        // AppCompatActivity extends FragmentActivity, so the second branch handles other
        // FragmentActivity types; any other context type shows no picker.
        when (context) {
            is AppCompatActivity -> picker.show((context as AppCompatActivity).supportFragmentManager, "COUNTY_VIEW")
            is FragmentActivity -> picker.show((context as FragmentActivity).supportFragmentManager, "COUNTY_VIEW")
        }
    }

}
