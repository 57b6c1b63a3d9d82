/*
 * Binds the aggregated task list screen, a SwipeRefreshLayout root holding one RecyclerView.
 * inflate builds fragment_activity_feed_aggregated_task_list and calls bind. bind casts the root,
 * finds the list by id, and throws with that id's resource name if the list is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.AppResources.R;

public final class FragmentActivityFeedAggregatedTaskListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView aggregatedRecyclerView;

  /**
   * The same object as rootView, because bind passes the cast root for both arguments.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentActivityFeedAggregatedTaskListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView aggregatedRecyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.aggregatedRecyclerView = aggregatedRecyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivityFeedAggregatedTaskListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_activity_feed_aggregated_task_list, parent, false);
    // When attachToParent is true, parent must be non-null; bind then runs on a root that is
    // already a child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivityFeedAggregatedTaskListBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of any other type fails with ClassCastException
      // before the list is searched for.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      // The only required child. If it is missing, the message names aggregated_recyler_view, the
      // id exactly as it is spelled in resources.
      id = R.id.aggregated_recyler_view;
      RecyclerView aggregatedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (aggregatedRecyclerView == null) {
        break missingId;
      }

      return new FragmentActivityFeedAggregatedTaskListBinding(swipeRefreshLayout,
          aggregatedRecyclerView, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
