/*
 * Binds a loan application bottom sheet whose root is a NestedScrollView holding the sheet's rows
 * and action entries. inflate builds the tree from the layout resource and passes it to bind. bind
 * casts the root, looks up 22 children by id in a fixed order, and throws naming the first one
 * missing. The constructor runs only after every lookup succeeds, so a returned binding never
 * holds null widgets. The holder keeps no state besides its final view references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoanAppBottomSheetBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public widget field is assigned once in the constructor from a view that bind has already
   * checked for null, so it stays non-null for the binding's lifetime.
   */
  @NonNull
  public final TextView deleteLoanAppAction;

  /**
   * Typed as LinearLayout, so the layout must declare this id on a LinearLayout or subclass, or
   * the cast in bind throws.
   */
  @NonNull
  public final LinearLayout dismissLoanAppBottomSheet;

  @NonNull
  public final TextView lineSubtitle;

  @NonNull
  public final TextView lineTitle;

  /**
   * The details row is a ConstraintLayout container. Its title and subtitle text views are looked
   * up from the sheet root, not from this row.
   */
  @NonNull
  public final ConstraintLayout loanAppDetailsRow;

  @NonNull
  public final TextView loanAppOrderCreditAction;

  @NonNull
  public final TextView loanAppSendMessageAction;

  @NonNull
  public final TextView loanAppViewCreditAction;

  @NonNull
  public final TextView orderVoa;

  @NonNull
  public final TextView preApprovalAction;

  @NonNull
  public final TextView prequalAction;

  /**
   * processingVoaOrder and reviewPendingVoaOrders are LinearLayout groups, while voaReviewCount is
   * a separate TextView. All three are found directly from the sheet root.
   */
  @NonNull
  public final LinearLayout processingVoaOrder;

  @NonNull
  public final TextView returnLoanAppAction;

  @NonNull
  public final LinearLayout reviewPendingVoaOrders;

  @NonNull
  public final TextView viewLoanAction;

  @NonNull
  public final TextView viewLoanAppAction;

  @NonNull
  public final TextView viewLoanAppHistoryAction;

  @NonNull
  public final TextView viewVoaOrders;

  @NonNull
  public final TextView viewVoie;

  @NonNull
  public final TextView voaReviewCount;

  /**
   * The constructor is private, so only bind can create instances, and only after every lookup has
   * succeeded. This keeps the non-null guarantee on the fields.
   */
  private LoanAppBottomSheetBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView bottomSheetScrollView, @NonNull ImageView chevron,
      @NonNull TextView deleteLoanAppAction, @NonNull LinearLayout dismissLoanAppBottomSheet,
      @NonNull TextView lineSubtitle, @NonNull TextView lineTitle,
      @NonNull ConstraintLayout loanAppDetailsRow, @NonNull TextView loanAppOrderCreditAction,
      @NonNull TextView loanAppSendMessageAction, @NonNull TextView loanAppViewCreditAction,
      @NonNull TextView orderVoa, @NonNull TextView preApprovalAction,
      @NonNull TextView prequalAction, @NonNull LinearLayout processingVoaOrder,
      @NonNull TextView returnLoanAppAction, @NonNull LinearLayout reviewPendingVoaOrders,
      @NonNull TextView reviewPendingVoaOrdersTextView, @NonNull TextView viewLoanAction,
      @NonNull TextView viewLoanAppAction, @NonNull TextView viewLoanAppHistoryAction,
      @NonNull TextView viewVoaOrders, @NonNull TextView viewVoie, @NonNull TextView voaReviewCount) {
    this.rootView = rootView;
    this.deleteLoanAppAction = deleteLoanAppAction;
    this.dismissLoanAppBottomSheet = dismissLoanAppBottomSheet;
    this.lineSubtitle = lineSubtitle;
    this.lineTitle = lineTitle;
    this.loanAppDetailsRow = loanAppDetailsRow;
    this.loanAppOrderCreditAction = loanAppOrderCreditAction;
    this.loanAppSendMessageAction = loanAppSendMessageAction;
    this.loanAppViewCreditAction = loanAppViewCreditAction;
    this.orderVoa = orderVoa;
    this.preApprovalAction = preApprovalAction;
    this.prequalAction = prequalAction;
    this.processingVoaOrder = processingVoaOrder;
    this.returnLoanAppAction = returnLoanAppAction;
    this.reviewPendingVoaOrders = reviewPendingVoaOrders;
    this.viewLoanAction = viewLoanAction;
    this.viewLoanAppAction = viewLoanAppAction;
    this.viewLoanAppHistoryAction = viewLoanAppHistoryAction;
    this.viewVoaOrders = viewVoaOrders;
    this.viewVoie = viewVoie;
    this.voaReviewCount = voaReviewCount;
  }

  /**
   * Returns the same NestedScrollView that was passed to bind.
   */
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanAppBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is passed so the root gets layout params suited to it, but attachToRoot
    // is false. Attachment happens below only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.loan_app_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanAppBottomSheetBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root that is not a NestedScrollView fails with
    // ClassCastException rather than the missing-view error.
    NestedScrollView bottomSheetScrollView = (NestedScrollView) rootView;
    // id is overwritten before each lookup. After a break it still holds the id that failed, which
    // the error message below reports.
    int id;
    missingId: {
      // Lookups follow a fixed order, chevron first and voaReviewCount last, and the first null
      // ends the search. For example, if only prequal_action is missing, the eleven earlier
      // lookups succeed and the error names prequal_action.
      id = R.id.chevron;
      ImageView chevron = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.delete_loan_app_action;
      TextView deleteLoanAppAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deleteLoanAppAction == null) {
        break missingId;
      }

      id = R.id.dismiss_loan_app_bottom_sheet;
      // Each cast assumes the id sits on the matching widget type. A mismatch throws
      // ClassCastException before the null check is reached.
      LinearLayout dismissLoanAppBottomSheet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dismissLoanAppBottomSheet == null) {
        break missingId;
      }

      id = R.id.line_subtitle;
      TextView lineSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lineSubtitle == null) {
        break missingId;
      }

      id = R.id.line_title;
      TextView lineTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lineTitle == null) {
        break missingId;
      }

      id = R.id.loan_app_details_row;
      ConstraintLayout loanAppDetailsRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (loanAppDetailsRow == null) {
        break missingId;
      }

      id = R.id.loan_app_order_credit_action;
      TextView loanAppOrderCreditAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanAppOrderCreditAction == null) {
        break missingId;
      }

      id = R.id.loan_app_send_message_action;
      TextView loanAppSendMessageAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanAppSendMessageAction == null) {
        break missingId;
      }

      id = R.id.loan_app_view_credit_action;
      TextView loanAppViewCreditAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanAppViewCreditAction == null) {
        break missingId;
      }

      id = R.id.order_voa;
      TextView orderVoa = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (orderVoa == null) {
        break missingId;
      }

      id = R.id.pre_approval_action;
      TextView preApprovalAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (preApprovalAction == null) {
        break missingId;
      }

      id = R.id.prequal_action;
      TextView prequalAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (prequalAction == null) {
        break missingId;
      }

      id = R.id.processing_voa_order;
      LinearLayout processingVoaOrder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (processingVoaOrder == null) {
        break missingId;
      }

      id = R.id.return_loan_app_action;
      TextView returnLoanAppAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (returnLoanAppAction == null) {
        break missingId;
      }

      // The pending-orders group and its text view are looked up separately, and both must be
      // present.
      id = R.id.review_pending_voa_orders;
      LinearLayout reviewPendingVoaOrders = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (reviewPendingVoaOrders == null) {
        break missingId;
      }

      id = R.id.review_pending_voa_orders_text_view;
      TextView reviewPendingVoaOrdersTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reviewPendingVoaOrdersTextView == null) {
        break missingId;
      }

      id = R.id.view_loan_action;
      TextView viewLoanAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewLoanAction == null) {
        break missingId;
      }

      id = R.id.view_loan_app_action;
      TextView viewLoanAppAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewLoanAppAction == null) {
        break missingId;
      }

      id = R.id.view_loan_app_history_action;
      TextView viewLoanAppHistoryAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewLoanAppHistoryAction == null) {
        break missingId;
      }

      id = R.id.view_voa_orders;
      TextView viewVoaOrders = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewVoaOrders == null) {
        break missingId;
      }

      id = R.id.view_voie;
      TextView viewVoie = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewVoie == null) {
        break missingId;
      }

      id = R.id.voa_review_count;
      TextView voaReviewCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voaReviewCount == null) {
        break missingId;
      }

      // bottomSheetScrollView is the cast root, passed both as the root and as the scroll-view
      // argument. The other arguments follow the constructor's parameter order, so adding a view
      // means inserting it into the lookups, the parameter list and this call at matching
      // positions.
      return new LoanAppBottomSheetBinding(bottomSheetScrollView, bottomSheetScrollView, chevron,
          deleteLoanAppAction, dismissLoanAppBottomSheet, lineSubtitle, lineTitle,
          loanAppDetailsRow, loanAppOrderCreditAction, loanAppSendMessageAction,
          loanAppViewCreditAction, orderVoa, preApprovalAction, prequalAction, processingVoaOrder,
          returnLoanAppAction, reviewPendingVoaOrders, reviewPendingVoaOrdersTextView,
          viewLoanAction, viewLoanAppAction, viewLoanAppHistoryAction, viewVoaOrders, viewVoie,
          voaReviewCount);
    }
    // The message is built only on failure, so a successful bind never touches resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
