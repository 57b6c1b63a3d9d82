/*
 * Configures an activity's custom toolbar through a fluent builder. Each setter only records a
 * listener, title or flag and returns the builder, and no view is touched until apply() runs.
 * apply() installs toolbar_widget as the support action bar, then shows or hides each button
 * according to whether its listener was set, gating some buttons by UserPermissions. When a search
 * listener is set, it also wires a search mode that swaps the normal toolbar row for a text field
 * and passes every query change to that listener.
 */
package app.toast

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import app.base2.BaseActivity
import app.core.UserPermissions
import app.util.ViewUtils
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIAvatar

/**
 * Wires up the toolbar_widget toolbar of an activity.
 */
class ToolbarBuilder(
    private val activity: BaseActivity,
    private val userPermissions: UserPermissions
) {
    /**
     * A null listener makes apply() hide that control, or for some controls leave it with no click
     * handler.
     */
    private var checkmarkClickListener: View.OnClickListener? = null
    private var exitClickListener: View.OnClickListener? = null
    private var profileClickListener: View.OnClickListener? = null
    private var searchListener: ((String) -> Unit)? = null
    private var backClickListener: View.OnClickListener? = null
    private var optionsClickListener: View.OnClickListener? = null
    private var addContactClickListener: View.OnClickListener? = null
    private var filterClickListener: View.OnClickListener? = null
    private var textButtonClickListener: View.OnClickListener? = null
    private var milestoneClickListener: View.OnClickListener? = null
    private var title: String? = null
    /**
     * -1 marks an unset string resource; any other value takes precedence over title in apply(),
     * whatever the setter call order.
     */
    private var titleRes: Int = -1
    private var textButtonRes: Int = -1
    /**
     * Null until setSearchListener runs; null counts as hidden, just like true.
     */
    private var searchVisible: Boolean? = null

    /**
     * Wraps the lambda in a View.OnClickListener that ignores the clicked view; setBackFinishes
     * writes the same field, so whichever setter runs last wins.
     */
    fun setBackClickListener(listener: () -> Unit): ToolbarBuilder {
        backClickListener = View.OnClickListener { listener() }
        return this
    }

    fun setBackFinishes(): ToolbarBuilder {
        backClickListener = View.OnClickListener {
            activity.finish()
        }
        return this
    }

    fun setOptionsClickListener(listener: View.OnClickListener?): ToolbarBuilder {
        optionsClickListener = listener
        return this
    }

    fun setAddContactClickListener(listener: View.OnClickListener?): ToolbarBuilder {
        addContactClickListener = listener
        return this
    }

    fun setFilterClickListener(listener: View.OnClickListener?): ToolbarBuilder {
        filterClickListener = listener
        return this
    }

    fun setProfileClickListener(listener: View.OnClickListener?): ToolbarBuilder {
        profileClickListener = listener
        return this
    }

    /**
     * The search icon is only shown if [visible] is false
     */
    fun setSearchListener(sh: (String) -> Unit, visible: Boolean): ToolbarBuilder {
        searchListener = sh
        searchVisible = visible
        return this
    }

    fun setTitleRes(@StringRes res: Int): ToolbarBuilder {
        titleRes = res
        return this
    }

    fun setTitle(str: String): ToolbarBuilder {
        title = str
        return this
    }

    fun setCheckmarkClickListener(listener: View.OnClickListener?): ToolbarBuilder {
        checkmarkClickListener = listener
        return this
    }

    fun setMilestoneClickListener(listener: View.OnClickListener?): ToolbarBuilder {
        milestoneClickListener = listener
        return this
    }

    /**
     * Call only once, after the activity's layout is in place: toolbar_widget and most child IDs
     * are used without null checks. Each call also adds another TextWatcher to et_search, so a
     * second apply() makes every edit reach searchListener twice.
     */
    fun apply() {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar_widget)
        activity.setSupportActionBar(toolbar)
        // Hides the action bar's own title so that the text comes from the toolbar_title TextView
        // set below.
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)

        toolbar.findViewById<ImageButton>(R.id.options_btn).run {
            visibility = if (optionsClickListener != null) View.VISIBLE else View.GONE
            // A null listener also clears any click handler already on the button.
            setOnClickListener(optionsClickListener)
        }

        if (textButtonClickListener != null) {
            toolbar.findViewById<TextView>(R.id.text_btn).let {
                it.visibility = View.VISIBLE
                it.text = activity.getString(textButtonRes).uppercase()
                it.setOnClickListener(textButtonClickListener)
            }
        } else {
            toolbar.findViewById<TextView>(R.id.text_btn).visibility = View.GONE
        }

        // Needs both a listener and either the allowCreatePartner permission or full access; e.g.
        // a listener set for a user with neither still hides the button.
        if (addContactClickListener != null && (userPermissions.hasPermission("allowCreatePartner") || userPermissions.hasFullAccess())) {
            toolbar.findViewById<ImageButton>(R.id.add_new_contact_button).run {
                visibility = View.VISIBLE
                setOnClickListener(addContactClickListener)
            }
        } else {
            toolbar.findViewById<ImageButton>(R.id.add_new_contact_button).visibility = View.GONE
        }

        if (milestoneClickListener != null && userPermissions.canViewMilestoneContacts()) {
            toolbar.findViewById<ImageButton>(R.id.milestone_contacts_button).run {
                visibility = View.VISIBLE
                setOnClickListener(milestoneClickListener)
            }
        } else {
            toolbar.findViewById<ImageButton>(R.id.milestone_contacts_button).visibility =
                View.GONE
        }

        // With a listener, the avatar keeps whatever visibility it already has; only the
        // no-listener case changes it, to GONE.
        if (profileClickListener != null) {
            toolbar.findViewById<SNUIAvatar>(R.id.profile_image_button).run {
                setOnClickListener(profileClickListener)
            }
        } else {
            toolbar.findViewById<SNUIAvatar>(R.id.profile_image_button).visibility = View.GONE
        }

        // The safe calls make these two icons optional in the layout; when they are absent, no
        // listener is attached.
        toolbar.findViewById<ImageButton>(R.id.checkmark_icon)?.run {
            visibility = if (checkmarkClickListener != null) View.VISIBLE else View.GONE
            setOnClickListener(checkmarkClickListener)
        }
        toolbar.findViewById<ImageButton>(R.id.exit_icon)?.run {
            visibility = if (exitClickListener != null) View.VISIBLE else View.GONE
            setOnClickListener(exitClickListener)
        }

        //handle filter nuances
        toolbar.findViewById<View>(R.id.filter_notifcation_count_layout).run {
            // Visibility is toggled on filter_notifcation_count_layout, whereas the click listener
            // goes on the toolbar_filter view.
            visibility = if (filterClickListener != null) View.VISIBLE else View.GONE
        }
        toolbar.findViewById<ImageButton>(R.id.toolbar_filter).run {
            setOnClickListener(filterClickListener)
        }

        toolbar.findViewById<TextView>(R.id.toolbar_title).let {
            // Picks titleRes, then title, then an empty string; e.g. setTitle("Loans") plus
            // setTitleRes(r) shows the string for r.
            it.text = when {
                titleRes != -1 -> toolbar.context.getString(titleRes)
                title != null -> title
                else -> ""
            }
        }

        toolbar.findViewById<ImageButton>(R.id.toolbar_search).visibility =
            if (searchVisible == false) View.VISIBLE else View.GONE
        // Each search callback wraps searchListener in try/catch and only prints the stack trace,
        // so an exception from the listener does not leave the view callback.
        if (searchListener != null) {
            val searchEditText = toolbar.findViewById<EditText>(R.id.et_search)
            val clearSearch = toolbar.findViewById<ImageButton>(R.id.action_clear)
            val backIcon = toolbar.findViewById<ImageButton>(R.id.action_back)

            val searchView = toolbar.findViewById<FrameLayout>(R.id.search_view)
            val toolbarView = toolbar.findViewById<LinearLayout>(R.id.toolbar_view)
            //clearSearch
            clearSearch.setOnClickListener {
                // The clear button is visible only while there is text, so setText("") also fires
                // onTextChanged below, and the listener receives an empty query twice for one tap.
                searchEditText.setText("")
                try {
                    searchListener?.invoke("")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            //handle onTextChanged
            searchEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // INVISIBLE keeps the clear button's space while the field is empty; opening
                    // search sets it to GONE until the first text change.
                    clearSearch.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                    try {
                        searchListener?.invoke(s.toString())
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })

            //search clicked
            toolbar.findViewById<ImageButton>(R.id.toolbar_search).setOnClickListener {
                // Opening search hides the clear button, swaps toolbar_view for search_view and
                // focuses the field, which lets the focus listener below show the keyboard; the
                // listener then gets an empty query.
                clearSearch.visibility = View.GONE
                searchView.visibility = View.VISIBLE
                toolbarView.visibility = View.GONE
                searchEditText.requestFocus()
                // run search with no text
                try {
                    searchListener?.invoke("")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // handle back functionality
            backIcon.setOnClickListener {
                // When the field has text, clearing it fires the watcher with an empty query
                // before the explicit invoke below; the normal toolbar row then returns and the
                // keyboard is hidden.
                searchEditText.setText("")
                searchView.visibility = View.GONE
                toolbarView.visibility = View.VISIBLE
                try {
                    searchListener?.invoke("")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                //hide softKeyboard
                ViewUtils.hideKeyboard(searchEditText)
            }

            // Only gaining focus acts here; hiding the keyboard is left to the back icon handler.
            searchEditText.setOnFocusChangeListener { v, hasFocus ->
                //reshow softKeyboard
                if (hasFocus) {
                    ViewUtils.showKeyboard(searchEditText)
                }
            }
        }
        // Runs whether or not search is configured; if neither setBackClickListener nor
        // setBackFinishes was called, the back button gets a null listener and no click handler.
        toolbar.findViewById<ImageButton>(R.id.goBackButton).setOnClickListener(backClickListener)
    }
}
