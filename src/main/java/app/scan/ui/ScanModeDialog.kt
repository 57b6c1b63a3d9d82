/*
 * Shows a dialog where the user picks a scan colour mode, then opens the scanner with that choice.
 * The `create` method packs the caller's values into fragment arguments and shows the dialog.
 * `onCreateDialog` unpacks them into `session` and `filterState` and builds a `ModeAdapter`
 * preselected from `filterState`. A `PublishSubject` pushes each row change back into
 * `filterState`. OK logs an event, records a preference if none is set, and starts either the tips
 * screen or the scanner with both states written into the intent.
 */
package app.scan.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base2.BaseFragment
import app.contacts3.ContactId
import app.di.AppComponent
import app.loan.Folder
import app.loan.docs.DocData
import app.loan.docs.FolderSelection
import app.loan.docs.ScanPage
import prefs.Preferences
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.PrefFlag
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.app.R
import com.ralmetia.scanner.controllers.ScannerActivity
import com.ralmetia.scanner.controllers.ScannerTipsActivity
import com.ralmetia.scanner.utils.ScannerUtils
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class ScanModeDialog : BaseFragment() {

	override fun inject(component: AppComponent) = component.inject(this)


	// --------------------------------------------------------------------------------------------
	// Internals
	// --------------------------------------------------------------------------------------------

	private var selectedFolder: Folder? = null
	/**
	 * Must be set before `session` is first read, because the lazy initializer captures it.
	 */
	private lateinit var docName: String
	/**
	 * Stays null when the caller passed no folder selection, which the OK handler reports as
	 * having no recommended filter.
	 */
	private var filterId: Int? = null
	/**
	 * Holds the chosen filter type and the docs directory, and is written into the scanner intent.
	 */
	private val filterState = ScanPage()
	@Inject lateinit var scannerUtils: ScannerUtils
	@Inject lateinit var prefs: Preferences
	private lateinit var adapter: ModeAdapter
	/**
	 * The first access here happens after `selectedFolder` and `docName` are read from the
	 * arguments, so moving that access earlier would build the session from empty values.
	 */
	private val session: DocData by lazy { DocData.create(selectedFolder, docName) }


	// --------------------------------------------------------------------------------------------
	// Factory method
	// --------------------------------------------------------------------------------------------

	companion object Factory {
		private const val TAG = "NewScan"

		/**
		 * Only non-null optional values are stored, so `onCreateDialog` can tell an absent value
		 * from a default with `containsKey`.
		 */
		fun create(
			manager: FragmentManager,
			docName: String = "",
			contactId: ContactId? = null,
			folderSelection: FolderSelection? = null,
			assignmentId: String? = null,
			folder: Folder? = null
		): ScanModeDialog {
			val fragment = ScanModeDialog()
			val args = Bundle().apply {
				putString("DOC_NAME", docName)
				contactId?.let { putParcelable("CONTACT_ID", contactId) }
				folderSelection?.let { putInt("FILTER_ID", folderSelection.filterId) }
				assignmentId?.let { putString("ASSIGNMENT_ID", assignmentId) }
				folder?.let { putParcelable("SELECTED_FOLDER", folder) }
			}
			fragment.arguments = args
			fragment.show(manager, TAG)
			return fragment
		}
	}


	// --------------------------------------------------------------------------------------------
	// Methods
	// --------------------------------------------------------------------------------------------

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		inject(GlobalApplication.component)

		arguments?.let { args ->
			selectedFolder = args.getParcelable("SELECTED_FOLDER")
			docName = args.getString("DOC_NAME") ?: ""
			filterState.fileDir = scannerUtils.getDocsDirPath()
			// This is the first read of `session`, so the lazy `DocData` is created here from the
			// folder and name set just above.
			session.setContact(args.getParcelable("CONTACT_ID"))
			selectedFolder?.loanId?.let { session.loanId = it.value }
			selectedFolder?.loanAppId?.let { session.sourceLoanId = it.value }

			// `getInt` returns 0 for a missing key, so presence is checked first to keep
			// `filterId` null when no filter was passed.
			if (args.containsKey("FILTER_ID")) {
				filterId = args.getInt("FILTER_ID")
				filterState.setFilterType(args.getInt("FILTER_ID"))
			}
			if (args.containsKey("ASSIGNMENT_ID")) {
				session.assignmentId = args.getString("ASSIGNMENT_ID")
			}
		}

		val context = requireContext()
		// An unknown filter type falls back to the first row. For example, type 2 selects gray at
		// position 2, while type 5 selects colour at position 0.
		adapter = ModeAdapter(context, filterState.filterType)
		// This is captured before any user change, so it remains the mode that was shown first.
		val initialMode = adapter.getModeValueAt(adapter.selectedPosition)
		// The subject fires only when the row actually changes, so `filterState` matches the
		// visible selection.
		adapter.selectionChanges.subscribe {
			filterState.setFilterType(it)
		}

		return AlertDialog.Builder(activity, R.style.AlertDialog_BlackOptions)
			.setTitle(R.string.scanner_doc_choice_title)
			.setSingleChoiceItems(adapter, adapter.selectedPosition, null)
			.setPositiveButton(R.string.basic_ok) { _, _ ->

				val properties = Bundle().apply {
					putInt("value", filterState.filterType)
					putString("filter_type_doc_name", session.docName)
					putBoolean("filter_type_no_recommendation", filterId == null)
					// Without a recommended filter, the mode initially selected in the list counts as the recommendation
					putBoolean(
						"filter_type_used_recommendation",
						filterState.filterType == (filterId ?: initialMode)
					)
				}

				// An existing value is kept, so only the first recorded upload event is stored.
				if (prefs.getValue(PrefKey.CURRENT_DOC_UPLOAD_EVENT) == null) {
					prefs.setValue(PrefKey.CURRENT_DOC_UPLOAD_EVENT, "SCAN_chose_take_picture")
				}

				logUtils.logEvent("SCAN_chose_take_picture", properties)

				// Users who have not yet seen the scanner tips are sent to the tips screen instead
				// of the scanner.
				val activityClass = when {
					prefs.hasFlag(PrefFlag.HAS_SEEN_SCANNER_TIPS) -> ScannerActivity.activityClass()
					else -> ScannerTipsActivity::class.java
				}
				val intent = Intent(activity, activityClass)
				filterState.writeToIntent(intent)
				session.writeToIntent(intent)
				startActivity(intent)
				dismiss()
			}
			.setNegativeButton(R.string.basic_cancel) { _, _ -> dismiss() }
			.create()
	}


	// --------------------------------------------------------------------------------------------
	// Internal classes
	// --------------------------------------------------------------------------------------------

	private class ModeAdapter(
		context: Context,
		defaultMode: Int
	) : BaseAdapter() {

		private class ModeItem(
			val titleRes: Int,
			val subtitleRes: Int?,
			val modeValue: Int,
		) {
			companion object Factory {

				/**
				 * Row order differs from mode values: position 0 is colour (1), position 1 is
				 * black-and-white (3), and position 2 is gray (2).
				 */
				fun createItems(): Array<ModeItem> = arrayOf(
					ModeItem(
						titleRes = R.string.scanner_color,
						subtitleRes = R.string.scanner_color_subtitle,
						modeValue = 1
					),
					ModeItem(
						titleRes = R.string.scanner_b_w,
						subtitleRes = R.string.scanner_b_w_subtitle,
						modeValue = 3
					),
					ModeItem(
						titleRes = R.string.scanner_gray,
						subtitleRes = R.string.scanner_gray_subtitle,
						modeValue = 2
					)
				)

			}
		}

		private val inflater = LayoutInflater.from(context)
		private val items = ModeItem.createItems()
		private val selectionSubject = PublishSubject.create<Int>()
		val selectionChanges: PublishSubject<Int> get() = selectionSubject

		/**
		 * Set from `defaultMode` when the adapter is built, and changed afterwards only through
		 * `select`.
		 */
		var selectedPosition: Int = indexOfMode(defaultMode)
			private set

		fun getModeValueAt(index: Int) = items[index].modeValue

		/**
		 * Returns the row index of a mode value, falling back to 0 when no row matches.
		 */
		fun indexOfMode(mode: Int) = items.indexOfFirst { item -> item.modeValue == mode }.takeIf { it != -1 }
			?: 0

		override fun getCount(): Int {
			return items.size
		}

		override fun getItem(position: Int): Any {
			return items[position]
		}

		override fun getItemId(position: Int): Long = position.toLong()

		override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
			// Reused views are rebound completely, including subtitle visibility and the radio
			// state, so stale values from another row never show.
			val modeView = convertView ?: inflater.inflate(R.layout.single_choice_subtitled, viewGroup, false)
			val item = items[position]
			modeView.findViewById<TextView>(R.id.title).apply {
				text = context.getString(item.titleRes)
			}
			modeView.findViewById<TextView>(R.id.subTitle).run {
				if (item.subtitleRes != null) {
					text = context.getString(item.subtitleRes)
					visibility = View.VISIBLE
				} else {
					visibility = View.GONE
				}
			}
			modeView.findViewById<RadioButton>(R.id.radio).apply {
				isChecked = position == selectedPosition
				// The radio button ignores touches so that taps reach the row's click listener.
				isClickable = false
			}

			modeView.setOnClickListener {
				select(position)
			}

			return modeView
		}

		/**
		 * Returns the new mode value, or null when the row was already selected, in which case
		 * nothing is emitted or redrawn.
		 */
		fun select(position: Int): Int? {
			if (selectedPosition != position) {
				selectedPosition = position
				// Redraws the rows so that only the new position's radio button is checked.
				notifyDataSetChanged()
				val newValue = getModeValueAt(position)
				selectionSubject.onNext(newValue)
				return newValue
			}
			return null
		}

	}

}
