/*
 * Holds the three text views of one inflated list row for callers to fill. The inflate overloads
 * create the view tree, attach it to a parent only on request, and pass its root to bind. bind
 * looks up count, subtitle and title in that order and throws a NullPointerException naming the
 * first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for loan_app_line: one loan application row (status, borrower name, unread count).
 */
public final class LoanAppLineBinding implements ViewBinding {
  /**
   * bind casts the inflated root to LinearLayout; getRoot returns that same instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  private LoanAppLineBinding(@NonNull LinearLayout rootView, @NonNull TextView countView, @NonNull TextView subtitleView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.countView = countView;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanAppLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoanAppLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; the addView below does the attaching when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.loan_app_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanAppLineBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block, leaving id on the view that was missing.
    missingId: {
      id = R.id.count_view;
      // The explicit cast throws ClassCastException if count_view is not a TextView; the next two
      // lookups cast the same way.
      TextView countView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Arguments follow the constructor order. All three are TextViews, so a swap would compile
      // and bind the wrong view.
      return new LoanAppLineBinding((LinearLayout) rootView, countView, subtitleView, titleView);
    }
    // Example: a missing subtitle_view gives a message ending "id/subtitle_view", and title_view
    // is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
