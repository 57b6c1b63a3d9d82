/*
 * Binds the loan_progress layout, whose LinearLayout root holds a SwipeRefreshLayout and a
 * LinearLayout, both required. inflate delegates to bind, which resolves the two children by id
 * and constructs the binding, or throws naming the one that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binds loan_progress: the loan progress screen's pull-to-refresh list.
 */
public final class LoanProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final LinearLayout borrowerDashboardList;

  private LoanProgressBinding(@NonNull LinearLayout rootView, @NonNull SwipeRefreshLayout swipeContainer, @NonNull LinearLayout borrowerDashboardList) {
    this.rootView = rootView;
    this.swipeContainer = swipeContainer;
    this.borrowerDashboardList = borrowerDashboardList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoanProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loan_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.swipe_container;
      // There is no explicit cast because findChildViewById's generic return type is inferred from
      // the variable; a view of another class at this id still fails with ClassCastException at
      // this assignment.
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.borrower_dashboard_list;
      LinearLayout borrowerDashboardList = ViewBindings.findChildViewById(rootView, id);
      if (borrowerDashboardList == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null, so the constructor's @NonNull fields
      // hold.
      return new LoanProgressBinding((LinearLayout) rootView, swipeContainer, borrowerDashboardList);
    }
    // If swipe_container is missing, id still equals R.id.swipe_container here, so the message
    // names that view and not the second child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
