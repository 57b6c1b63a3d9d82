/*
 * Shows the history of one appraisal as a paged list, parsed from a JSON string passed in the
 * "APPRAISAL" argument. onCreate parses the argument, and onViewCreated builds the adapter and
 * observes two LiveData. The adapter's shouldLoad flag is raised when a bound row lies near the
 * end, and it makes the fragment ask the activity-scoped ViewModel for the next page. The
 * ViewModel's appraisalEvents then replaces the held appraisal and clears the flag. Tapping a row
 * marks it read through the injected letter repository and, if the event has a usable PDF, opens
 * the PDF viewer.
 */
package com.ralmetia.activityFeed.controllers

import android.content.Intent
import android.graphics.Typeface.BOLD
import android.graphics.Typeface.NORMAL
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.s__45252.R
import com.ralmetia.pdf.PdfViewerActivity
import app.databinding.AppraisalEventBinding
import app.databinding.FragmentActivityFeedAppraisalBinding
import javax.inject.Inject
import app.documents.LetterRepository as LoanUtils
import models.Appraisal
import models.AppraisalHistoryEvent
import org.json.JSONObject
import app.util.formatDateIso
import app.util.setInvisible
import app.util.setVisible
import activityfeed.ActivityFeedViewModel

class ActivityFeedAppraisalFragment : Fragment() {

    private lateinit var binding: FragmentActivityFeedAppraisalBinding

    @Inject
    lateinit var loanUtils: LoanUtils

    /**
     * Created only in onViewCreated, and only once an appraisal was parsed.
     */
    lateinit var adapter: AppraisalAdapter

    class AppraisalAdapter constructor(
        private val loanUtils: LoanUtils,
        private val clickCallback: (Int) -> Unit
    ) : ListAdapter<AppraisalHistoryEvent, AppraisalAdapter.AppraisalViewHolder>(DIFF_CALLBACK) {

        /**
         * Acts as a latch for paging: prefetchIfNeeded raises it, and the fragment lowers it when
         * a page arrives, which lets the next request fire.
         */
        val shouldLoad: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }

        companion object {
            private val DIFF_CALLBACK: DiffUtil.ItemCallback<AppraisalHistoryEvent> =
                object : DiffUtil.ItemCallback<AppraisalHistoryEvent>() {
                    override fun areItemsTheSame(
                        oldItem: AppraisalHistoryEvent,
                        newItem: AppraisalHistoryEvent
                    ): Boolean {
                        // Rows match by id, so a reloaded event whose fields changed is updated in
                        // place rather than removed and reinserted.
                        return oldItem.id == newItem.id
                    }

                    override fun areContentsTheSame(
                        oldItem: AppraisalHistoryEvent,
                        newItem: AppraisalHistoryEvent
                    ): Boolean {
                        // Relies on AppraisalHistoryEvent's equals, so a row is rebound only when
                        // that reports a difference.
                        return oldItem == newItem
                    }
                }

        }

        class AppraisalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * Unread events are drawn bold with a badge. Events with a usable PDF show the click
             * prompt and the icon in place of the date.
             */
            fun bind3(historyEvent: AppraisalHistoryEvent) {

                val url = historyEvent.url
                // Counts as a PDF only when hasPdf is set and the url is neither empty nor the
                // text "null" in any case; for example, hasPdf true with url "NULL" gives false.
                val isPdf =
                    (historyEvent.hasPdf && (url.isNotEmpty() && !url.equals("null", true)))
                val isNotRead = !historyEvent.isRead

                val fontFamily = if (isNotRead) BOLD else NORMAL

                val binding = AppraisalEventBinding.bind(itemView)

                binding.title.text = historyEvent.title
                binding.title.setTypeface(null, fontFamily)

                if (isPdf) {
                    binding.subTitle.setText(R.string.click_to_view)
                } else {
                    binding.subTitle.text = formatDateIso(historyEvent.date)
                }
                binding.subTitle.setTypeface(null, fontFamily)

                if (isPdf) {
                    binding.pdfIconView.visibility = VISIBLE
                } else {
                    binding.pdfIconView.visibility = GONE
                }
                if (isNotRead) {
                    binding.notReadBadge.visibility = VISIBLE
                } else {
                    binding.notReadBadge.visibility = GONE
                }
            }
        }

        /**
         * Marks the item read locally, persists that through loanUtils, and redraws every row to
         * drop the bold text and badge. Items already read skip this, but the callback runs in
         * both cases.
         */
        private fun handleItemClick(position: Int) {
            val historyEvent = getItem(position)
            if (!historyEvent.isRead) {
                historyEvent.isRead = true
                loanUtils.markAppraisalEventRead(historyEvent)
                notifyDataSetChanged()
            }
            clickCallback.invoke(position)
        }

        // Asks for the next page once the bound row is near the end of the list.
        private fun prefetchIfNeeded(position: Int) {
            // With 20 items, binding position 13 gives 20 - 13 = 7, which is at most 7, so a load
            // is requested; position 12 gives 8 and requests nothing.
            val prefetchFactor = 7
            if (itemCount - position <= prefetchFactor) {
                // Raises the flag only while it reads false, so further binds near the end do not
                // request again until the fragment resets it; postValue delivers the change to
                // observers on the main thread.
                if (shouldLoad.value == false) {
                    shouldLoad.postValue(true)
                }
            }
        }

        override fun onBindViewHolder(holder: AppraisalViewHolder, position: Int) {
            prefetchIfNeeded(position)
            val historyEvent = getItem(position)
            holder.bind3(historyEvent)
            // The listener keeps the position captured at bind time.
            holder.itemView.setOnClickListener {
                handleItemClick(position)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AppraisalViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.appraisal_history_event, parent, false)
            return AppraisalViewHolder(
                view
            )
        }
    }

    val viewModel: ActivityFeedViewModel by activityViewModels()

    init {
        // Runs during construction, so GlobalApplication.component must already be built.
        GlobalApplication.component.inject(this)
    }

    private fun appraisalClicked(position: Int) {
        // Bounds are checked against appraisal.events, which onAppraisalLoaded replaces together
        // with the adapter's list.
        if (position >= 0 && position < appraisal.events.size) {
            val historyEvent = appraisal.events[position]
            val url = historyEvent.url
            // The viewer gets a path built from the event id, not the url; hasPdf and the url only
            // decide whether to open it.
            if (historyEvent.hasPdf && url.isNotEmpty() && !url.equals("null", true)) {

                val pdfIntent =
                    Intent(requireActivity(), PdfViewerActivity::class.java)
                pdfIntent.putExtra(
                    "URL_EXTRA",
                    "/app_api/v1/view_doc/appraisal/${historyEvent.id}"
                )
                startActivity(pdfIntent)
            }
        }
    }

    /**
     * Only a true value triggers a load, and only when the appraisal reports more pages; otherwise
     * the flag stays true, so no further requests fire.
     */
    private fun onShouldLoadChanged(it: Boolean) {
        if (it) {
            if (appraisal.hasMore) {
                binding.pagingIndicator.setVisible()
                viewModel.loadAppraisalPagedEvents(appraisal.id, appraisal.nextPage)
            }
        }
    }

    /**
     * submitList replaces the shown rows with this appraisal's events, so each loaded appraisal
     * must carry every event to display. Its hasMore and nextPage drive the next request, and
     * resetting shouldLoad re-arms prefetching.
     */
    private fun onAppraisalLoaded(appraisal: Appraisal) {

        binding.pagingIndicator.setInvisible()

        this.appraisal = appraisal
        adapter.shouldLoad.value = false
        adapter.submitList(this.appraisal.events)
    }

    /**
     * Left unset when the argument is missing, which onViewCreated checks before building
     * anything.
     */
    private lateinit var appraisal: Appraisal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument shows a toast and goes back, leaving appraisal unset; a string that
        // is not valid JSON makes the JSONObject constructor throw.
        val appraisalJson = arguments?.getString("APPRAISAL", null)
        if (appraisalJson != null) {
            appraisal = Appraisal.fromJson.invoke(JSONObject(appraisalJson))
        } else {
            Toast.makeText(requireContext(), getString(R.string.couldnt_find_appraisal), Toast.LENGTH_SHORT)
                .show()
            requireActivity().onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentActivityFeedAppraisalBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::appraisal.isInitialized) return

        adapter = AppraisalAdapter(loanUtils, ::appraisalClicked)
        adapter.submitList(appraisal.events)

        binding.appraisalsHistory.layoutManager = LinearLayoutManager(requireActivity())
        binding.appraisalsHistory.adapter = adapter

        // Both observers are tied to the view's lifecycle, so they are removed when the view is
        // destroyed and added again on recreation.
        adapter.shouldLoad.observe(viewLifecycleOwner) { shouldLoad ->
            onShouldLoadChanged(shouldLoad)
        }

        // LiveData hands a new observer its latest value, so an appraisal the activity-scoped
        // ViewModel already holds is applied right after setup.
        viewModel.appraisalEvents.observe(viewLifecycleOwner) {
            onAppraisalLoaded(it)
        }
    }

}
