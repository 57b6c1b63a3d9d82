/*
 * Wraps the inflated loan sheet and keeps forty-three of its inner views in final fields, so the
 * code that fills and wires the sheet reaches each one directly. The inflate overloads create the
 * view tree, attach it to a parent only on request, and pass its root to bind. bind looks up every
 * view in declaration order and casts each to its field type. It then builds the binding, or
 * throws a NullPointerException that names the first id it could not find. Every view is required,
 * so a layout variant that lacks any one of them cannot be bound. Instances hold only these
 * references and never reassign them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binds loan_bottom_sheet: the loan sheet's header (borrowers, milestones, rate lock, status,
 * amount and rate) and its action rows. The root is the NestedScrollView itself.
 */
public final class LoanBottomSheetBinding implements ViewBinding {
  /**
   * getRoot returns this reference already typed as NestedScrollView, so callers can control
   * scrolling without a cast.
   */
  @NonNull
  private final NestedScrollView rootView;
  /**
   * The first view bind looks up; a layout that lacks it fails before any other lookup runs.
   */
  @NonNull
  public final LinearLayout contentContainer;
  /**
   * Typed as ImageView, so ImageButton or any other ImageView subclass under close_button passes
   * the cast.
   */
  @NonNull
  public final ImageView closeButton;
  @NonNull
  public final TextView borrowerNames;
  /**
   * Typed as LinearLayout, which gives callers its ViewGroup methods without a cast.
   */
  @NonNull
  public final LinearLayout milestoneContainer;
  @NonNull
  public final TextView rateLockStatus;
  @NonNull
  public final TextView loanStatus;
  @NonNull
  public final TextView lastUpdated;
  /**
   * The amount and the interest rate each have a separate label view and value view, and bind
   * looks up each label before its value.
   */
  @NonNull
  public final TextView loanAmountLabel;
  @NonNull
  public final TextView loanAmount;
  @NonNull
  public final TextView interestRateLabel;
  @NonNull
  public final TextView interestRate;
  /**
   * The only ProgressBar field; any ProgressBar subclass under letters_progress passes the cast.
   */
  @NonNull
  public final ProgressBar lettersProgress;
  @NonNull
  public final LinearLayout actionsContainer;
  /**
   * A second LinearLayout container, looked up right after actionsContainer and before
   * loanSummaryAction.
   */
  @NonNull
  public final LinearLayout dynamicLettersContainer;
  @NonNull
  public final TextView loanSummaryAction;
  /**
   * A LinearLayout, whose title and count are held as separate TextView fields looked up right
   * after it, so callers set that text directly.
   */
  @NonNull
  public final LinearLayout quaviVoAction;
  @NonNull
  public final TextView quaviVoTitle;
  @NonNull
  public final TextView quaviVoCount;
  /**
   * Same pattern, with two count TextViews, servicerTasksCount and servicerTasksUserCount, bound
   * in that order.
   */
  @NonNull
  public final LinearLayout servicerTasksAction;
  @NonNull
  public final TextView servicerTasksCount;
  @NonNull
  public final TextView servicerTasksUserCount;
  @NonNull
  public final TextView creditReportsAction;
  @NonNull
  public final TextView orderCreditAction;
  @NonNull
  public final TextView voieAction;
  @NonNull
  public final TextView voaAction;
  @NonNull
  public final TextView viewVoaAction;
  /**
   * A LinearLayout paired with voaRequiredCount, the lookup that immediately follows it.
   */
  @NonNull
  public final LinearLayout voaReviewAction;
  @NonNull
  public final TextView voaRequiredCount;
  @NonNull
  public final TextView pendingVoaAction;
  @NonNull
  public final TextView duAction;
  /**
   * duFindingsAction and duFindingsUnavailable are both required, so the layout must contain both
   * ids.
   */
  @NonNull
  public final TextView duFindingsAction;
  @NonNull
  public final TextView duFindingsUnavailable;
  /**
   * A LinearLayout paired with appraisalsCount, bound immediately after it.
   */
  @NonNull
  public final LinearLayout appraisalsAction;
  @NonNull
  public final TextView appraisalsCount;
  @NonNull
  public final TextView prequalAction;
  @NonNull
  public final TextView preApprovalAction;
  @NonNull
  public final TextView pricingAction;
  @NonNull
  public final TextView contactAction;
  @NonNull
  public final TextView coBorrowerContactAction;
  @NonNull
  public final TextView additionalBorrowerAction;
  @NonNull
  public final TextView loanHistoryAction;
  @NonNull
  public final TextView requestAccessMessage;
  /**
   * The last lookup in bind, so a binding that holds it means the other forty-two were found.
   */
  @NonNull
  public final Button requestAccessButton;
  /**
   * Private, so instances come only from bind. It takes forty-four arguments: the root, then the
   * views in field order.
   */
  private LoanBottomSheetBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout contentContainer,
      @NonNull ImageView closeButton,
      @NonNull TextView borrowerNames,
      @NonNull LinearLayout milestoneContainer,
      @NonNull TextView rateLockStatus,
      @NonNull TextView loanStatus,
      @NonNull TextView lastUpdated,
      @NonNull TextView loanAmountLabel,
      @NonNull TextView loanAmount,
      @NonNull TextView interestRateLabel,
      @NonNull TextView interestRate,
      @NonNull ProgressBar lettersProgress,
      @NonNull LinearLayout actionsContainer,
      @NonNull LinearLayout dynamicLettersContainer,
      @NonNull TextView loanSummaryAction,
      @NonNull LinearLayout quaviVoAction,
      @NonNull TextView quaviVoTitle,
      @NonNull TextView quaviVoCount,
      @NonNull LinearLayout servicerTasksAction,
      @NonNull TextView servicerTasksCount,
      @NonNull TextView servicerTasksUserCount,
      @NonNull TextView creditReportsAction,
      @NonNull TextView orderCreditAction,
      @NonNull TextView voieAction,
      @NonNull TextView voaAction,
      @NonNull TextView viewVoaAction,
      @NonNull LinearLayout voaReviewAction,
      @NonNull TextView voaRequiredCount,
      @NonNull TextView pendingVoaAction,
      @NonNull TextView duAction,
      @NonNull TextView duFindingsAction,
      @NonNull TextView duFindingsUnavailable,
      @NonNull LinearLayout appraisalsAction,
      @NonNull TextView appraisalsCount,
      @NonNull TextView prequalAction,
      @NonNull TextView preApprovalAction,
      @NonNull TextView pricingAction,
      @NonNull TextView contactAction,
      @NonNull TextView coBorrowerContactAction,
      @NonNull TextView additionalBorrowerAction,
      @NonNull TextView loanHistoryAction,
      @NonNull TextView requestAccessMessage,
      @NonNull Button requestAccessButton) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.closeButton = closeButton;
    this.borrowerNames = borrowerNames;
    this.milestoneContainer = milestoneContainer;
    this.rateLockStatus = rateLockStatus;
    this.loanStatus = loanStatus;
    this.lastUpdated = lastUpdated;
    this.loanAmountLabel = loanAmountLabel;
    this.loanAmount = loanAmount;
    this.interestRateLabel = interestRateLabel;
    this.interestRate = interestRate;
    this.lettersProgress = lettersProgress;
    this.actionsContainer = actionsContainer;
    this.dynamicLettersContainer = dynamicLettersContainer;
    this.loanSummaryAction = loanSummaryAction;
    this.quaviVoAction = quaviVoAction;
    this.quaviVoTitle = quaviVoTitle;
    this.quaviVoCount = quaviVoCount;
    this.servicerTasksAction = servicerTasksAction;
    this.servicerTasksCount = servicerTasksCount;
    this.servicerTasksUserCount = servicerTasksUserCount;
    this.creditReportsAction = creditReportsAction;
    this.orderCreditAction = orderCreditAction;
    this.voieAction = voieAction;
    this.voaAction = voaAction;
    this.viewVoaAction = viewVoaAction;
    this.voaReviewAction = voaReviewAction;
    this.voaRequiredCount = voaRequiredCount;
    this.pendingVoaAction = pendingVoaAction;
    this.duAction = duAction;
    this.duFindingsAction = duFindingsAction;
    this.duFindingsUnavailable = duFindingsUnavailable;
    this.appraisalsAction = appraisalsAction;
    this.appraisalsCount = appraisalsCount;
    this.prequalAction = prequalAction;
    this.preApprovalAction = preApprovalAction;
    this.pricingAction = pricingAction;
    this.contactAction = contactAction;
    this.coBorrowerContactAction = coBorrowerContactAction;
    this.additionalBorrowerAction = additionalBorrowerAction;
    this.loanHistoryAction = loanHistoryAction;
    this.requestAccessMessage = requestAccessMessage;
    this.requestAccessButton = requestAccessButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the root without parent-derived layout params and
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoanBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params while inflating; the sheet joins parent in the addView
    // step below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.loan_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanBottomSheetBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so after a break it still names the view that was missing.
    int id;
    // Forty-three lookups run in the same order as the fields. The first null breaks out, and all
    // later lookups are skipped.
    missingId: {
      id = R.id.content_container;
      // The generic return type of findChildViewById performs the cast, so a view of another class
      // under any of these ids throws ClassCastException rather than NullPointerException.
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.borrower_names;
      TextView borrowerNames = ViewBindings.findChildViewById(rootView, id);
      if (borrowerNames == null) {
        break missingId;
      }

      id = R.id.milestone_container;
      LinearLayout milestoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (milestoneContainer == null) {
        break missingId;
      }

      id = R.id.rate_lock_status;
      TextView rateLockStatus = ViewBindings.findChildViewById(rootView, id);
      if (rateLockStatus == null) {
        break missingId;
      }

      id = R.id.loan_status;
      TextView loanStatus = ViewBindings.findChildViewById(rootView, id);
      if (loanStatus == null) {
        break missingId;
      }

      id = R.id.last_updated;
      TextView lastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdated == null) {
        break missingId;
      }

      id = R.id.loan_amount_label;
      TextView loanAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (loanAmountLabel == null) {
        break missingId;
      }

      id = R.id.loan_amount;
      TextView loanAmount = ViewBindings.findChildViewById(rootView, id);
      if (loanAmount == null) {
        break missingId;
      }

      id = R.id.interest_rate_label;
      TextView interestRateLabel = ViewBindings.findChildViewById(rootView, id);
      if (interestRateLabel == null) {
        break missingId;
      }

      id = R.id.interest_rate;
      TextView interestRate = ViewBindings.findChildViewById(rootView, id);
      if (interestRate == null) {
        break missingId;
      }

      id = R.id.letters_progress;
      ProgressBar lettersProgress = ViewBindings.findChildViewById(rootView, id);
      if (lettersProgress == null) {
        break missingId;
      }

      id = R.id.actions_container;
      LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = R.id.dynamic_letters_container;
      LinearLayout dynamicLettersContainer = ViewBindings.findChildViewById(rootView, id);
      if (dynamicLettersContainer == null) {
        break missingId;
      }

      id = R.id.loan_summary_action;
      TextView loanSummaryAction = ViewBindings.findChildViewById(rootView, id);
      if (loanSummaryAction == null) {
        break missingId;
      }

      id = R.id.quavi_vo_action;
      // Although the name ends in "Action", this lookup expects a LinearLayout, unlike the
      // TextView lookups around it.
      LinearLayout quaviVoAction = ViewBindings.findChildViewById(rootView, id);
      if (quaviVoAction == null) {
        break missingId;
      }

      id = R.id.quavi_vo_title;
      TextView quaviVoTitle = ViewBindings.findChildViewById(rootView, id);
      if (quaviVoTitle == null) {
        break missingId;
      }

      id = R.id.quavi_vo_count;
      TextView quaviVoCount = ViewBindings.findChildViewById(rootView, id);
      if (quaviVoCount == null) {
        break missingId;
      }

      id = R.id.servicer_tasks_action;
      LinearLayout servicerTasksAction = ViewBindings.findChildViewById(rootView, id);
      if (servicerTasksAction == null) {
        break missingId;
      }

      id = R.id.servicer_tasks_count;
      TextView servicerTasksCount = ViewBindings.findChildViewById(rootView, id);
      if (servicerTasksCount == null) {
        break missingId;
      }

      id = R.id.servicer_tasks_user_count;
      TextView servicerTasksUserCount = ViewBindings.findChildViewById(rootView, id);
      if (servicerTasksUserCount == null) {
        break missingId;
      }

      id = R.id.credit_reports_action;
      TextView creditReportsAction = ViewBindings.findChildViewById(rootView, id);
      if (creditReportsAction == null) {
        break missingId;
      }

      id = R.id.order_credit_action;
      TextView orderCreditAction = ViewBindings.findChildViewById(rootView, id);
      if (orderCreditAction == null) {
        break missingId;
      }

      id = R.id.voie_action;
      TextView voieAction = ViewBindings.findChildViewById(rootView, id);
      if (voieAction == null) {
        break missingId;
      }

      id = R.id.voa_action;
      TextView voaAction = ViewBindings.findChildViewById(rootView, id);
      if (voaAction == null) {
        break missingId;
      }

      id = R.id.view_voa_action;
      TextView viewVoaAction = ViewBindings.findChildViewById(rootView, id);
      if (viewVoaAction == null) {
        break missingId;
      }

      id = R.id.voa_review_action;
      LinearLayout voaReviewAction = ViewBindings.findChildViewById(rootView, id);
      if (voaReviewAction == null) {
        break missingId;
      }

      id = R.id.voa_required_count;
      TextView voaRequiredCount = ViewBindings.findChildViewById(rootView, id);
      if (voaRequiredCount == null) {
        break missingId;
      }

      id = R.id.pending_voa_action;
      TextView pendingVoaAction = ViewBindings.findChildViewById(rootView, id);
      if (pendingVoaAction == null) {
        break missingId;
      }

      id = R.id.du_action;
      TextView duAction = ViewBindings.findChildViewById(rootView, id);
      if (duAction == null) {
        break missingId;
      }

      id = R.id.du_findings_action;
      TextView duFindingsAction = ViewBindings.findChildViewById(rootView, id);
      if (duFindingsAction == null) {
        break missingId;
      }

      id = R.id.du_findings_unavailable;
      TextView duFindingsUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (duFindingsUnavailable == null) {
        break missingId;
      }

      id = R.id.appraisals_action;
      LinearLayout appraisalsAction = ViewBindings.findChildViewById(rootView, id);
      if (appraisalsAction == null) {
        break missingId;
      }

      id = R.id.appraisals_count;
      TextView appraisalsCount = ViewBindings.findChildViewById(rootView, id);
      if (appraisalsCount == null) {
        break missingId;
      }

      id = R.id.prequal_action;
      TextView prequalAction = ViewBindings.findChildViewById(rootView, id);
      if (prequalAction == null) {
        break missingId;
      }

      id = R.id.pre_approval_action;
      TextView preApprovalAction = ViewBindings.findChildViewById(rootView, id);
      if (preApprovalAction == null) {
        break missingId;
      }

      id = R.id.pricing_action;
      TextView pricingAction = ViewBindings.findChildViewById(rootView, id);
      if (pricingAction == null) {
        break missingId;
      }

      id = R.id.contact_action;
      TextView contactAction = ViewBindings.findChildViewById(rootView, id);
      if (contactAction == null) {
        break missingId;
      }

      id = R.id.co_borrower_contact_action;
      TextView coBorrowerContactAction = ViewBindings.findChildViewById(rootView, id);
      if (coBorrowerContactAction == null) {
        break missingId;
      }

      id = R.id.additional_borrower_action;
      TextView additionalBorrowerAction = ViewBindings.findChildViewById(rootView, id);
      if (additionalBorrowerAction == null) {
        break missingId;
      }

      id = R.id.loan_history_action;
      TextView loanHistoryAction = ViewBindings.findChildViewById(rootView, id);
      if (loanHistoryAction == null) {
        break missingId;
      }

      id = R.id.request_access_message;
      TextView requestAccessMessage = ViewBindings.findChildViewById(rootView, id);
      if (requestAccessMessage == null) {
        break missingId;
      }

      id = R.id.request_access_button;
      // This cast needs a Button or a subclass of it; a plain TextView under request_access_button
      // fails here.
      Button requestAccessButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAccessButton == null) {
        break missingId;
      }

      // rootView is cast here, after every child lookup, so a wrong root class surfaces only once
      // all views exist. The argument order must match the constructor, and many neighbours are
      // TextViews, so a swap would still compile.
      return new LoanBottomSheetBinding((NestedScrollView) rootView,
          contentContainer, closeButton, borrowerNames, milestoneContainer, rateLockStatus, loanStatus, lastUpdated, loanAmountLabel, loanAmount, interestRateLabel, interestRate, lettersProgress, actionsContainer, dynamicLettersContainer, loanSummaryAction, quaviVoAction, quaviVoTitle, quaviVoCount, servicerTasksAction, servicerTasksCount, servicerTasksUserCount, creditReportsAction, orderCreditAction, voieAction, voaAction, viewVoaAction, voaReviewAction, voaRequiredCount, pendingVoaAction, duAction, duFindingsAction, duFindingsUnavailable, appraisalsAction, appraisalsCount, prequalAction, preApprovalAction, pricingAction, contactAction, coBorrowerContactAction, additionalBorrowerAction, loanHistoryAction, requestAccessMessage, requestAccessButton);
    }
    // Example: if voa_required_count is absent, the first twenty-seven lookups succeed, id holds
    // R.id.voa_required_count, and the message ends "id/voa_required_count". The fifteen lookups
    // after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
