/*
 * Shows RelatedContactPartner rows in a RecyclerView and turns taps into a stream. setItems
 * replaces the rows and redraws all of them, and onBindViewHolder fills a reused holder. Each tap
 * pushes that row's partner into clicks for whoever subscribed through itemClicks.
 */
package app.loans2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.loan.RelatedContactPartner
import app.util.setGone
import app.util.setVisible
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIAvatar
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The partners related to a loan, one row each (avatar, name, subtitle); a tap on a row is
 * emitted by itemClicks.
 */
class PartnerListAdapter(context: Context?) : RecyclerView.Adapter<PartnerListAdapter.PartnerHolder>() {

    /**
     * Null when no context was given; onCreateViewHolder then inflates from the parent's context.
     */
    private val inflater: LayoutInflater? = context?.let { LayoutInflater.from(it) }
    private val items = mutableListOf<RelatedContactPartner>()
    /**
     * A PublishSubject keeps no history, so a subscriber only gets taps made after it subscribes.
     */
    private val clicks = PublishSubject.create<RelatedContactPartner>()

    class PartnerHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: SNUIAvatar = view.findViewById(R.id.related_contact_item_avatar)
        val name: TextView = view.findViewById(R.id.related_contact_item_primary_text)
        val subtitle: TextView = view.findViewById(R.id.related_contact_item_secondary_text)
    }

    /** Shows these partners in place of the ones shown before; null shows none. */
    fun setItems(partners: List<RelatedContactPartner>?) {
        items.clear()
        // The partners are copied into items, so later changes to the caller's list don't show
        // until setItems runs again.
        partners?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun itemClicks(): Observable<RelatedContactPartner> = clicks

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerHolder =
        PartnerHolder((inflater ?: LayoutInflater.from(parent.context)).inflate(R.layout.related_contact_item, parent, false))

    override fun onBindViewHolder(holder: PartnerHolder, position: Int) {
        val partner = items[position]
        holder.name.text = partner.fullName.orEmpty()
        val subtitle = partner.subtitle
        // Both branches are needed because holders are reused: a row that hid its subtitle must be
        // made visible again when it shows one.
        if (subtitle.isNullOrBlank()) holder.subtitle.setGone() else {
            holder.subtitle.text = subtitle
            holder.subtitle.setVisible()
        }
        // A null image URL is passed as an empty string, and the first and last names are given
        // for the initials.
        holder.avatar.setImageUrlWithInitials(partner.profileImgUrl ?: "", partner.firstName to partner.lastName)
        holder.itemView.setOnClickListener { clicks.onNext(partner) }
    }

    override fun getItemCount(): Int = items.size
}
