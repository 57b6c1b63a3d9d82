/*
 * Binds a dashboard folder layout: a list container, a submit button and a pull-to-refresh
 * container under a ConstraintLayout root. inflate builds the view tree from the layout resource
 * and hands it to bind. bind looks up each required child by id and wraps all of them in one
 * immutable holder. Callers then reach the widgets through the public fields and the root through
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BorrowerDashboardFolderFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout borrowerDashboardList;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private BorrowerDashboardFolderFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout borrowerDashboardList, @NonNull Button submitButton,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.borrowerDashboardList = borrowerDashboardList;
    this.submitButton = submitButton;
    this.swipeContainer = swipeContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BorrowerDashboardFolderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params and attaching is done
    // explicitly below. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.borrower_dashboard_folder_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorrowerDashboardFolderFragmentBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so a failed lookup makes the error below name exactly
    // that view. For example, with submit_button absent, the list check passes, id becomes
    // R.id.submit_button, and the message ends with that view's resource name.
    int id;
    missingId: {
      id = R.id.borrower_dashboard_list;
      LinearLayout borrowerDashboardList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (borrowerDashboardList == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new BorrowerDashboardFolderFragmentBinding((ConstraintLayout) rootView,
          borrowerDashboardList, submitButton, swipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
