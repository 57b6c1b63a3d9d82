/*
 * Binds the portal screen's views. inflate builds the LinearLayout tree, and bind finds the swipe
 * container, the list container and the bottom bar in that order. The bottom bar is an included
 * layout, so its view is handed to DashboardBottomBarBinding.bind and the result is stored as a
 * nested binding. The first absent id stops bind with a NullPointerException naming it.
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
import databinding.DashboardBottomBarBinding;

/**
 * Binds valvo_rio_main: the document portal's pull-to-refresh list and its own bottom bar.
 */
public final class ValvoRioMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final LinearLayout valvoRioList;

  /**
   * Comes from the databinding package rather than app.databinding, and is built in bind from the
   * view with id bottom_bar.
   */
  @NonNull
  public final DashboardBottomBarBinding bottomBar;

  private ValvoRioMainBinding(@NonNull LinearLayout rootView, @NonNull SwipeRefreshLayout swipeContainer, @NonNull LinearLayout valvoRioList, @NonNull DashboardBottomBarBinding bottomBar) {
    this.rootView = rootView;
    this.swipeContainer = swipeContainer;
    this.valvoRioList = valvoRioList;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValvoRioMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValvoRioMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below, so the returned root is this screen's LinearLayout;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.valvo_rio_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValvoRioMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.valvo_rio_list;
      LinearLayout valvoRioList = ViewBindings.findChildViewById(rootView, id);
      if (valvoRioList == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      View bottomBarView = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarView == null) {
        break missingId;
      }
      // Binding happens right after the lookup; any exception from the nested bind propagates as
      // is instead of reaching the missing-id message below.
      DashboardBottomBarBinding bottomBar = DashboardBottomBarBinding.bind(bottomBarView);

      // Casts the root; a layout whose top view is not a LinearLayout throws ClassCastException
      // here.
      return new ValvoRioMainBinding((LinearLayout) rootView, swipeContainer, valvoRioList, bottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
