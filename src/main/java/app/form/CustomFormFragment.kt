/*
 * Builds one page of a server-defined form inside a fragment and registers a validity check for
 * that page. When the shared FormViewModel emits a non-null form, the host activity's type decides
 * whether the page is built, and the page's keys are turned into widgets inside page2Layout. Each
 * field type gets its own widget: spinners, a multi-select with dialog, switches, a county picker,
 * a verification-of-assets panel or a FormEditText. Most widgets are paired with a FieldValidator.
 * The validators are wrapped in one closure stored in ValidatorRegistry under this fragment's page
 * number and removed in onDestroy. Keyboard focus and dismissal are driven by observePageCount
 * callbacks that act only when the reported index equals this fragment's page.
 */
package app.form

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.activityViewModels
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.core.data.PrefKey
import com.ralmetia.forms.controllers.BaseFormActivity
import com.ralmetia.forms.views.CountyView
import com.ralmetia.forms.views.MultiSelectTextView
import com.ralmetia.loans.client.app.R
import com.ralmetia.pricing.controllers.OBActivity
import app.base2.BaseViewFragment
import app.di2.CustomResources
import app.documents.CountyDatabase
import app.forms.isFieldValid
import app.di.AppComponent
import fields.FormEditText
import fields.MultiSelectDialog
import app.forms.FieldValidator
import app.forms.FormData
import app.forms.FormViewModel
import javax.inject.Inject
import prefs.Preferences
import app.core.SessionStorage
import app.util.hasText
import app.util.ViewUtils
import app.util.dpToRoundedPixels
import app.util.lazyFragmentDrawable
import app.util.lazyResourceColor
import app.util.setupKeyboardDismiss

class CustomFormFragment : BaseViewFragment() {

	/**
	 * Page number passed through the arguments bundle by newInstance; it is 0 when the arguments
	 * or the "page" entry are missing.
	 */
	val page: Int by lazy { arguments?.getInt("page", 0) ?: 0 }

	/**
	 * Injected by inject(component) below, so these must not be read before the base fragment
	 * calls inject.
	 */
	@Inject lateinit var prefs: Preferences
	@Inject lateinit var sessionStorage: SessionStorage
	@Inject lateinit var countyDatabase: CountyDatabase
	@Inject lateinit var validationManager: ValidatorRegistry
	@Inject lateinit var customResources: CustomResources

	private val viewModel by activityViewModels<FormViewModel>()

	private val accentColor by lazyResourceColor(R.color.main_fg)
	private val backgroundColor by lazyResourceColor(R.color.main_bg)
	private val textColor by lazyResourceColor(R.color.darkergray)
	private val dividerColor by lazyResourceColor(R.color.lightgray)
	private val clickableBlueColor by lazyResourceColor(R.color.clickable_blue)
	private val spinnerBackground by lazyFragmentDrawable(R.drawable.spinner_background)

	/**
	 * Selects the form's stored value for a state spinner. If that value is not among the
	 * adapter's labels and enabled is true, it falls back to the STATE preference. When STATE is
	 * null or blank, it uses DEFAULT_LO_STATE (or "" when that is absent) and also writes it back
	 * to STATE. Example: stored value "" and STATE blank with DEFAULT_LO_STATE "TX" saves "TX" and
	 * selects TX if the adapter lists it. Nothing happens when viewModel.form is null.
	 */
	private fun selectState(adapter:SpinnerAdapter2, spinner:Spinner, key:String, enabled:Boolean) {
		viewModel.form?.let {
			val stateToSet = it.getText(key)
			val index = adapter.indexOfLabel(stateToSet)
			if (index != -1) {
				spinner.setSelection(index)
			} else if (enabled) {
				var state = prefs[PrefKey.STATE]
				if (state == null || state.isBlank()) {
					state = prefs[PrefKey.DEFAULT_LO_STATE] ?: ""
					prefs[PrefKey.STATE] = state
				}

				val stateIndex = adapter.indexOfLabel(state)
				if (stateIndex != -1) {
					spinner.setSelection(stateIndex)
				}
			}
		}
	}

	override fun inject(component:AppComponent) {
		component.inject(this)
	}

	override fun onCreateView(
		inflater:LayoutInflater,
		container:ViewGroup?,
		savedInstanceState:Bundle?,
	):View {

		// Drops any of the container's children still running a removal animation before the new
		// layout is inflated.
		container?.clearDisappearingChildren()

		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.custom_form_fragment, container, false) as ViewGroup
	}

	override fun onDestroy() {
		super.onDestroy()
		// Removes the closure registered by buildFormFields for this page, so the registry no
		// longer calls into validators holding this fragment's views.
		validationManager.remove(page)
	}

	override fun onViewCreated(v:View, savedInstanceState:Bundle?) {
		super.onViewCreated(v, savedInstanceState)

		// The form is observed with the view's lifecycle, and every non-null emission rebuilds the
		// page. For BaseFormActivity the toolbarEnabled flag is passed on, while for OBActivity
		// the current quote fragment's isBackEnabled is. That flag only decides whether
		// selectState may apply a default state.
		viewModel.observeForm(viewLifecycleOwner) { form ->
			if (form != null) {

				(activity as? BaseFormActivity)?.let { act ->
					val root = view as? ViewGroup
					if (root != null) {
						buildFormFields(form, root, act, act.toolbarEnabled)
					}
				}

				(activity as? OBActivity)?.let { act ->
					act.getCurrentQuoteFragment()?.let { quote ->
						val root = view as? ViewGroup
						if (root != null) {
							buildFormFields(form, root, act, quote.isBackEnabled)
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the whole page for form and returns the same root it was given.
	 */
	private fun buildFormFields(form:FormData, root:ViewGroup, context:Context, toolbarEnabled:Boolean): View {

		// When the shown page is not this fragment's page, the callback hides the keyboard and
		// clears focus later, once the observed page index reaches this page.
		if (!form.isOnPage(viewModel.pageIndex, page)) {
			viewModel.observePageCount(this@CustomFormFragment) { pageIndex ->
				clearFocusOnPage(this@CustomFormFragment, root, pageIndex)
			}
		}

		val formPage = form.pageFor(viewModel.pageIndex, page)

		val validators: ArrayList<FieldValidator> = ArrayList()

		if (!formPage.title().isBlank()) {
			root.findViewById<TextView>(R.id.pageTitle).apply {
				text = formPage.title()
				visibility = View.VISIBLE
				textSize = 22f
				setTextColor(accentColor)
			}
		} else {
			root.findViewById<TextView>(R.id.pageTitle).visibility = View.GONE
		}

		// Clears the previous build, because each form emission calls this method again and fields
		// would otherwise be appended twice.
		root.findViewById<LinearLayout>(R.id.page2Layout).removeAllViews()

		// Keys with no matching definition are skipped entirely, including the spacer added at the
		// end of each iteration.
		formPage.keys().forEachIndexed { index, key ->

			val definition = form.findDefinition(key) ?: return@forEachIndexed

			val type = definition.type()

			// The title label is created for every field but added only by the single_choice,
			// multi_choice, agreement, county and state branches. The boolean branch puts the
			// title into the switch hint instead.
			val explanation = TextView(activity).apply {
				typeface = Typeface.SANS_SERIF
				textSize = 14f
				setTextColor(textColor)
				layoutParams = ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				)
				text = definition.title()
			}

			// Any HTML attached to a definition is shown above its widget, whatever the type.
			createHtmlView(definition.html())?.let { htmlView ->
				root.findViewById<LinearLayout>(R.id.page2Layout).addView(htmlView)
			}

			val inflater = LayoutInflater.from(activity)

			when (type) {

				"info" -> {
					// Handled by HTML above
				}

				"verification_of_assets" -> {

					// Defaults the stored value to the manual preview text so the field is never
					// empty. The automated button below overwrites it, and the manual button
					// leaves it as is.
					if (form.getText(definition.key()).isEmpty()) {
						form.setText(definition.key(), customResources.getResourceText("voa_1003_preview_manual"))
					}

					inflater.inflate(R.layout.custom_form_voa, null, false).apply {

						findViewById<TextView>(R.id.headerTv).text = definition.headerText()
						findViewById<TextView>(R.id.subLabelTv).text = definition.subtitle()

						findViewById<Button>(R.id.automatedBtn).apply {
							text = definition.leftButtonText()
							setOnClickListener { view ->

								form.setText(definition.key(), customResources.getResourceText("voa_1003_preview_automatic"))

								(activity as? BaseFormActivity)?.onDefinitionLoaded(definition)
							}
						}

						findViewById<Button>(R.id.manualBtn).apply {
							text = definition.rightButtonText()

							setOnClickListener { view ->
								(activity as? BaseFormActivity)?.advance()
							}
						}
					}.also {
						root.findViewById<LinearLayout>(R.id.page2Layout).addView(it)
					}
				}

				"single_choice" -> {
					inflateSpinnerLayout(inflater).apply {

						val spinner = findViewById<Spinner>(R.id.spinner)
						spinner.isEnabled = definition.isEnabled()

						// The adapter maps between labels and options; indexOfLabel returns -1
						// when the stored text matches no label.
						val spinnerAdapter = SpinnerAdapter2(context, definition.labels(), definition.options(), definition.isRequired(), definition.widths())

						spinner.adapter = spinnerAdapter
						val index = spinnerAdapter.indexOfLabel(form.getText(definition.key()))

						if (index != -1) {
							spinner.setSelection(index)
						}

						// An otherIndex of -1 means the field has no "other" choice, so neither
						// the free-text box nor the selection listener is set up. Example:
						// otherIndex 3 and stored index 3 show the box at build time, and picking
						// any other position hides it again.
						val otherIndex = definition.otherIndex()

						if (otherIndex != -1) {

							findViewById<TextInputEditText>(R.id.otherEt).setText(form.getText(definition.otherKey()))

							findViewById<TextInputLayout>(R.id.otherTi).hint = getString(R.string.custom_form_other_hint, definition.otherLabel() ?: "")

							findViewById<TextInputLayout>(R.id.otherTi).visibility = if (otherIndex == index) View.VISIBLE else View.GONE

							spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
								override fun onNothingSelected(parent:AdapterView<*>?) {

								}

								override fun onItemSelected(
									parent:AdapterView<*>?,
									view:View?,
									position:Int,
									id:Long,
								) {
									findViewById<TextInputLayout>(R.id.otherTi).visibility = if (position == otherIndex) View.VISIBLE else View.GONE
								}
							}
						}

					}.also {
						root.findViewById<LinearLayout>(R.id.page2Layout).addView(explanation)
						root.findViewById<LinearLayout>(R.id.page2Layout).addView(it)
						// The validator receives the whole inflated layout, not just the spinner.
						validators.add(FieldValidator.SpinnerValidator(definition, it))
					}
				}

				"multi_choice" -> {

					inflater.inflate(R.layout.multi_select_tv_container, null, false).apply {
						val selected = form.getStrings(definition.key())
						findViewById<MultiSelectTextView>(R.id.multiSelectTxv).selected = selected

						if (definition.hasOther()) {
							findViewById<TextInputEditText>(R.id.shareOtherTxv).setText(form.getText(definition.otherKey()))
							findViewById<TextInputLayout>(R.id.shareOtherTil).hint = getString(R.string.custom_form_other_hint, definition.otherLabel() ?: getString(R.string.share_other))
							// The "other" text box starts visible only if the stored selection
							// already contains the other label.
							findViewById<TextInputLayout>(R.id.shareOtherTil).visibility = if (selected.indexOf(definition.otherLabel()) != -1) View.VISIBLE else View.GONE
						}

						findViewById<MultiSelectTextView>(R.id.multiSelectTxv).isEnabled = definition.isEnabled()

						findViewById<MultiSelectTextView>(R.id.multiSelectTxv).setOnClickListener { view ->

							this@CustomFormFragment.activity?.let {

								// The dialog opens with the view's current selection, not the
								// form's stored one, so unsaved picks made earlier are kept.
								val sharedDialog = MultiSelectDialog.newInstance(definition, findViewById<MultiSelectTextView>(R.id.multiSelectTxv).selected)

								sharedDialog.setOnSelectedListener { newSelected ->

									findViewById<MultiSelectTextView>(R.id.multiSelectTxv).selected = newSelected

									if (definition.hasOther() && newSelected.indexOf(definition.otherLabel()) != -1) {
										findViewById<TextInputLayout>(R.id.shareOtherTil).visibility = View.VISIBLE
									} else {
										findViewById<TextInputLayout>(R.id.shareOtherTil).visibility = View.GONE
									}

								}

								// Shown through the activity's fragment manager with a fixed tag.
								sharedDialog.show(it.supportFragmentManager, "MultiSelectDialog")
							}
						}

					}.also {
						root.findViewById<LinearLayout>(R.id.page2Layout).addView(explanation)
						root.findViewById<LinearLayout>(R.id.page2Layout).addView(it)
						validators.add(FieldValidator.MultiSelectValidator(definition, it))
					}

				}

				"agreement" -> {

					val accepted = form.getBoolean(definition.key())

					val hint = if (accepted)
						R.string.agreement_hint_true
					else
						R.string.agreement_hint_false

					androidx.appcompat.widget.SwitchCompat(context).apply {

						elevation = 5f
						setHint(hint)
						isChecked = accepted

						// Changes the hint colour to the accent colour on the first toggle, and
						// switches the hint between the true and false agreement texts.
						setOnCheckedChangeListener { view, isChecked ->
							setHintTextColor(accentColor)
							setHint(if (isChecked) R.string.agreement_hint_true else R.string.agreement_hint_false)
						}

						// These are raw pixels, unlike the dp-converted padding used for the
						// county container.
						setPadding(0, 10, 0, 0)

						isEnabled = definition.isEnabled()

					}.also {

						validators.add(FieldValidator.SwitchValidator(definition, it))
						root.findViewById<LinearLayout>(R.id.page2Layout).addView(explanation)
						root.findViewById<LinearLayout>(R.id.page2Layout).addView(it)
					}
				}

				"county" -> {

					val countyLayout = LinearLayout(this@CustomFormFragment.activity).apply {

						orientation = LinearLayout.VERTICAL

						layoutDirection = View.LAYOUT_DIRECTION_LTR

						background = spinnerBackground

						layoutParams = LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT
						).apply {
							gravity = Gravity.TOP
						}

						val resources = this@CustomFormFragment.resources

						// Converts the dp padding to whole pixels for the current screen density.
						val padStart = dpToRoundedPixels(20f, resources)
						val padTop = dpToRoundedPixels(10f, resources)
						val padEnd = dpToRoundedPixels(40f, resources)
						val padBottom = dpToRoundedPixels(10f, resources)

						setPadding(padStart, padTop, padEnd, padBottom)
					}

					// The county view is seeded with both the stored county and the value under
					// the definition's stateKey.
					val countyView = CountyView(requireActivity(), form.getText(definition.key()), form.getText(definition.stateKey)).apply {

						// setTextAppearance(int) exists only from API 23; the textSize set next
						// overrides the appearance's size either way.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							setTextAppearance(R.style.TextAppearanceMedium)
						}
						textSize = 20f
						isEnabled = definition.isEnabled()
						layoutParams = LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT
						)
						setTextColor(clickableBlueColor)
					}

					// Tapping anywhere in the bordered container opens the picker, not just the
					// text itself.
					countyLayout.setOnClickListener { v ->
						countyView.showCountyPicker()
					}

					countyLayout.addView(countyView)

					root.findViewById<LinearLayout>(R.id.page2Layout).addView(explanation)
					root.findViewById<LinearLayout>(R.id.page2Layout).addView(countyLayout)

					validators.add(FieldValidator.CountyValidator(definition, countyView))
				}

				"state" -> {
					inflateSpinnerLayout(inflater).also {

						val spinner = it.findViewById<Spinner>(R.id.spinner)

						spinner.isEnabled = definition.isEnabled()

						// Static states come synchronously from a string array. Otherwise the list
						// is loaded through countyDatabase, and the subscription is handed to
						// addDisposable. The validator is added at once, even though the async
						// adapter may not be set yet.
						if (definition.hasStaticStates()) {
							val states = resources.getStringArray(R.array.all_states)
							val adapter = SpinnerAdapter2(context, states.asList(), null, definition.isRequired())
							spinner.adapter = adapter
							selectState(adapter, spinner, definition.key(), toolbarEnabled)
						} else {
							countyDatabase.loadStates()
									.subscribe(
										{ states:List<String> ->
											SpinnerAdapter2(context, states, null, definition.isRequired()).apply {
												spinner.adapter = this
												selectState(this, spinner, definition.key(), toolbarEnabled)
											}
										},
										{ e -> onLoadError(this, e) }
									)
									.also { addDisposable(it) }
						}

					}.also {
						root.findViewById<LinearLayout>(R.id.page2Layout).addView(explanation)
						root.findViewById<LinearLayout>(R.id.page2Layout).addView(it)

						validators.add(FieldValidator.SpinnerValidator(definition, it))
					}
				}
				"boolean" -> {

					// Example: title "Veteran" yields "Veteran (Yes)" and "Veteran (No)". A blank
					// title yields plain "Yes" and "No".
					val yesText: String = if (definition.title().isBlank())
						getString(R.string.yes)
					else
						definition.title() + " (" + getString(R.string.yes) + ")"

					val noText: String = if (definition.title().isBlank())
						getString(R.string.no)
					else
						definition.title() + " (" + getString(R.string.no) + ")"

					val value = form.getBoolean(definition.key())

					SwitchCompat(context).apply {

						isEnabled = definition.isEnabled()

						isChecked = value

						hint = if (value) yesText else noText

						setOnCheckedChangeListener { v, isChecked ->
							setHintTextColor(accentColor)
							hint = if (isChecked) yesText else noText
						}

					}.also {
						validators.add(FieldValidator.SwitchValidator(definition, it))
						root.findViewById<LinearLayout>(R.id.page2Layout).addView(it)
					}
				}
				else -> {

					val text: String = when (type) {
						"integer" -> {
							val num = form.getInt(definition.key())
							// -1 marks an unset integer and shows as an empty field, so a stored
							// -1 also displays blank. The branch below treats -1.0 the same way for
							// percentages and currency.
							if (num != -1) num.toString() else ""
						}
						"percentage",
						"currency" -> {
							val num = form.getDouble(definition.key())
							// Formats the value with the formatter shared by FormEditText, so the
							// field shows the same format it parses.
							if (num != -1.0) FormEditText.formatter().format(num).toString() else ""
						}
						else -> {
							form.getText(definition.key())
						}
					}

					val editField = FormEditText(context, text, definition)

					validators.add(FieldValidator.TextValidator(definition, editField))

					root.findViewById<LinearLayout>(R.id.page2Layout).addView(editField)

					// Auto-focus applies only to the first key on the page, and only when its type
					// is named in FIRST_PAGE_FIELDS. Even then, the keyboard opens only once the
					// page index reaches this page.
					val firstIndex = index == 0 && FormData.FIRST_PAGE_FIELDS.names().contains(definition.type())

					if (firstIndex) {
						viewModel.observePageCount(this@CustomFormFragment) { pageIndex ->
							focusEditText(this@CustomFormFragment, editField, pageIndex)
						}
					}
				}
			}

			// A spacer follows every built field, including info and HTML-only entries;
			// minimumHeight is in pixels.
			View(context).apply {
				minimumHeight = 75
			}.also {
				root.findViewById<LinearLayout>(R.id.page2Layout).addView(it)
			}
		}

		setupKeyboardDismiss(root)

		// The closure reads viewModel.form when validation runs and reports false if there is no
		// form. It goes through every validator instead of stopping at the first failure. A page
		// with no validators counts as valid.
		validationManager.add(page) {

			val currentForm = viewModel.form ?: return@add false
			var allValid = true

			validators.forEach { validator ->
				if (!currentForm.isFieldValid(validator)) {
					allValid = false
				}
			}

			allValid
		}

		return root
	}

	/**
	 * Returns null when html has no text. Otherwise it wraps a WebView in a divider-coloured
	 * layout whose 1dp padding on each side draws a one-pixel-density border, with a 20px bottom
	 * margin.
	 */
	private fun createHtmlView(html:String?): View? {

		if (!hasText(html)) {
			return null
		}

		return LinearLayout(activity).apply {

			setBackgroundColor(dividerColor)

			layoutParams = LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				setMargins(0, 0, 0, 20)
			}

			this@CustomFormFragment.resources.also { resources ->
				setPadding(
					dpToRoundedPixels(1f, resources),
					dpToRoundedPixels(1f, resources),
					dpToRoundedPixels(1f, resources),
					dpToRoundedPixels(1f, resources)
				)
			}

			addView(
				WebView(requireActivity()).apply {
					setBackgroundColor(backgroundColor)
					html?.let {
						// A null base URL loads the markup with no page origin, so relative links
						// in it have nothing to resolve against.
						loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
					}
					scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
				}
			)
		}
	}

	/**
	 * Inflated with no parent, so the root's layout params come from whatever container it is
	 * later added to.
	 */
	private fun inflateSpinnerLayout(inflater:LayoutInflater): View {
		return inflater.inflate(R.layout.custom_form_spinner, null, false)
	}

	companion object {

		/**
		 * The only place the "page" argument is written.
		 */
		fun newInstance(page:Int): CustomFormFragment {
			return CustomFormFragment().apply {
				arguments = Bundle().apply {
					putInt("page", page)
				}
			}
		}

		/**
		 * Acts only when the observed index equals this fragment's page, so a null index never
		 * matches. It opens the keyboard and places the cursor after the existing text.
		 */
		private fun focusEditText(fragment:CustomFormFragment, editField:FormEditText, pageIndex:Int?) {
			if (pageIndex == fragment.page) {
				editField.editText?.let(ViewUtils::showKeyboard)
				editField.editText?.setSelection(editField.text.length)
			}
		}

		/**
		 * Load failures of the state list are printed and passed to the fragment's logUtils; the
		 * spinner is left without an adapter.
		 */
		private fun onLoadError(fragment:CustomFormFragment, e:Throwable) {
			e.printStackTrace()
			fragment.logUtils.logError(e)
		}

		/**
		 * Same page check as focusEditText. It hides the keyboard and removes focus from the
		 * page's views when this page becomes the current one.
		 */
		private fun clearFocusOnPage(fragment:CustomFormFragment, rootView:ViewGroup, pageIndex:Int?) {
			if (pageIndex == fragment.page) {
				fragment.hideKeyboard()
				rootView.clearFocus()
			}
		}
	}

}
