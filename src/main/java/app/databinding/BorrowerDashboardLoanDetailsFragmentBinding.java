/*
 * Binds a loan details dashboard layout to a holder that exposes its list container and
 * pull-to-refresh container. inflate creates the tree from the layout resource without attaching
 * it, optionally adds it to the parent, then passes it to bind. bind looks up the two required
 * children in order and throws on the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BorrowerDashboardLoanDetailsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout borrowerDashboardList;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private BorrowerDashboardLoanDetailsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout borrowerDashboardList, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.borrowerDashboardList = borrowerDashboardList;
    this.swipeContainer = swipeContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BorrowerDashboardLoanDetailsFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.borrower_dashboard_loan_details_fragment, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorrowerDashboardLoanDetailsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block by break skips the constructor and falls through to the error.
    // Reaching the return means both views were found.
    missingId: {
      id = R.id.borrower_dashboard_list;
      LinearLayout borrowerDashboardList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (borrowerDashboardList == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      return new BorrowerDashboardLoanDetailsFragmentBinding((ConstraintLayout) rootView,
          borrowerDashboardList, swipeContainer);
    }
    // getResourceName turns the failed id into its full resource name for the message. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
