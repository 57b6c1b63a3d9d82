/*
 * Declares the dependency injection entry points as one overloaded inject method per target type.
 * Each overload takes the target instance and returns nothing, so any work happens on the object
 * passed in. A target hands itself to the matching overload. Kotlin resolves the overload at
 * compile time from the argument's declared type, which is why every class that needs injection
 * has its own entry here. The overloads are independent of one another and their order has no
 * effect. The imports serve only to name the parameter types.
 */
package app.di

import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.controllers.ActivityFeedAppraisalFragment
import com.ralmetia.activityFeed.controllers.FragmentActivityFeedMain
import com.ralmetia.activityFeed.controllers.FragmentActivityFeedTaskPage
import com.ralmetia.auth.controllers.AppSettingsActivity
import com.ralmetia.auth.controllers.AuthenticationMainActivity
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.auth.controllers.DevToolsActivity
import com.ralmetia.auth.controllers.DynamicLinkActivity
import com.ralmetia.auth.controllers.ExpertChooserActivity
import com.ralmetia.auth.controllers.PasscodeActivity
import com.ralmetia.auth.controllers.SSOActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardCompletedTasksFragment
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardFolderFragment
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardLoanDetailsFragment
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardLoanProgressFragment
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardMainFragment
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioActivity
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioFolderFragment
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioMainFragment
import com.ralmetia.borrowerTasks.controllers.BorrowerTaskActivity
import com.ralmetia.borrowerTasks.views.BorrowerTaskWebView
import com.ralmetia.calc.controllers.CalculatorWebActivity
import com.ralmetia.calc.views.CalculatorWebView
import com.ralmetia.callerid.CallerIDProvider
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.chat.controllers.ChatCreationFragment
import com.ralmetia.chat.controllers.ChatInputFragment
import com.ralmetia.chat.controllers.ChatListFragment
import com.ralmetia.chat.controllers.ImageViewerFragment
import com.ralmetia.chat.controllers.InlineChatActivity
import com.ralmetia.chat.receivers.NotificationClickedReceiver
import com.ralmetia.chat.receivers.NotificationDismissedReceiver
import com.ralmetia.chat.receivers.NotificationQuickReplyReceiver
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.contacts.controllers.LicenseActivity
import com.ralmetia.contacts.controllers.PartnerContactFragment
import com.ralmetia.contacts.controllers.PartnerFlowActivity
import com.ralmetia.contacts.controllers.PartnerFlowFragment
import com.ralmetia.contacts.controllers.PartnerLinksFragment
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.contacts.controllers.SocialLinkActivity
import com.ralmetia.contacts.controllers.TabbedContactsActivity
import com.ralmetia.contacts.views.ProfileView
import com.ralmetia.core.services.FirebaseMessagingService
import com.ralmetia.core.views.SNBottomNav
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.credit.controllers.CreditOrderActivity
import com.ralmetia.credit.controllers.CreditOrderChickenOut
import com.ralmetia.credit.controllers.CreditOrderProgressActivity
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.creditV2.controllers.CreditAuthBorrowerSelectionFragment
import com.ralmetia.creditV2.controllers.CreditChooseReportTypeFragment
import com.ralmetia.creditV2.controllers.CreditErrorFragment
import com.ralmetia.creditV2.controllers.CreditMethodOfAuthFragment
import com.ralmetia.creditV2.controllers.CreditOrderActivityV2
import com.ralmetia.creditV2.controllers.CreditOrderCreditFragment
import com.ralmetia.creditV2.controllers.CreditRequestAuthFragment
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.forms.controllers.CustomFormRequestSenderActivity
import com.ralmetia.forms.controllers.RequestSenderFragment
import com.ralmetia.forms.views.CountyView
import com.ralmetia.inAppFeedback.activities.InAppFeedbackWebViewActivity
import com.ralmetia.learn.controllers.EducationActivity
import com.ralmetia.learn.controllers.GlossaryActivity
import com.ralmetia.loans.client.activities.AppraisalsActivity
import com.ralmetia.loans.client.activities.DynamicLetterWebViewActivity
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.activities.LetterGenerationMainActivity
import com.ralmetia.loans.client.activities.LoanAppDetailsActivity
import com.ralmetia.loans.client.activities.LoanAppHistoryActivity
import com.ralmetia.loans.client.activities.LoanDetailsV2
import com.ralmetia.loans.client.activities.LoanListActivity
import com.ralmetia.loans.client.activities.LoanProgressActivity
import com.ralmetia.loans.client.activities.MyLoanBouncerActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.RelatedContactsAgentSelectActivity
import com.ralmetia.loans.client.activities.RelatedContactsMainActivity
import com.ralmetia.loans.client.activities.RelatedContactsOtherPartnerSelectActivity
import com.ralmetia.loans.client.activities.QuaviVoActivity
import com.ralmetia.loans.client.activities.VOAAccountDetailsActivity
import com.ralmetia.loans.client.activities.VOABouncerActivity
import com.ralmetia.loans.client.activities.VOARefreshErrorPage
import com.ralmetia.loans.client.activities.VOARequestFormActivity
import com.ralmetia.loans.client.activities.VOAViewerActivity
import com.ralmetia.loans.client.views.DynamicLetterWebView
import com.ralmetia.loans.client.views.SNFilterDrawer
import com.ralmetia.messages.controllers.MessagesActivity
import com.ralmetia.notifications.activities.NotificationControlActivity
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.pdf.PdfViewerFragment
import com.ralmetia.pdf.PdfViewerFragmentNew
import com.ralmetia.pricing.controllers.OBActivity
import com.ralmetia.rss.controllers.ArticlesActivity
import com.ralmetia.rss.controllers.NewsActivity
import com.ralmetia.scanner.controllers.CameraActivity
import com.ralmetia.scanner.controllers.CropActivity
import com.ralmetia.scanner.controllers.DocListActivity
import com.ralmetia.scanner.controllers.DocRequestActivity
import com.ralmetia.scanner.controllers.DocReviewActivity
import com.ralmetia.scanner.controllers.DocSendActivity
import com.ralmetia.scanner.controllers.ScannerMain
import com.ralmetia.scanner.controllers.ScannerTipsActivity
import com.ralmetia.share.controllers.ChooseContactActivity
import com.ralmetia.share.controllers.ShareActivity
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import com.ralmetia.share.controllers.UnifiedShareFlowAgentSelectionFragment
import com.ralmetia.share.controllers.UnifiedShareFlowContactInfoSelectFragment
import com.ralmetia.share.controllers.UnifiedShareFlowCustomLinksFragment
import com.ralmetia.share.controllers.UnifiedShareFlowMainFragment
import com.ralmetia.share.controllers.UnifiedShareFlowNotificationsFragment
import com.ralmetia.share.controllers.UnifiedShareFlowSettingsFragment
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import com.ralmetia.underwriting.views.AUSActivity
import com.ralmetia.underwriting.views.AUSFindingsActivity
import com.ralmetia.verification.controllers.VOIEActivity
import dialogs.ConfirmDialog
import feedback.FeedbackWebView
import app.quavivo.LoanAppReviewFragment
import app.loans.RelatedContactsViewModel
import app.loans.wiring.LoanListFragment
import app.loan.LoanDetailViewModel
import app.loan.dialogs.RejectLoanDocDialog
import app.loan.dialogs.DeleteDocumentDialogFragment
import app.loan.dialogs.DisclosureAssignmentBottomSheet
import app.loan.dialogs.UnrelateContactBottomSheet
import app.loan.dialogs.NewLoanAppDialogFragment
import app.loan.dialogs.LoanViewModel
import app.loan.dialogs.LoanBottomSheetViewModel
import app.loan.dialogs.LoanContactsSheet
import app.loan.dialogs.CountyPickerDialog
import app.loan.dialogs.RejectLoanAppDialog
import app.loan.dialogs.BorrowerListBottomSheet
import app.loan.dialogs.LoanDocBottomSheet
import app.loan.dialogs.DeleteLoanAppDialog
import app.loan.dialogs.LoanBottomSheet
import app.loan.dialogs.MessageDialogFragment
import app.loan.dialogs.LoanAppBottomSheet
import app.loan.docs.DocRequestViewModel
import app.loan.docs.DocFolderViewModel
import app.credit2.CreditViewModel
import app.form.PendingRequestBottomSheet
import app.form.FormRequestBottomSheet
import app.form.FormFragment
import app.form.CustomFormFragment
import app.twofactor.TwoFactorAuthViewModel
import app.chat.ChatInputViewModel
import app.chat.ChatActivityViewModel
import app.chat.ChatViewModel
import app.chat.wiring.InlineChatController
import app.notifications.NotificationControlViewModel
import app.events.ShareBottomSheet
import app.contacts.ShareContactsFragment
import app.contacts.ProfileInfoFragment
import app.contacts.ContactsViewModel
import app.contacts.CrmViewModel
import app.contacts.ContactDetailViewModel
import app.contacts.PartnerViewModel
import app.contacts.HomeViewModel
import app.contacts.ProfileLinksFragment
import app.settings.DevToolsViewModel
import app.settings.BorrowerContextPickerViewModel
import app.loans2.LoansViewModel
import app.loans2.PaginatedLoansViewModel
import app.loans2.NewLoanDetailsViewModel
import app.loans2.LoanDetailsV2ViewModel
import app.scan.ui.MultiLoanChooser
import app.scan.ui.DocMessageDialog
import app.scan.ui.ScanModeDialog
import app.scan.ui.DocNameChooserDialog
import app.scan.ui.ScannerBackChoiceDialog
import app.scan.ui.LoanDocFolderChooser
import app.pelvorio.DocumentActionSheet
import app.pelvorio.AddDocumentBottomSheet
import app.quavivo.RelatedContactsFragment
import app.quavivo.VoaAccountDetailsFragment
import app.quavivo.QuaviVoFragment
import app.toast.JsLogBridge
import app.forms.FormViewModel
import underwriting.AUSViewModel
import voie.VoieRefreshReportSheet
import voie.VoieViewOrderSheet
import voie.VoieHostFragment
import voie.VoiePageChildFragment
import voie.VoieViewModel
import valvorio.ValvoRioViewModel
import messages.MessagesViewModel
import activityfeed.ActivityFeedViewModel
import activityfeed.ActivityFeedAdapter2
import com.ralmetia.auth.controllers.AppSettingsViewModel
import com.ralmetia.contacts.controllers.PartnerFlowFragment2
import pricing.PricingViewModel
import documents.dialogs.SendDocumentSheet
import documents.dialogs.DeleteDocumentDialog
import app.mapper2.BorrowerDashboardViewModel

/**
 * Main application dependency injection component
 */
interface AppComponent {
    /**
     * The parameter is non-null, so Kotlin callers cannot pass null here. An instance declared as
     * a subclass of DocListActivity still binds to this overload unless a more specific one is
     * listed.
     */
    fun inject(target: DocListActivity)

    /**
     * ArticlesActivity and NewsActivity come from the same package but take separate overloads, so
     * each must call inject with itself.
     */
    fun inject(target: ArticlesActivity)

    fun inject(target: RelatedContactsOtherPartnerSelectActivity)

    /**
     * BorrowerTaskWebView comes from a views package, so targets here are not limited to screens.
     * Any members this call sets are usable only after it returns.
     */
    fun inject(target: BorrowerTaskWebView)

    /**
     * CreditErrorFragment is one of six creditV2 fragments listed alongside CreditOrderActivityV2.
     * Each has its own overload and must call inject separately.
     */
    fun inject(target: CreditErrorFragment)

    fun inject(target: PasscodeActivity)

    fun inject(target: BorrowerDashboardCompletedTasksFragment)

    fun inject(target: ExpertChooserActivity)

    fun inject(target: UnifiedShareFlowCustomLinksFragment)

    fun inject(target: UnifiedShareFlowMainFragment)

    fun inject(target: ConfirmDialog)

    fun inject(target: InlineChatActivity)

    fun inject(target: SSOActivity)

    /**
     * The UnifiedShareFlow activity and each of its fragments are separate overloads. Injecting
     * the activity does not reach its fragments, so every fragment must call inject with itself.
     */
    fun inject(target: UnifiedShareFlowActivity)

    fun inject(target: CameraActivity)

    fun inject(target: VOAAccountDetailsActivity)

    fun inject(target: LoanProgressActivity)

    fun inject(target: OBActivity)

    fun inject(target: CalculatorWebActivity)

    fun inject(target: NotificationControlActivity)

    /**
     * CreditOrderActivity and CreditOrderActivityV2 are distinct types with distinct overloads. If
     * the V2 class extended this one and its own overload were removed, its calls would still
     * compile but would bind here instead.
     */
    fun inject(target: CreditOrderActivity)

    fun inject(target: BorrowerContextPickerActivity)

    fun inject(target: ValvoRioMainFragment)

    fun inject(target: MessagesActivity)

    fun inject(target: CustomFormRequestActivity)

    fun inject(target: VOIEActivity)

    fun inject(target: RelatedContactsAgentSelectActivity)

    fun inject(target: CreditAuthBorrowerSelectionFragment)

    fun inject(target: MessageEntryView)

    fun inject(target: InAppFeedbackWebViewActivity)

    fun inject(target: CreditReportsActivity)

    fun inject(target: CustomFormRequestSenderActivity)

    fun inject(target: EmbeddedLoanAppActivity)

    /**
     * SNBottomNav, SNDrawerLayout and the other view-package targets are injected the same way as
     * screens. An instance that never passes itself here stays uninjected.
     */
    fun inject(target: SNBottomNav)

    fun inject(target: BorrowerTaskActivity)

    fun inject(target: PartnerContactFragment)

    fun inject(target: PdfViewerActivity)

    fun inject(target: LoanAppDetailsActivity)

    fun inject(target: ChatListFragment)

    fun inject(target: LetterGenerationMainActivity)

    /**
     * This FirebaseMessagingService is the class from com.ralmetia.core.services, not a library
     * type with the same simple name. Only that class, or a subtype of it, matches this overload.
     */
    fun inject(target: FirebaseMessagingService)

    fun inject(target: LoanAppHistoryActivity)

    fun inject(target: ChatCreationFragment)

    fun inject(target: TabbedContactsActivity)

    fun inject(target: FragmentActivityFeedMain)

    fun inject(target: CreditOrderCreditFragment)

    fun inject(target: CreditMethodOfAuthFragment)

    fun inject(target: VOABouncerActivity)

    fun inject(target: MyLoanBouncerActivity)

    fun inject(target: TwoFactorAuthDialog)

    fun inject(target: DynamicLetterWebView)

    fun inject(target: FragmentActivityFeedTaskPage)

    fun inject(target: AppSettingsActivity)

    fun inject(target: AuthenticationMainActivity)

    fun inject(target: ChatActivity)

    /**
     * QuaviVoActivity and QuaviVoFragment are separate targets, so the fragment gets nothing
     * through the activity's call.
     */
    fun inject(target: QuaviVoActivity)

    fun inject(target: SocialLinkActivity)

    fun inject(target: BorrowerDashboardLoanDetailsFragment)

    fun inject(target: SNDrawerLayout)

    fun inject(target: DocRequestActivity)

    fun inject(target: BorrowerDashboardFolderFragment)

    /**
     * PdfViewerFragmentNew, PdfViewerFragment and PdfViewerActivity each have their own overload.
     * Where one listed type derives from another, Kotlin picks the most specific declared type. A
     * class that is a subtype of two unrelated listed types makes the call ambiguous, and it will
     * not compile.
     */
    fun inject(target: PdfViewerFragmentNew)

    fun inject(target: ChooseContactActivity)

    fun inject(target: ChatInputFragment)

    fun inject(target: CallerIDProvider)

    fun inject(target: VOARefreshErrorPage)

    fun inject(target: CreditOrderProgressActivity)

    fun inject(target: DocReviewActivity)

    fun inject(target: BorrowerDashboardMainFragment)

    fun inject(target: FeedbackWebView)

    /**
     * LoanDetailsV2 is a separate target from LoanDetailsV2ViewModel. The screen and the view
     * model each need their own call.
     */
    fun inject(target: LoanDetailsV2)

    fun inject(target: ActivityFeedAppraisalFragment)

    /**
     * The clicked, quick reply and dismissed notification receivers are separate overloads. Each
     * receiver instance must call inject itself.
     */
    fun inject(target: NotificationClickedReceiver)

    fun inject(target: ProfileView)

    fun inject(target: CountyView)

    fun inject(target: PartnerFlowActivity)

    fun inject(target: RalmeTiaMain)

    fun inject(target: ScannerTipsActivity)

    fun inject(target: UnifiedShareFlowSettingsFragment)

    fun inject(target: CreditOrderActivityV2)

    fun inject(target: HomeActivity)

    fun inject(target: LoanListActivity)

    /**
     * AUSActivity and AUSFindingsActivity come from com.ralmetia.underwriting.views, while
     * AUSViewModel is from the separate underwriting package. All three need their own calls.
     */
    fun inject(target: AUSActivity)

    fun inject(target: AppraisalsActivity)

    fun inject(target: EsignActivity)

    fun inject(target: VOARequestFormActivity)

    fun inject(target: ShareActivity)

    fun inject(target: PartnerFlowFragment)

    fun inject(target: NotificationQuickReplyReceiver)

    fun inject(target: NewMyLoanActivity)

    fun inject(target: UnifiedShareFlowNotificationsFragment)

    fun inject(target: CreditOrderChickenOut)

    fun inject(target: RequestSenderFragment)

    fun inject(target: UnifiedShareFlowAgentSelectionFragment)

    fun inject(target: LoanAppReviewFragment)

    fun inject(target: RelatedContactsMainActivity)

    fun inject(target: CropActivity)

    fun inject(target: PdfViewerFragment)

    fun inject(target: EducationActivity)

    fun inject(target: CalculatorWebView)

    fun inject(target: DynamicLetterWebViewActivity)

    fun inject(target: ProfileActivity)

    fun inject(target: CreditChooseReportTypeFragment)

    fun inject(target: NotificationDismissedReceiver)

    fun inject(target: BorrowerDashboardLoanProgressFragment)

    fun inject(target: VOAViewerActivity)

    /**
     * ValvoRioActivity, its main and folder fragments, and ValvoRioViewModel are four distinct
     * targets, each injected only by its own call.
     */
    fun inject(target: ValvoRioActivity)

    fun inject(target: ImageViewerFragment)

    fun inject(target: LicenseActivity)

    fun inject(target: SNFilterDrawer)

    fun inject(target: DevToolsActivity)

    fun inject(target: UnifiedShareFlowContactInfoSelectFragment)

    fun inject(target: GlossaryActivity)

    fun inject(target: PartnerLinksFragment)

    fun inject(target: CreditRequestAuthFragment)

    fun inject(target: AUSFindingsActivity)

    fun inject(target: ScannerMain)

    fun inject(target: DynamicLinkActivity)

    fun inject(target: NewsActivity)

    fun inject(target: BorrowerDashboardActivity)

    fun inject(target: ValvoRioFolderFragment)

    fun inject(target: ActivityFeedActivity)

    fun inject(target: DocSendActivity)

    /**
     * The targets below come from the app packages and include view models, dialogs, bottom
     * sheets, fragments, an adapter and JsLogBridge. Each is injected the same way, by passing
     * itself.
     */
    fun inject(target: RelatedContactsViewModel)

    /**
     * If an overload such as this one were deleted, any call passing a LoanListFragment would stop
     * compiling. If a listed supertype exists, the call would instead bind to that supertype's
     * overload.
     */
    fun inject(target: LoanListFragment)

    fun inject(target: LoanDetailViewModel)

    fun inject(target: RejectLoanDocDialog)

    fun inject(target: DeleteDocumentDialogFragment)

    /**
     * This is the app.loan.dialogs DisclosureAssignmentBottomSheet, resolved through the import.
     * The activityfeed class with the same simple name has its own overload, written fully
     * qualified.
     */
    fun inject(target: DisclosureAssignmentBottomSheet)

    fun inject(target: UnrelateContactBottomSheet)

    fun inject(target: NewLoanAppDialogFragment)

    fun inject(target: LoanViewModel)

    fun inject(target: LoanBottomSheetViewModel)

    fun inject(target: LoanContactsSheet)

    fun inject(target: CountyPickerDialog)

    fun inject(target: RejectLoanAppDialog)

    fun inject(target: BorrowerListBottomSheet)

    fun inject(target: LoanDocBottomSheet)

    fun inject(target: DeleteLoanAppDialog)

    fun inject(target: LoanBottomSheet)

    fun inject(target: MessageDialogFragment)

    fun inject(target: LoanAppBottomSheet)

    fun inject(target: DocRequestViewModel)

    fun inject(target: DocFolderViewModel)

    fun inject(target: CreditViewModel)

    fun inject(target: PendingRequestBottomSheet)

    fun inject(target: FormRequestBottomSheet)

    fun inject(target: FormFragment)

    fun inject(target: CustomFormFragment)

    fun inject(target: TwoFactorAuthViewModel)

    fun inject(target: ChatInputViewModel)

    fun inject(target: ChatActivityViewModel)

    fun inject(target: ChatViewModel)

    /**
     * InlineChatController from app.chat.wiring is distinct from InlineChatActivity in the chat
     * controllers package. Injecting the activity does not inject the controller.
     */
    fun inject(target: InlineChatController)

    fun inject(target: NotificationControlViewModel)

    fun inject(target: ShareBottomSheet)

    fun inject(target: ShareContactsFragment)

    fun inject(target: ProfileInfoFragment)

    fun inject(target: ContactsViewModel)

    fun inject(target: CrmViewModel)

    fun inject(target: ContactDetailViewModel)

    /**
     * ContactBottomSheet is written with its full package instead of imported. The parameter type
     * is the same either way, so calls resolve to this overload just as they do for imported
     * targets.
     */
    fun inject(target: app.contacts.ContactBottomSheet)

    fun inject(target: PartnerViewModel)

    fun inject(target: HomeViewModel)

    fun inject(target: ProfileLinksFragment)

    fun inject(target: DevToolsViewModel)

    fun inject(target: BorrowerContextPickerViewModel)

    fun inject(target: LoansViewModel)

    fun inject(target: PaginatedLoansViewModel)

    fun inject(target: NewLoanDetailsViewModel)
    /**
     * viewmodels.MyLoansViewModel comes from a top-level viewmodels package, separate from the
     * app.loans2 view models around it.
     */
    fun inject(target: viewmodels.MyLoansViewModel)
    /**
     * NewLoanDetailsFragment is from app.quavivo, while NewLoanDetailsViewModel is from
     * app.loans2. The fragment and the view model need separate calls.
     */
    fun inject(target: app.quavivo.NewLoanDetailsFragment)

    fun inject(target: LoanDetailsV2ViewModel)

    fun inject(target: MultiLoanChooser)

    fun inject(target: DocMessageDialog)

    fun inject(target: ScanModeDialog)

    fun inject(target: DocNameChooserDialog)

    fun inject(target: ScannerBackChoiceDialog)

    fun inject(target: LoanDocFolderChooser)

    fun inject(target: DocumentActionSheet)

    fun inject(target: AddDocumentBottomSheet)

    fun inject(target: RelatedContactsFragment)

    fun inject(target: VoaAccountDetailsFragment)

    fun inject(target: QuaviVoFragment)

    fun inject(target: JsLogBridge)

    fun inject(target: FormViewModel)

    fun inject(target: AUSViewModel)

    /**
     * The voie package supplies five targets: two sheets, a host fragment, a child page fragment
     * and the view model. The child fragment is not reached through its host's call and must
     * inject itself.
     */
    fun inject(target: VoieRefreshReportSheet)

    fun inject(target: VoieViewOrderSheet)

    fun inject(target: VoieHostFragment)

    fun inject(target: VoiePageChildFragment)

    fun inject(target: VoieViewModel)

    fun inject(target: ValvoRioViewModel)

    fun inject(target: MessagesViewModel)

    fun inject(target: ActivityFeedViewModel)

    /**
     * ActivityFeedAdapter2 is a separate target from ActivityFeedViewModel. An adapter instance
     * receives nothing through the view model's call.
     */
    fun inject(target: ActivityFeedAdapter2)

    fun inject(target: AppSettingsViewModel)

    /**
     * PartnerFlowFragment2 and PartnerFlowFragment share a package but are distinct parameter
     * types, so each has its own overload.
     */
    fun inject(target: PartnerFlowFragment2)

    fun inject(target: PricingViewModel)

    fun inject(target: SendDocumentSheet)

    /**
     * DeleteDocumentDialog from documents.dialogs and DeleteDocumentDialogFragment from
     * app.loan.dialogs are unrelated overloads despite the similar names.
     */
    fun inject(target: DeleteDocumentDialog)

    /**
     * The full name is required because DisclosureAssignmentBottomSheet is already imported from
     * app.loan.dialogs. Dropping the qualifier would redeclare that same overload and fail to
     * compile.
     */
    fun inject(target: activityfeed.DisclosureAssignmentBottomSheet)

    fun inject(target: BorrowerDashboardViewModel)

    fun inject(target: splash.MainViewModel)

    /**
     * DocUploadFragment2 and DocUploadActivity are separate targets. The activity's injection does
     * not carry over to this fragment.
     */
    fun inject(target: app.quavivo.DocUploadFragment2)

    /**
     * app.share.UnifiedShareFlowViewModel lives apart from the com.ralmetia.share.controllers
     * UnifiedShareFlow screens. Those screens and this view model are injected by separate calls.
     */
    fun inject(target: app.share.UnifiedShareFlowViewModel)

    /**
     * LoansHistoryPager sits in app.loan.dialogs like the imported dialog types but is referenced
     * by full name. That does not change which overload a call picks.
     */
    fun inject(target: app.loan.dialogs.LoansHistoryPager)

    fun inject(target: app.events.ShareChooserSheet)

    /**
     * pricing.OBViewModel is in the same pricing package as the imported PricingViewModel, written
     * out in full. It is a separate overload from the one for OBActivity.
     */
    fun inject(target: pricing.OBViewModel)

    /**
     * forms.RequestSenderViewModel, RequestSenderFragment from com.ralmetia.forms.controllers and
     * FormViewModel from app.forms are three distinct types, each with its own overload.
     */
    fun inject(target: forms.RequestSenderViewModel)

    /**
     * DocUploadActivity is named by full path, while the other
     * com.ralmetia.loans.client.activities targets are imported. The overload behaves the same.
     */
    fun inject(target: com.ralmetia.loans.client.activities.DocUploadActivity)

    /**
     * A new target is added by declaring one more overload with its type. Every implementation of
     * this interface must then supply that overload.
     */
    fun inject(target: app.loans2.ChooserViewModel)
}
