/*
 * Gives typed access to the borrower_dashboard_main tree. inflate builds the views from the layout
 * and passes the root to bind, which looks up the pull-to-refresh container, the list layout and
 * the bottom bar below the root. The bottom bar is wrapped in a DashboardBottomBarBinding, so
 * callers reach its views through that nested binding. The root must be a LinearLayout, because
 * bind casts it.
 */
package databinding;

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
import databinding.DashboardBottomBarBinding;

/**
 * Binds borrower_dashboard_main: the dashboard's pull-to-refresh list and its own bottom bar.
 */
public final class BorrowerDashboardMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final LinearLayout borrowerDashboardList;

  @NonNull
  public final DashboardBottomBarBinding bottomBar;

  private BorrowerDashboardMainBinding(@NonNull LinearLayout rootView, @NonNull SwipeRefreshLayout swipeContainer, @NonNull LinearLayout borrowerDashboardList, @NonNull DashboardBottomBarBinding bottomBar) {
    this.rootView = rootView;
    this.swipeContainer = swipeContainer;
    this.borrowerDashboardList = borrowerDashboardList;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BorrowerDashboardMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BorrowerDashboardMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. The view is added by hand just below, only when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.borrower_dashboard_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorrowerDashboardMainBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first miss. For example, a tree lacking both
    // swipe_container and bottom_bar fails on swipe_container, because that lookup comes first.
    missingId: {
      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.borrower_dashboard_list;
      LinearLayout borrowerDashboardList = ViewBindings.findChildViewById(rootView, id);
      if (borrowerDashboardList == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      View bottomBarView = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarView == null) {
        break missingId;
      }
      // The bottom bar is wrapped only after its view is found, so a missing bottom_bar is
      // reported here before DashboardBottomBarBinding.bind is called.
      DashboardBottomBarBinding bottomBar = DashboardBottomBarBinding.bind(bottomBarView);

      // The cast needs the root to be a LinearLayout. Any other root type throws
      // ClassCastException, but only after all three lookups have succeeded.
      return new BorrowerDashboardMainBinding((LinearLayout) rootView, swipeContainer, borrowerDashboardList, bottomBar);
    }
    // Reached only through a break. The failure is a NullPointerException carrying the resource
    // name, never a null return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
