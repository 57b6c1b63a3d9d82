/*
 * Shows editable link drafts in a RecyclerView, one row per entry of data, each with a type
 * spinner, a custom title field, a URL field and a delete button. Each view holder owns two
 * LinkTextWatcher objects and one LinkSpinnerListener, attached once in init; they write user
 * input straight into the shared data list at the row position they were last given. bind refills
 * the views with those listeners switched off, then hands them the new position. Deleting a row
 * records its non-blank title in removedLinks, and getLinks turns the drafts back into ContactLink
 * values.
 */
package com.ralmetia.contacts.controllers

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import app.contacts3.ButtonType
import app.contacts3.ContactLink
import app.form.SpinnerAdapter2
import app.util.inflate
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.loans.client.AppResources.R
import views.ViewIds

/**
 * Custom [RecyclerView.Adapter] to show link buttons
 *
 * @constructor
 *
 * @param data Cache of buttons that are shown
 * @param buttonTypes List of available button types
 */
class LinkButtonAdapter(
        val data: MutableList<PartnerLinksFragment.LinkDraft> = ArrayList(),
        private var buttonTypes: List<ButtonType> = emptyList()
): RecyclerView.Adapter<LinkButtonAdapter.ButtonViewHolder>() {

    /**
     * Titles of links that were removed
     */
    val removedLinks: MutableList<String> = ArrayList()

    /**
     * Get all buttons to be saved
     */
    fun getLinks(): List<ContactLink> = data.map { it.toLink() }

    /**
     * Removes the draft and records its title only when it is not blank. For example, with 5 rows,
     * removing position 1 rebinds positions 1 to 3, which now hold the former rows 2 to 4.
     */
    private fun removeItem(position: Int) {
        val item = data.removeAt(position)
        if (item.title.isNotBlank()) removedLinks.add(item.title)
        notifyItemRemoved(position)
        // The rows below move up: rebinding them moves their watchers to their new positions.
        notifyItemRangeChanged(position, data.size - position)
    }

    fun addEmptyButton() {
        // The new draft is built from the current buttonTypes, so calling setLinks first gives it
        // the latest type list; it always goes at the end, index size - 1.
        data.add(PartnerLinksFragment.LinkDraft(buttonTypes))
        notifyItemInserted(data.size - 1)
    }

    /**
     * Check if the title field is required for a particular button type
     */
    fun isTitleRequired(idx: Int): Boolean {
        // Indexes the type list, not the drafts, so idx must be a spinner index below
        // buttonTypes.size.
        return buttonTypes[idx].required
    }

    /**
     * Initialize the adapter
     *
     * @param links List of links to manage
     * @param linkTypes List of link types for spinners
     */
    fun setLinks(links: List<ContactLink>, linkTypes: List<ButtonType>) {
        // Replaces every draft. The new types are stored after the drafts are built, and only
        // drafts added later by addEmptyButton use them, so a full rebind follows.
        data.clear()
        links.forEach {
            data.add(PartnerLinksFragment.LinkDraft(it, linkTypes))
        }
        buttonTypes = linkTypes
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
        holder.bind(position, data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder {
        // Each holder gets its own watchers and spinner listener, but all of them hold the
        // adapter's own data list, so edits change the drafts in place.
        return ButtonViewHolder(parent.inflate(R.layout.list_item_custom_partner_button),
                this,
                LinkTextWatcher(data, LinkTextWatcher.LinkType.CUSTOM),
                LinkTextWatcher(data, LinkTextWatcher.LinkType.URL),
                LinkSpinnerListener(data))
    }

    override fun getItemCount(): Int = data.size

    class ButtonViewHolder(
            itemView: View,
            val adapter: LinkButtonAdapter,
            private val customListener: LinkTextWatcher,
            private val urlListener: LinkTextWatcher,
            private var spinnerListener: LinkSpinnerListener
    ): RecyclerView.ViewHolder(itemView) {

        private fun onDeleteClicked(holder: ButtonViewHolder, item: PartnerLinksFragment.LinkDraft, view: View) {
            try {
                // The index is found again from the item, so the row's current place in data is
                // used rather than the position it had when it was bound.
                holder.adapter.removeItem(holder.adapter.data.indexOf(item))
            } catch (e: ArrayIndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }

        fun bind(position: Int, item: PartnerLinksFragment.LinkDraft) {

            // Update spinner adapter
            val spinner = itemView.findViewById<Spinner>(ViewIds.typeSpinner)
            // A new spinner adapter is made on every bind from this draft's titleLabels, because
            // recycled rows may show drafts with other labels.
            spinner.adapter = SpinnerAdapter2(
                    itemView.context,
                    adapter.data[position].titleLabels,
                    null,
                    false
            )

            // Set delete button onClickListener
            val btnDelete = itemView.findViewById<ImageView>(R.id.delete_button)
            btnDelete.setOnClickListener {
                onDeleteClicked(this, item, it)
            }

            // Update custom name textfield
            customListener.setEnabled(false)
            // The watcher still holds the position from the previous bind here, so it is switched
            // off while the field is refilled; otherwise setText would write this draft's text
            // into the draft the row showed before.
            itemView.findViewById<TextInputEditText>(ViewIds.customTitleInput).setText(adapter.data[position].customTitle)
            customListener.setEnabled(true)

            // Update url textfield
            urlListener.setEnabled(false)
            itemView.findViewById<TextInputEditText>(ViewIds.urlInput).setText(adapter.data[position].url)
            urlListener.setEnabled(true)

            // Update spinner item
            spinnerListener.setEnabled(false)
            // Same guard for the type spinner, so setting the stored selectedIndex is not handled
            // as a user choice.
            itemView.findViewById<AppCompatSpinner>(ViewIds.typeSpinner).setSelection(adapter.data[position].selectedIndex)
            spinnerListener.setEnabled(true)

            // Set new positions for listeners
            customListener.setPosition(position)
            urlListener.setPosition(position)
            spinnerListener.setPosition(position)
            // Positions are handed over only after the fields are refilled. The title layout is
            // kept so the spinner listener can show or hide the custom title field.
            spinnerListener.setTitleLayout(itemView.findViewById(R.id.button_custom_title))
        }

        init {
            // Listeners are attached once per holder and reused across binds; bind only moves
            // their position and turns them off and on.
            itemView.findViewById<TextInputEditText>(ViewIds.customTitleInput).addTextChangedListener(customListener)
            itemView.findViewById<TextInputEditText>(ViewIds.urlInput).addTextChangedListener(urlListener)
            itemView.findViewById<AppCompatSpinner>(ViewIds.typeSpinner).onItemSelectedListener = spinnerListener
        }
    }

    /**
     * Custom [TextWatcher] for [LinkButtonAdapter] to save user input into cache
     *
     * @constructor
     *
     * @param data Cache of items the adapter manages
     * @param type Type of [TextWatcher], either for title(custom) or url
     */
    class LinkTextWatcher(
            private var data: List<PartnerLinksFragment.LinkDraft>,
            private var type: LinkType
    ): TextWatcher {

        enum class LinkType {
            URL, CUSTOM
        }

        /**
         * Starts at 0 and follows the row from the first bind on.
         */
        private var position: Int = 0
        private var enabled: Boolean = true

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        override fun afterTextChanged(p0: Editable) {}

        override fun beforeTextChanged(p0: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // False only while bind refills the field, so programmatic text is not copied into the
            // draft.
            if (!enabled) return
            if (type == LinkType.URL) {
                // URL watchers fill url and CUSTOM watchers fill customTitle of the draft at the
                // stored row position.
                data[position].url = charSequence.toString()
            } else if (type == LinkType.CUSTOM) {
                data[position].customTitle = charSequence.toString()
            }
        }

    }

    /**
     * Custom [AdapterView.OnItemSelectedListener] for the spinners in [LinkButtonAdapter]
     *
     * @constructor
     *
     * @param data Cache of items the adapter manages
     */
    class LinkSpinnerListener(
            private var data: List<PartnerLinksFragment.LinkDraft>
    ): AdapterView.OnItemSelectedListener {

        private var position: Int = 0
        private var layout: TextInputLayout? = null
        private var enabled: Boolean = true

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun setTitleLayout(layout: TextInputLayout) {
            this.layout = layout
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // A stale row position, for example 2 after the list shrank to 2 drafts, is ignored
            // instead of indexing past the end.
            if (this.position >= data.size) return
            if (!enabled) return
            // The position parameter is the chosen spinner index, while this.position is the row.
            // The draft's type and defaultTitle follow that index, and defaultTitle is read from
            // the spinner's own item.
            data[this.position].selectType(position)
            data[this.position].defaultTitle = parent.getItemAtPosition(position).toString()
            // A type marked required shows the custom title field. Any other type hides it and
            // clears customTitle, so a title typed for an earlier type is dropped.
            if (data[this.position].linkTypes[position].required) {
                layout?.visibility = View.VISIBLE
            } else {
                layout?.visibility = View.GONE
                data[this.position].customTitle = ""
            }
        }

        override fun onNothingSelected(p0: AdapterView<*>) {}
    }

}
