package app.di

import appraisal.AppraisalDetailFragment
import appraisal.AppraisalListFragment
import qe.AusViewModel
import branding.BrandingColorsFragment
import branding.BrandingPreviewFragment
import calculators.CalculatorInputFragment
import calculators.CalculatorListFragment
import calculators.CalculatorResultFragment
import calculators.CalculatorShareSheet
import closing.ClosingChecklistFragment
import closing.ClosingScheduleFragment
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
import com.ralmetia.auth.views.PasscodeKeypadView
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
import com.ralmetia.contacts.controllers.PartnerFlowStepFragment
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
import com.ralmetia.pricing.controllers.PricingFragment
import com.ralmetia.rss.controllers.ArticlesActivity
import com.ralmetia.rss.controllers.NewsActivity
import com.ralmetia.rss.controllers.RssDetailActivity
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
import com.ralmetia.share.controllers.UnifiedShareFlowAppCustomizeFragment
import com.ralmetia.share.controllers.UnifiedShareFlowContactInfoSelectFragment
import com.ralmetia.share.controllers.UnifiedShareFlowCustomLinksFragment
import com.ralmetia.share.controllers.UnifiedShareFlowMainFragment
import com.ralmetia.share.controllers.UnifiedShareFlowNotificationsFragment
import com.ralmetia.share.controllers.UnifiedShareFlowSettingsFragment
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import com.ralmetia.underwriting.views.AUSActivity
import com.ralmetia.underwriting.views.AUSFindingsActivity
import com.ralmetia.verification.controllers.VOIEActivity
import contactsearch.ContactSearchFragment
import dialogs.ConfirmDialog
import disclosures.DisclosureFragment
import estimates.EstimateFragment
import estimates.EstimateSummaryFragment
import feedback.FeedbackWebView
import home.HomeFeedFragment
import home.HomeHeaderView
import home.HomeMenuFragment
import inbox.InboxFilterSheet
import inbox.InboxFragment
import inbox.InboxItemView
import intro.IntroFragment
import invites.InviteComposeFragment
import invites.InviteContactsFragment
import invites.InviteDetailFragment
import invites.InviteLinkSheet
import invites.InviteListFragment
import invites.InviteSettingsFragment
import leads.LeadListFragment
import loanapp.LoanAppProgressFragment
import loanapp.LoanAppQuestionView
import app.quavivo.LoanAppReviewFragment
import loanapp.LoanAppSectionFragment
import loanapp.LoanAppSignatureFragment
import loanapp.LoanAppSubmitFragment
import loans.LoanBorrowersFragment
import loans.LoanConditionsFragment
import loans.LoanContactsFragment
import loans.LoanDocumentsFragment
import loans.LoanFeesFragment
import loans.LoanFilterFragment
import loans.LoanHeaderView
import loans.LoanMilestonesFragment
import loans.LoanNotesFragment
import loans.LoanSearchFragment
import loans.LoanSettingsFragment
import loans.LoanStatusFragment
import loans.LoanSummaryFragment
import loans.LoanTasksFragment
import loans.LoanTeamFragment
import loans.LoanTimelineFragment
import login.LoginFragment
import marketing.MarketingFragment
import messaging.AttachmentPickerFragment
import messaging.ConversationFragment
import messaging.ConversationInfoFragment
import messaging.ConversationListFragment
import messaging.MessageDetailsFragment
import messaging.MessageSearchFragment
import messaging.ParticipantsFragment
import milestones.MilestoneTrackerFragment
import onboarding.OnboardingFragment
import onboarding.OnboardingViewModel
import partners.PartnerDetailFragment
import partners.PartnerListFragment
import pipeline.PipelineFragment
import prequal.PrequalLetterFragment
import profilesync.ProfileSyncViewModel
import promo.PromoFragment
import rates.RateDetailFragment
import rates.RateListFragment
import referrals.ReferralDetailFragment
import referrals.ReferralFormFragment
import referrals.ReferralListFragment
import reminders.ReminderEditDialog
import reminders.ReminderListFragment
import reports.ReportsFragment
import scan.ScanPageView
import scan.ScanPreviewFragment
import scan.ScanUploadFragment
import search.SearchFragment
import settings.SettingsAboutFragment
import settings.SettingsMainFragment
import settings.SettingsNotificationsFragment
import settings.SettingsProfileFragment
import settings.SettingsSecurityFragment
import support.SupportDialog
import support.SupportFragment
import support.SupportViewModel
import tasks.TaskAssigneeFragment
import tasks.TaskCommentsFragment
import tasks.TaskDetailFragment
import tasks.TaskFilterSheet
import tasks.TaskHistoryFragment
import tasks.TaskListFragment
import tasks.TaskReminderSheet
import tasks.TaskSignatureFragment
import tasks.TaskUploadFragment

/**
 * Main application dependency injection component
 */
interface AppComponent {
    /**
     * Each overload takes an instance that already exists and fills it in afterwards, because
     * nothing listed here receives its dependencies through a constructor. Kotlin picks the
     * overload at compile time from the argument's static type. A subclass with no entry of its
     * own resolves to its nearest listed supertype. A type with no listed supertype does not
     * compile. The order of entries carries no meaning.
     */
    fun inject(target: LoanAppQuestionView)

    /**
     * Fragments are recreated by the framework through their empty constructor, for example after
     * a configuration change. Dependencies passed by constructor would be lost then, so fragments
     * are filled in here.
     */
    fun inject(target: PartnerListFragment)

    fun inject(target: LoanHeaderView)

    /**
     * Android builds activities itself through their no-argument constructor, so an activity
     * cannot take dependencies as constructor parameters and gets them through this call instead.
     */
    fun inject(target: DocListActivity)

    fun inject(target: SearchFragment)

    fun inject(target: ArticlesActivity)

    fun inject(target: RelatedContactsOtherPartnerSelectActivity)

    fun inject(target: RateListFragment)

    /**
     * A view inflated from layout XML is built by the inflater through its (Context, AttributeSet)
     * constructor. That leaves no room for extra parameters, so views such as this one are filled
     * in after construction.
     */
    fun inject(target: BorrowerTaskWebView)

    fun inject(target: ConversationInfoFragment)

    fun inject(target: CreditErrorFragment)

    fun inject(target: PasscodeActivity)

    fun inject(target: BorrowerDashboardCompletedTasksFragment)

    fun inject(target: ExpertChooserActivity)

    fun inject(target: LoanStatusFragment)

    fun inject(target: UnifiedShareFlowCustomLinksFragment)

    fun inject(target: ParticipantsFragment)

    fun inject(target: AttachmentPickerFragment)

    fun inject(target: UnifiedShareFlowMainFragment)

    fun inject(target: ConfirmDialog)

    fun inject(target: InlineChatActivity)

    fun inject(target: SSOActivity)

    fun inject(target: UnifiedShareFlowActivity)

    fun inject(target: InviteDetailFragment)

    fun inject(target: CameraActivity)

    fun inject(target: VOAAccountDetailsActivity)

    fun inject(target: LoanProgressActivity)

    fun inject(target: TaskReminderSheet)

    fun inject(target: OBActivity)

    fun inject(target: CalculatorWebActivity)

    fun inject(target: ScanPreviewFragment)

    fun inject(target: ReferralListFragment)

    fun inject(target: LoginFragment)

    fun inject(target: TaskDetailFragment)

    fun inject(target: NotificationControlActivity)

    fun inject(target: CreditOrderActivity)

    fun inject(target: BorrowerContextPickerActivity)

    fun inject(target: ValvoRioMainFragment)

    fun inject(target: BrandingPreviewFragment)

    fun inject(target: MessagesActivity)

    fun inject(target: CustomFormRequestActivity)

    fun inject(target: LoanTasksFragment)

    fun inject(target: PricingFragment)

    fun inject(target: VOIEActivity)

    fun inject(target: LoanAppSubmitFragment)

    fun inject(target: RelatedContactsAgentSelectActivity)

    fun inject(target: CreditAuthBorrowerSelectionFragment)

    fun inject(target: MessageEntryView)

    fun inject(target: LoanFilterFragment)

    fun inject(target: InAppFeedbackWebViewActivity)

    fun inject(target: CreditReportsActivity)

    fun inject(target: LoanTimelineFragment)

    fun inject(target: CustomFormRequestSenderActivity)

    fun inject(target: ClosingChecklistFragment)

    fun inject(target: InviteComposeFragment)

    fun inject(target: EmbeddedLoanAppActivity)

    fun inject(target: SNBottomNav)

    fun inject(target: BorrowerTaskActivity)

    fun inject(target: LoanSearchFragment)

    fun inject(target: HomeMenuFragment)

    fun inject(target: PartnerContactFragment)

    fun inject(target: HomeFeedFragment)

    fun inject(target: PdfViewerActivity)

    fun inject(target: LoanAppDetailsActivity)

    fun inject(target: UnifiedShareFlowAppCustomizeFragment)

    fun inject(target: ChatListFragment)

    fun inject(target: TaskSignatureFragment)

    fun inject(target: LetterGenerationMainActivity)

    fun inject(target: BrandingColorsFragment)

    fun inject(target: SettingsMainFragment)

    /**
     * The platform creates the messaging service instance, so it is filled in here rather than
     * through a constructor.
     */
    fun inject(target: FirebaseMessagingService)

    fun inject(target: PartnerFlowStepFragment)

    fun inject(target: LoanAppHistoryActivity)

    fun inject(target: ChatCreationFragment)

    fun inject(target: TabbedContactsActivity)

    fun inject(target: ContactSearchFragment)

    fun inject(target: LoanFeesFragment)

    fun inject(target: FragmentActivityFeedMain)

    fun inject(target: CreditOrderCreditFragment)

    fun inject(target: InboxFragment)

    fun inject(target: CreditMethodOfAuthFragment)

    fun inject(target: VOABouncerActivity)

    fun inject(target: ClosingScheduleFragment)

    fun inject(target: MyLoanBouncerActivity)

    fun inject(target: ReferralDetailFragment)

    fun inject(target: ReportsFragment)

    fun inject(target: TwoFactorAuthDialog)

    fun inject(target: DynamicLetterWebView)

    fun inject(target: FragmentActivityFeedTaskPage)

    fun inject(target: AppSettingsActivity)

    fun inject(target: AuthenticationMainActivity)

    fun inject(target: TaskHistoryFragment)

    fun inject(target: ChatActivity)

    fun inject(target: InviteContactsFragment)

    fun inject(target: LoanNotesFragment)

    fun inject(target: QuaviVoActivity)

    fun inject(target: SocialLinkActivity)

    fun inject(target: MessageSearchFragment)

    fun inject(target: BorrowerDashboardLoanDetailsFragment)

    fun inject(target: MarketingFragment)

    fun inject(target: SNDrawerLayout)

    fun inject(target: TaskListFragment)

    fun inject(target: SettingsSecurityFragment)

    fun inject(target: ScanPageView)

    fun inject(target: ConversationListFragment)

    fun inject(target: DocRequestActivity)

    fun inject(target: IntroFragment)

    fun inject(target: BorrowerDashboardFolderFragment)

    fun inject(target: SupportDialog)

    fun inject(target: PdfViewerFragmentNew)

    fun inject(target: ChooseContactActivity)

    fun inject(target: ChatInputFragment)

    fun inject(target: CallerIDProvider)

    fun inject(target: VOARefreshErrorPage)

    fun inject(target: CreditOrderProgressActivity)

    fun inject(target: ScanUploadFragment)

    fun inject(target: MessageDetailsFragment)

    fun inject(target: DocReviewActivity)

    fun inject(target: InviteListFragment)

    fun inject(target: BorrowerDashboardMainFragment)

    fun inject(target: FeedbackWebView)

    fun inject(target: LoanDetailsV2)

    fun inject(target: ActivityFeedAppraisalFragment)

    /**
     * Broadcast receivers are also instantiated by the platform. This receiver and the other
     * receiver entries depend on this call for their dependencies.
     */
    fun inject(target: NotificationClickedReceiver)

    fun inject(target: ProfileView)

    fun inject(target: CountyView)

    fun inject(target: PartnerFlowActivity)

    fun inject(target: TaskCommentsFragment)

    fun inject(target: ConversationFragment)

    fun inject(target: SettingsNotificationsFragment)

    fun inject(target: RalmeTiaMain)

    fun inject(target: PartnerDetailFragment)

    fun inject(target: LoanContactsFragment)

    fun inject(target: CalculatorInputFragment)

    fun inject(target: ScannerTipsActivity)

    fun inject(target: PrequalLetterFragment)

    fun inject(target: ReminderListFragment)

    /**
     * This view model takes its dependencies through this call on an already built instance.
     * Anything it reads during its own construction is therefore not available yet.
     */
    fun inject(target: ProfileSyncViewModel)

    fun inject(target: UnifiedShareFlowSettingsFragment)

    fun inject(target: CreditOrderActivityV2)

    fun inject(target: SupportFragment)

    fun inject(target: HomeActivity)

    fun inject(target: LoanListActivity)

    fun inject(target: AUSActivity)

    fun inject(target: TaskFilterSheet)

    fun inject(target: AppraisalsActivity)

    fun inject(target: ReminderEditDialog)

    fun inject(target: EsignActivity)

    fun inject(target: PromoFragment)

    fun inject(target: VOARequestFormActivity)

    fun inject(target: ShareActivity)

    fun inject(target: InboxItemView)

    fun inject(target: PartnerFlowFragment)

    fun inject(target: NotificationQuickReplyReceiver)

    fun inject(target: LoanTeamFragment)

    fun inject(target: PipelineFragment)

    fun inject(target: MilestoneTrackerFragment)

    fun inject(target: NewMyLoanActivity)

    fun inject(target: UnifiedShareFlowNotificationsFragment)

    fun inject(target: CalculatorListFragment)

    fun inject(target: CreditOrderChickenOut)

    fun inject(target: RequestSenderFragment)

    fun inject(target: EstimateFragment)

    fun inject(target: UnifiedShareFlowAgentSelectionFragment)

    fun inject(target: LoanAppReviewFragment)

    fun inject(target: RelatedContactsMainActivity)

    fun inject(target: AppraisalDetailFragment)

    fun inject(target: PasscodeKeypadView)

    fun inject(target: LeadListFragment)

    fun inject(target: EstimateSummaryFragment)

    fun inject(target: CropActivity)

    fun inject(target: PdfViewerFragment)

    fun inject(target: LoanMilestonesFragment)

    fun inject(target: EducationActivity)

    fun inject(target: CalculatorWebView)

    fun inject(target: DynamicLetterWebViewActivity)

    fun inject(target: ProfileActivity)

    fun inject(target: LoanAppSectionFragment)

    fun inject(target: CreditChooseReportTypeFragment)

    fun inject(target: LoanSettingsFragment)

    fun inject(target: NotificationDismissedReceiver)

    fun inject(target: BorrowerDashboardLoanProgressFragment)

    fun inject(target: VOAViewerActivity)

    fun inject(target: ValvoRioActivity)

    fun inject(target: DisclosureFragment)

    fun inject(target: AppraisalListFragment)

    fun inject(target: SupportViewModel)

    fun inject(target: InviteLinkSheet)

    fun inject(target: ImageViewerFragment)

    fun inject(target: LicenseActivity)

    fun inject(target: CalculatorResultFragment)

    fun inject(target: HomeHeaderView)

    fun inject(target: OnboardingFragment)

    fun inject(target: OnboardingViewModel)

    fun inject(target: CalculatorShareSheet)

    fun inject(target: SNFilterDrawer)

    fun inject(target: RateDetailFragment)

    fun inject(target: DevToolsActivity)

    fun inject(target: SettingsProfileFragment)

    fun inject(target: LoanDocumentsFragment)

    fun inject(target: InviteSettingsFragment)

    fun inject(target: LoanSummaryFragment)

    fun inject(target: UnifiedShareFlowContactInfoSelectFragment)

    fun inject(target: LoanAppProgressFragment)

    fun inject(target: LoanAppSignatureFragment)

    fun inject(target: TaskAssigneeFragment)

    fun inject(target: GlossaryActivity)

    fun inject(target: PartnerLinksFragment)

    fun inject(target: CreditRequestAuthFragment)

    fun inject(target: AUSFindingsActivity)

    fun inject(target: InboxFilterSheet)

    fun inject(target: ScannerMain)

    fun inject(target: DynamicLinkActivity)

    fun inject(target: NewsActivity)

    fun inject(target: SettingsAboutFragment)

    fun inject(target: AusViewModel)

    fun inject(target: BorrowerDashboardActivity)

    fun inject(target: LoanBorrowersFragment)

    fun inject(target: TaskUploadFragment)

    fun inject(target: RssDetailActivity)

    fun inject(target: ReferralFormFragment)

    fun inject(target: LoanConditionsFragment)

    fun inject(target: ValvoRioFolderFragment)

    fun inject(target: ActivityFeedActivity)

    fun inject(target: DocSendActivity)
}
