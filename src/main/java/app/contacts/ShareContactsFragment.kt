/*
 * Shows the contacts of one ContactsSource in a paged list, optionally with a row of recent
 * contacts above it, and passes each chosen contact to the host activity. newInstance stores the
 * source and a chooser flag as arguments, and onCreateView reads them back. onViewCreated sets up
 * the adapters and observers, then posts requestPermissions. For PHONE_CONTACTS,
 * requestPermissions first asks for READ_CONTACTS and only then observes the shared view model's
 * contacts; other sources are observed at once. When the fragment is not opened from the chooser
 * and "hasRefreshedContactUI" is enabled, it also shows the recent row, sticky headers, the empty
 * state and the share button, and it records recent activity when an AppUser or Prospect is
 * chosen.
 */
package app.contacts

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.ralmetia.GlobalApplication
import com.ralmetia.contacts.controllers.TabbedContactsActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import com.apollographql.apollo.api.Response as ApiResponse
import app.base2.BaseActivity
import app.base2.BaseViewFragment
import app.contact.ContactSharer
import app.contact.ProfileRepository
import app.contacts3.Contact
import app.contacts3.Profile
import app.contacts2.ContactsMetaStore
import app.core.SessionStorage
import app.core.UserPermissions
import app.di.AppComponent
import app.documents.LetterRepository
import app.documents.PicassoUtils
import app.network.ApiClient
import app.share.ContactsSource
import app.util.CoreUtils
import app.util.applyColorScheme
import app.util.getSignInRequiredMessage
import app.util.isSignedIn
import app.util.setGone
import app.util.setVisible
import app.util.setupKeyboardDismiss
import app.util.showShortToastText
import app.util.toObservable
import androidx.core.content.res.ResourcesCompat as ResourceLoader
import unnamed.UpdateRecentActivityRequest
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.ralmetia.snui.widget.SNUIIconButton
import androidx.paging.PagedList as ContactList
import permissions.PermissionRequester
import permissions.PermissionState
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ShareContactsFragment : BaseViewFragment() {

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    @Inject
    lateinit var picassoUtils: PicassoUtils

    @Inject
    lateinit var contactSharer: ContactSharer

    @Inject
    lateinit var letterRepository: LetterRepository

    /**
     * Used only to send the recent-activity mutation in updateRecentActivity.
     */
    @Inject
    lateinit var snServiceProvider: ApiClient

    /**
     * Read only for its packageName when building the app-settings intent.
     */
    @Inject
    lateinit var app: GlobalApplication

    /**
     * Read only for the per-type totalCount summed into the tab title in showContacts.
     */
    @Inject
    lateinit var pagedContactsHistory: ContactsMetaStore

    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var profileProvider: ProfileRepository

    /**
     * Holds the latest READ_CONTACTS result. null means no result has arrived yet, or the
     * rationale button has cleared it so requestPermissions will ask again.
     */
    private var permissionState: PermissionState? = null

    // The views the layout's ids name, looked up in the fragment's view.
    private val contact_list_container: SwipeRefreshLayout get() = requireView().findViewById(R.id.contact_list_container)
    private val recentRecycler: RecyclerView get() = requireView().findViewById(R.id.recentRecycler)
    private val appBar: AppBarLayout get() = requireView().findViewById(R.id.appBar)
    private val addFromSearch: View get() = requireView().findViewById(R.id.addFromSearch)
    private val permissionButtonTitle: View get() = requireView().findViewById(R.id.permissionButtonTitle)
    private val shareAppButton: SNUIIconButton get() = requireView().findViewById(R.id.shareAppButton)
    /**
     * Scoped to the activity, so every fragment in the same activity gets this instance; that is
     * why each getter takes the source.
     */
    private val vm: ContactsViewModel by activityViewModels()
    private lateinit var rxPermissions: PermissionRequester
    private var fromContactChooser: Boolean = false
    /**
     * Assigned in onCreateView. Any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var source: ContactsSource

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity, or this cast throws ClassCastException. The block
        // registered under "REFRESH_CONTACTS_FRAGMENT" shows the spinner and refreshes, just as a
        // pull-down does.
        val activity = context as BaseActivity
        activity.addFilter("REFRESH_CONTACTS_FRAGMENT") {
            showRefreshing(true)
            refreshContacts()
        }
    }

    override fun onCreateView(
        inf: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val sourceType = this.arguments?.getString("SOURCE_TYPE") ?: ""
        // valueOf throws IllegalArgumentException on an empty or unknown name, so the fragment
        // needs a valid SOURCE_TYPE argument, which newInstance supplies.
        this.source = ContactsSource.valueOf(sourceType)
        this.fromContactChooser = this.arguments?.getBoolean("FROM_CONTACT_CHOOSER") ?: false
        return inf.inflate(R.layout.share_contact_list_fragment, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        view.setupKeyboardDismiss()

        this.view?.findViewById<View>(R.id.emptyState)?.setGone()
        val requireActivity: FragmentActivity = requireActivity()
        this.rxPermissions = PermissionRequester(requireActivity)

        val context = view.context
        val picassoUtils = this.picassoUtils
        // True only when the fragment is outside the chooser and the flag is enabled. The same
        // test is repeated wherever the newer UI is gated.
        val useNewUI =
            (!this.fromContactChooser) && (this.userPermissions.isEnabled("hasRefreshedContactUI"))
        val contactsAdapter = ContactsAdapter(context, picassoUtils, useNewUI)

        this.view?.findViewById<RecyclerView>(R.id.contactsRecycler)?.adapter = contactsAdapter
        addDisposable(
            contactsAdapter.clickEvents
                .subscribe { contact -> onContactSelected(contact) }
        )

        val layoutManager = LinearLayoutManager(view.context)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)

        view.findViewById<RecyclerView>(R.id.contactsRecycler).layoutManager = layoutManager

        if ((!this.fromContactChooser) && (this.userPermissions.isEnabled("hasRefreshedContactUI"))) {
            val context2 = view.context
            val picassoUtils2 = this.picassoUtils
            val contactsAdapter2 =
                ContactsAdapter2(context2, picassoUtils2) { recentRecycler.smoothScrollToPosition(0) }

            recentRecycler.adapter = contactsAdapter2
            addDisposable(
                contactsAdapter2.clicks().subscribe { contact ->
                    onContactSelected(contact)
                }
            )

            // The offset reaches this listener, which enables pull-to-refresh only at offset 0,
            // when the app bar is fully expanded.
            appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
                onAppBarOffsetChanged(appBarLayout, offset)
            })
        }
        addFromSearch.setOnClickListener { onAddFromSearchClicked(it) }
        permissionButtonTitle.setOnClickListener { onPermissionButtonClicked(it) }
        shareAppButton.innerText = getString(R.string.share_app)
        shareAppButton.setImageDrawable(
            ResourceLoader.getDrawable(resources, R.drawable.sn_icon_person_add, null))
        if ((!this.fromContactChooser) && (this.userPermissions.isEnabled("hasRefreshedContactUI"))) {
            // Section headers are computed from the main contacts adapter, so they follow whatever
            // list showContacts submits.
            this.view?.findViewById<RecyclerView>(R.id.contactsRecycler)?.addItemDecoration(
                StickyHeaderDecoration(this.context, SectionHeaderCallbacks(contactsAdapter))
            )
        }
        applyColorScheme(contact_list_container)
        // Observed with the view's lifecycle, so errors stop arriving once the view is destroyed;
        // each error goes to onError, which also stops the spinner.
        this.vm.getNetworkErrors(source = this.source)
            .observe(viewLifecycleOwner) {
                    throwable -> onRequestStatusError(throwable)
            }

        // startWith(false) emits an initial idle state and distinctUntilChanged drops repeats.
        // debounce waits 500 ms of quiet before emitting, so a quick request never shows progress.
        // For example, false at start, true at t=0 and false at t=200 ms yield only false at t=700
        // ms. debounce emits on RxJava's computation scheduler, which is why observeOn moves the
        // result to the main thread.
        addToViewModel(
            this.vm.getRequestStatus(source = this.source)
                .toObservable(this)
                .startWith(false)
                .distinctUntilChanged()
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                        requesting -> onRequestStatus(requesting)
                }
        )

        // Posting defers the permission request until onViewCreated has returned and the current
        // main-thread message has finished.
        Handler(Looper.getMainLooper()).post {  onMainLooperPost() }
        contact_list_container.setOnRefreshListener{ onRefreshGesture() }
    }

    private fun onRequestStatusError(throwable: Throwable?) {
        this.onError(throwable)
    }

    private fun onRequestStatus(requesting: Boolean) {
        // Any exception while toggling the progress view is printed and swallowed.
        try {
            if (requesting) {
                this.view?.findViewById<View>(R.id.progress)?.setVisible()
            } else {
                this.view?.findViewById<View>(R.id.progress)?.setGone()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun onMainLooperPost() {
        this.requestPermissions()
    }

    private fun onRefreshGesture() {
        this.refreshContacts()
    }

    private fun showRefreshing(refresh: Boolean) {
        this.view?.findViewById<SwipeRefreshLayout>(R.id.contact_list_container)?.setRefreshing(refresh)
    }

    private fun refreshContacts() {
        // Does nothing if the fragment is no longer attached to a context.
        val context = this.context ?: return

        if (!context.isSignedIn()) {
            // When signed out, no refresh is sent. The spinner is stopped here because nothing
            // else would stop it.
            showRefreshing(refresh = false)
            context.showShortToastText(context.getSignInRequiredMessage())
        } else {
            this.vm.refresh(source = this.source)
            if (this.fromContactChooser) return
            if (true != (this.userPermissions.isEnabled("hasRefreshedContactUI"))) return
            // Hides the recent row before the reload; showList shows it again only if the result
            // is non-empty.
            view?.findViewById<View>(R.id.recentActivityAppbar)?.setGone()
            this.loadRecentContacts()
        }
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        contact_list_container.setEnabled(offset == 0)
    }

    private fun loadRecentContacts() {
        // fetchOwnerContacts may return null, in which case the safe calls subscribe to nothing.
        // The owner type is an empty string when the session has no account_type.
        this.vm.fetchOwnerContacts(
            source = this.source,
            ownerGuid = this.userPermissions.getUser().getId(),
            ownerType = this.sessionStorage.getString("account_type") ?: ""
        )
            ?.distinctUntilChanged()
            ?.debounce(500, TimeUnit.MILLISECONDS)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { contacts -> showList(contacts ?: emptyList()) },
                { throwable -> logSubscriptionError(throwable) }
            )?.let { addDisposable(it) }
    }

    private fun logSubscriptionError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun onAddFromSearchClicked(view: View) {
        logUtils.logEvent("SHARE_select_new_contact_from_search")
        // Search selections reach the listener with a null contact.
        this.getSelectionListener()?.onSelect(null, this.source)
    }

    private fun onPermissionButtonClicked(changePermissions: View) {
        val symbols = this.permissionState
        // When a rationale should be shown, the code clears the state so requestPermissions passes
        // its null check and asks again. Otherwise, including when no result exists yet, it opens
        // this app's system settings page and finishes the activity.
        if (symbols != null && symbols.shouldShowRationale) {
            this.permissionState = null
            this.requestPermissions()
        } else {
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", app.packageName, null)
                addCategory(Intent.CATEGORY_DEFAULT)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }
            this.startActivity(intent)
            this.activity?.finish()
        }
    }

    private fun onContactSelected(contact: Contact) {
        // The listener hears about every contact first. After that, only an AppUser or Prospect
        // under the newer UI sends the recent-activity update, and on success the recent row is
        // reloaded.
        this.getSelectionListener()?.onSelect(contact, this.source)
        when {
            contact is Contact.AppUser || contact is Contact.Prospect -> {
                if (true != this.fromContactChooser) {
                    if (true == (this.userPermissions.isEnabled("hasRefreshedContactUI"))) {
                        addDisposable(
                            this.updateRecentActivity(contact, contact.contactId.guid)
                                .subscribe(
                                    { this.loadRecentContacts() },
                                    { throwable -> logUtils.logError(throwable) }
                                )
                        )
                    }
                }
            }
            else -> {
                return
            }
        }
    }

    private fun getSelectionListener(): ContactSelectionListener? {
        // Returns null when the host does not implement the interface, so selections are silently
        // dropped.
        return activity as? ContactSelectionListener
    }

    private fun showList(contacts: List<Contact>?) {
        // A null or empty list hides the recent app bar. Otherwise the bar is shown, the empty
        // state is hidden and the list goes to the ContactsAdapter2 on recentRecycler.
        if (contacts.isNullOrEmpty()) {
            this.view?.findViewById<View>(R.id.recentActivityAppbar)?.setGone()
        } else {
            this.view?.findViewById<View>(R.id.recentActivityAppbar)?.setVisible()
            this.view?.findViewById<View>(R.id.emptyState)?.setGone()
            (this.view?.findViewById<RecyclerView>(R.id.recentRecycler)?.adapter as? ContactsAdapter2)?.submitList(
                contacts
            )
        }
    }

    private fun requestPermissions() {
        if (this.source == ContactsSource.PHONE_CONTACTS) {
            val permissions = this.permissionState
            // Asks again only when there is no stored result or it is already granted. A stored
            // denial is not re-asked here; the permission button handles that case.
            if (permissions == null || permissions.granted) {
                addToViewModel(
                    this.rxPermissions.requestEach("android.permission.READ_CONTACTS")
                        .subscribe { state -> onPermissionResult(state) }
                )
            }
        } else {
            // Non-phone sources need no runtime permission, so their list is observed directly,
            // along with the recent contacts when the newer UI is on.
            this.vm.getContacts(source = this.source)
                .observe(viewLifecycleOwner) { contacts -> showContacts(contacts) }
            if (!this.fromContactChooser) {
                if (true == (this.userPermissions.isEnabled("hasRefreshedContactUI"))) {
                    this.vm.fetchOwnerContacts(
                        source = this.source,
                        ownerGuid = this.userPermissions.getUser().getId(),
                        ownerType = this.sessionStorage.getString("account_type") ?: ""
                    )
                        ?.distinctUntilChanged()
                        ?.debounce(500, TimeUnit.MILLISECONDS)
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe(
                            { contacts -> updateListFromRecent(contacts) },
                            { throwable -> logError(throwable) }
                        )?.let { addToViewModel(it) }
                }
            }
        }
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun onPermissionResult(state: PermissionState) {
        // The stored result is what showContacts and the permission button read. A grant shows the
        // list and starts observing contacts; a denial hides the list, stops the spinner and shows
        // the permission button.
        this.permissionState = state
        if (state.granted) {
            contact_list_container.setVisible()
            val contacts = this.vm.getContacts(this.source)
            val lifecycleOwner: LifecycleOwner = viewLifecycleOwner
            val observer = Observer<ContactList<Contact>> { list -> showContacts(list) }
            contacts.observe(lifecycleOwner, observer)
        } else {
            contact_list_container.setGone()
            showRefreshing(false)
            permissionButtonTitle.visibility = View.VISIBLE
        }
    }

    private fun showContacts(contacts: ContactList<Contact>?) {
        // A null list counts as size 0.
        val size = contacts?.size ?: 0
        if (this.source == ContactsSource.PHONE_CONTACTS) {
            val fuse = this.permissionState
            // The permission button appears only for phone contacts after a stored denial with
            // nothing to show; every other source always hides it.
            if (fuse != null && !fuse.granted && size == 0) {
                view?.findViewById<View>(R.id.permissionButtonTitle)?.setVisible()
            } else {
                view?.findViewById<View>(R.id.permissionButtonTitle)?.setGone()
            }
        } else {
            view?.findViewById<View>(R.id.permissionButtonTitle)?.setGone()
        }

        (view?.findViewById<RecyclerView>(R.id.contactsRecycler)?.adapter as? ContactsAdapter)?.submitList(
            contacts
        )
        // Outside the newer UI the empty state is always hidden, and the share button and
        // container visibility are left unchanged.
        if ((this.fromContactChooser) || !(this.userPermissions.isEnabled("hasRefreshedContactUI"))) {
            view?.findViewById<View>(R.id.emptyState)?.setGone()
        } else {
            // The share button becomes visible only after the current profile loads. A load error
            // hides it again through onShareError.
            if (true == (this.userPermissions.isEnabled("unified_share_flow_enabled")) && true == this.userPermissions.canShare()) {
                addDisposable(
                    this.profileProvider.loadCurrentProfile(false).subscribe(
                        { personOrProfile -> bindShareButton(personOrProfile) },
                        { throwable -> onShareError(throwable) })
                )
            } else
                view?.findViewById<View>(R.id.shareAppButton)?.setGone()

            // An empty list swaps the swipe container for the empty state, which also removes
            // pull-to-refresh until a non-empty list arrives.
            if (contacts == null || contacts.isEmpty()) {
                this.view?.findViewById<View>(R.id.emptyState)?.setVisible()
                this.view?.findViewById<View>(R.id.contact_list_container)?.setGone()
            } else {
                this.view?.findViewById<View>(R.id.emptyState)?.setGone()
                this.view?.findViewById<View>(R.id.contact_list_container)?.setVisible()
            }
        }

        (this.view?.findViewById<RecyclerView>(R.id.contactsRecycler)?.adapter as? ContactsAdapter)?.submitList(
            contacts
        )
        // Any list that arrives ends a pull-to-refresh spinner.
        if (true == contact_list_container.isRefreshing) {
            contact_list_container.setRefreshing(false)
        }
        if (activity is TabbedContactsActivity) {
            // Sums totalCount over every contact type of the source, counting 0 where there is no
            // meta. For example, types with counts 12 and no meta give a tab count of 12.
            val sum = this.source.contactTypes().sumBy { this.pagedContactsHistory.getMeta(it)?.totalCount ?: 0 }
            val activity = activity as TabbedContactsActivity
            activity.updateTabTitleWithCount(this.source, sum)
        }
    }

    private fun bindShareButton(profile: Profile) {
        // partnerId may be null, and the click branches below treat that case differently.
        val partnerId = profile.partner
        shareAppButton.setVisible()
        shareAppButton.setOnClickListener {
            logUtils.logEvent("SHARE_flow_start")
            Intent(activity, UnifiedShareFlowActivity::class.java).apply {
                // Without share rights, the partner extra is added only when partnerId is
                // non-null. With share rights it is added unconditionally.
                if (true != userPermissions.canShare()) {
                    if (true == (partnerId != null)) {
                        putExtra("partner", partnerId)
                    }
                } else {
                    putExtra("partner", partnerId)
                }
                startActivityForResult(this, 123)
            }
        }
    }

    private fun onShareError(it: Throwable) {
        this.onError(it)
        shareAppButton.setGone()
    }

    /**
     * Sends the UpdateRecentActivityRequest. contact_type is "app_user" for an AppUser and
     * "prospect" otherwise, which in practice means a Prospect. firstOrError takes the first
     * response, or fails if none arrives. Both subscribing and observing happen on io, so the
     * caller's success callback runs off the main thread; loadRecentContacts moves back to main
     * itself.
     */
    private fun updateRecentActivity(contact: Contact, contactId: String) =
        CoreUtils.mutateAsSingleWithProvider(
            UpdateRecentActivityRequest(
                contact_id = contactId,
                contact_type = if (true == (contact is Contact.AppUser)) {
                    "app_user"
                } else {
                    "prospect"
                }
            ), this.snServiceProvider
        ).firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMapCompletable { response ->
                if (true != (contact is Contact.AppUser)) {
                    // Both completion helpers return an already-completed Completable without
                    // reading the response, so success depends only on the mutation emitting.
                    this.completeProspectUpdate(response)
                } else {
                    this.completeUpdate(response)
                }
            }

    private fun completeProspectUpdate(it: ApiResponse<*>) =
        Completable.complete()

    private fun completeUpdate(it: ApiResponse<*>) =
        Completable.complete()

    private fun updateListFromRecent(contacts: List<Contact>?) {
        this.showList(contacts ?: emptyList())
    }

    /**
     * A null throwable skips logging, but the spinner is always stopped.
     */
    override fun onError(throwable: Throwable?) {
        if (throwable != null) {
            throwable.printStackTrace()
            this.logUtils.logError(throwable)
        }

        this.showRefreshing(refresh = false)
    }

    companion object {
        fun newInstance(
            contactsSource: ContactsSource,
            fromContactChooser: Boolean
        ) =
            ShareContactsFragment().apply {
                arguments = Bundle().apply {
                    // Storing the enum's name lets valueOf in onCreateView recover the same
                    // source.
                    putString("SOURCE_TYPE", contactsSource.name)
                    putBoolean("FROM_CONTACT_CHOOSER", fromContactChooser)
                }
            }
    }

    /**
     * Implemented by the host activity to receive selections. The contact is null when the search
     * entry was chosen.
     */
    interface ContactSelectionListener {
        fun onSelect(contact: Contact?, source: ContactsSource)
    }
}
