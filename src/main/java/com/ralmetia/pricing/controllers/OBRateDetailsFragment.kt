/*
 * Lists rate details as read-only label and value rows, using SNUIInput views in a RecyclerView.
 * The data comes from the activity's intent. A "RATE_EXPIRATION_DATE" string gives a single
 * expiration row. Without it, an "OB_RATE_INFO" RateLock supplies its details list and, when
 * pending, changes the title, and also the description if it has expired. When neither extra
 * yields rows, a toast is shown and no adapter is attached. The back button only dismisses the
 * activity's progress dialog.
 */
package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIInput
import java.util.Date
import ratelock.RateLock
import ui.ViewIds
import util.InputHolder
import app.util.ListSpacingDecoration
import app.util.dpToRoundedPixels
import app.util.resolveResourceString
import app.util.showShortToast

class OBRateDetailsFragment : BaseFragment() {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ob_rate_details_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager and the 16 dp spacing are set up before any adapter is attached.
        requireView().findViewById<RecyclerView>(ViewIds.rateDetailsList).layoutManager =
                LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.rateDetailsList).addItemDecoration(
                ListSpacingDecoration(
                        dpToRoundedPixels(
                                16f,
                                resources
                        )
                )
        )
        
        // Single rate details
        var rateDetails: List<Pair<String, String>>? = obActivity.intent
                ?.getStringExtra("RATE_EXPIRATION_DATE")
                ?.let {
                    // The extra's text becomes the value under the expiration-date label, and this
                    // single row takes precedence over OB_RATE_INFO.
                    listOf(
                            getString(R.string.ob_rate_expiration_date_label) to it
                    )
                }
        
        // Multiple rate details
        if (rateDetails == null) {
            // Read only when there is no expiration-date extra. The title side effects run before
            // the details are taken, and a missing RateLock or null details leaves the list null.
            rateDetails = obActivity.intent
                    ?.getParcelableExtra<RateLock>("OB_RATE_INFO")
                    ?.also { rateLockDetails ->
                        if (rateLockDetails.state == RateLock.LockState.PENDING) {
                            requireView().findViewById<TextView>(ViewIds.rateDetailsTitle).let {
                                it.text = getString(R.string.ob_rate_pending_title)
                            }
            
                            // Only a pending lock whose expiration is strictly before now gets the
                            // expired title and description, replacing the pending title set just
                            // above. A lock that is not pending keeps the layout's text whatever
                            // its date.
                            if (rateLockDetails.expirationDate != null &&
                                    rateLockDetails.expirationDate!! < Date()
                            ) {
                                requireView().findViewById<TextView>(ViewIds.rateDetailsTitle).let {
                                    it.text = getString(R.string.ob_rate_expired_title)
                                }
                
                                requireView().findViewById<TextView>(ViewIds.rateDetailsDescription).let {
                                    it.text = getString(R.string.ob_rate_pending_expired_description)
                                }
                            }
                        }
                    }?.details
        }
        
        // Null is turned into an empty list so the check below handles both cases the same way.
        if (rateDetails == null) {
            rateDetails = emptyList()
        }
        
        // With no rows the list stays without an adapter and only the toast explains why.
        if (rateDetails.isEmpty()) {
            obActivity.showShortToast(R.string.ob_error_no_rate_details)
        } else {
            requireView().findViewById<RecyclerView>(ViewIds.rateDetailsList)
                    .adapter = RateDetailsAdapter(rateDetails)
        }

        requireView().findViewById<Button>(ViewIds.rateDetailsBackButton).setOnClickListener {
            onBackClick()
        }
    }

    /**
     * This only dismisses the progress dialog; it does not remove the fragment.
     */
    private fun onBackClick() {
        obActivity.dismissProgressDialog()
    }
    
    /**
     * An inner class, so that it can reach the fragment's obActivity when creating and binding
     * rows.
     */
    inner class RateDetailsAdapter(
            private val data: List<Pair<String, String>>
    ): RecyclerView.Adapter<InputHolder>() {
    
        /**
         * Binding happens only when the holder's view is an SNUIInput. Both strings go through
         * resolveResourceString, and layout params are set here because the view is built in code
         * without any.
         */
        override fun onBindViewHolder(holder: InputHolder, position: Int) {
            val item = data[position]
            val view = holder.view
            val input = view as? SNUIInput
            if (input != null) {
                input.label = resolveResourceString(item.first, obActivity)
                input.text = resolveResourceString(item.second, obActivity)
                input.setEditable(false)
                input.layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    
        /**
         * Each holder wraps a new SNUIInput created in code rather than inflated from a layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InputHolder {
            return InputHolder(SNUIInput(obActivity))
        }
    
        override fun getItemCount(): Int = data.size
        
    }
}
