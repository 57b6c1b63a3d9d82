/*
 * Gives typed access to one loan_line row: a root LinearLayout with eight TextViews and one
 * ImageView, all required. Callers get an instance from either inflate overload or from bind on an
 * existing view, and every path ends in bind. bind resolves each child by id in a fixed order and
 * fails on the first one that is absent. The fields are public and final, so a holder can keep the
 * binding and write row data into the views without repeating the lookups.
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

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for loan_line: one loan row of the loan list (names, status, dates, amount, document count, rate lock).
 */
public final class LoanItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountView;

  @NonNull
  public final TextView coTitleView;

  @NonNull
  public final TextView countView;

  @NonNull
  public final TextView createdView;

  @NonNull
  public final TextView lastActivityView;

  @NonNull
  public final ImageView rateLockIndicator;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView updateView;

  /**
   * Private, and called only from bind after each argument has been found non-null.
   */
  private LoanItemBinding(@NonNull LinearLayout rootView, @NonNull TextView amountView, @NonNull TextView coTitleView, @NonNull TextView countView, @NonNull TextView createdView, @NonNull TextView lastActivityView, @NonNull ImageView rateLockIndicator, @NonNull TextView statusView, @NonNull TextView titleView, @NonNull TextView updateView) {
    this.rootView = rootView;
    this.amountView = amountView;
    this.coTitleView = coTitleView;
    this.countView = countView;
    this.createdView = createdView;
    this.lastActivityView = lastActivityView;
    this.rateLockIndicator = rateLockIndicator;
    this.statusView = statusView;
    this.titleView = titleView;
    this.updateView = updateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the LayoutParams fit it; the row is added below only when
    // attachToParent is true, and a null parent with true would fail at addView.
    View root = inflater.inflate(R.layout.loan_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanItemBinding bind(@NonNull View rootView) {
    // id always holds the id being searched, so after a break it names the view that was missing.
    int id;
    // Breaking out of this labelled block skips the constructor and falls through to the throw.
    // Lookups run in the listed order, so if count_view and status_view are both absent, only
    // count_view is reported.
    missingId: {
      id = R.id.amount_view;
      TextView amountView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amountView == null) {
        break missingId;
      }

      id = R.id.co_title_view;
      TextView coTitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (coTitleView == null) {
        break missingId;
      }

      id = R.id.count_view;
      TextView countView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.created_view;
      TextView createdView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (createdView == null) {
        break missingId;
      }

      id = R.id.last_activity_view;
      TextView lastActivityView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastActivityView == null) {
        break missingId;
      }

      id = R.id.rate_lock_indicator;
      ImageView rateLockIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rateLockIndicator == null) {
        break missingId;
      }

      id = R.id.status_view;
      TextView statusView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.update_view;
      TextView updateView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (updateView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new LoanItemBinding((LinearLayout) rootView, amountView, coTitleView, countView, createdView, lastActivityView, rateLockIndicator, statusView, titleView, updateView);
    }
    // getResourceName turns the int id into a readable package:type/entry name, for example one
    // ending in id/amount_view when the first lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
