/*
 * Shows a searchable list of partner contacts and lets the user pick one for the share flow.
 * Contacts come from the fragment-scoped contacts view model and are handed to the adapter. Typed
 * search text is debounced, passed to that view model's search and recorded in a one-item replay
 * subject. Tapping an item stores the partner details in the activity-scoped share view model,
 * then returns to the main share screen.
 */
package com.ralmetia.share.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import app.base2.BaseViewFragment
import com.jakewharton.rxbinding3.widget.textChanges
import com.ralmetia.loans.client.AppResources.R
import app.contacts.ContactsAdapter
import app.contacts.ContactsViewModel
import app.databinding.UnifiedShareFlowAgentSelectionBinding
import app.di.AppComponent
import app.documents.PicassoUtils
import app.contacts3.Contact.ContactDetails
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.share.ContactsSource
import app.share.UnifiedShareFlowViewModel
import app.util.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers

class UnifiedShareFlowAgentSelectionFragment : BaseViewFragment() {
	@Inject
	lateinit var picassoUtils: PicassoUtils

	private lateinit var binding: UnifiedShareFlowAgentSelectionBinding
	private val partnerViewModel: ContactsViewModel by viewModels()
	/**
	 * Scoped to the activity, so the chosen partner is still held after this fragment is popped.
	 */
	private val sharedViewModel: UnifiedShareFlowViewModel by activityViewModels()

	// Keeps the latest search query
	private val searchSubject: Subject<String> = ReplaySubject.createWithSize(1)

	override fun inject(appComponent: AppComponent) {
		appComponent.inject(this)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		binding =
			UnifiedShareFlowAgentSelectionBinding.inflate(inflater, container, false)

		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setupViews()
	}

	fun setupViews() {
		val adapter =
			ContactsAdapter(requireActivity(), picassoUtils, true)

		binding.partnersList.adapter = adapter
		// Hide the keyboard as soon as the list is touched
		binding.partnersList.setOnTouchListener { v, _ ->
			ViewUtils.hideKeyboard(v)
			// Returning false leaves the touch unconsumed, so scrolling and item taps still work.
			false
		}

		val lm = LinearLayoutManager(requireActivity()).apply {
			orientation = LinearLayoutManager.VERTICAL
		}

		binding.partnersList.layoutManager = lm

		// Tied to the view lifecycle, so updates stop once the view is destroyed.
		partnerViewModel.getContacts(ContactsSource.PARTNERS).observe(viewLifecycleOwner) {
			adapter.submitList(it)
		}

		val searchText = binding.sharePartnerSearch.searchTextView

		// With the 100 ms debounce, quickly typing "abc" gives one search for "abc" rather than
		// three. Debounce emits off the main thread, so results are moved back before reaching the
		// view model.
		addDisposable(
			searchText.textChanges().debounce(100, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({
					partnerViewModel.search(it.toString())
					searchSubject.onNext(it.toString())
				}) {
					onError(it)
				},
		)

		addDisposable(adapter.clickEvents.subscribe {
			// Items that are not ContactDetails are not stored but still close the screen.
			if (it is ContactDetails) {
				sharedViewModel.setPartnerDetails(it)
			}

			// Passing false keeps the main share screen on the stack and shows it again.
			Navigation.findNavController(binding.partnersList).popBackStack(
				R.id.unifiedShareFlowMainFragment,
				false,
			)
		})
	}
}
