/*
 * Binds the task-feed layout: a FrameLayout root holding the pull-to-refresh container, the list
 * and the empty-state image. Both inflate paths end in bind. bind finds the three views in order
 * and returns a binding only when all of them exist; otherwise it throws a NullPointerException
 * naming the missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for the task page (activity_feed_task): the task list in its pull-to-refresh container and the empty state.
 */
public final class ActivityFeedTaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The swipe container, list and empty-state image are separate fields. This class only holds the
   * views; it sets no visibility, adapter or listener on them.
   */
  @NonNull
  public final SwipeRefreshLayout afTasksSwipeContainer;

  @NonNull
  public final RecyclerView dynamicRecyclerView;

  @NonNull
  public final ImageView emptyState;

  private ActivityFeedTaskBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout afTasksSwipeContainer, @NonNull RecyclerView dynamicRecyclerView, @NonNull ImageView emptyState) {
    this.rootView = rootView;
    this.afTasksSwipeContainer = afTasksSwipeContainer;
    this.dynamicRecyclerView = dynamicRecyclerView;
    this.emptyState = emptyState;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_feed_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedTaskBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource ids are snake_case while the fields are camelCase; for example,
      // af_tasks_swipe_container maps to afTasksSwipeContainer.
      id = R.id.af_tasks_swipe_container;
      SwipeRefreshLayout afTasksSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (afTasksSwipeContainer == null) {
        break missingId;
      }

      id = R.id.dynamic_recycler_view;
      RecyclerView dynamicRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dynamicRecyclerView == null) {
        break missingId;
      }

      id = R.id.empty_state;
      ImageView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      // The cast requires the root of activity_feed_task to be a FrameLayout.
      return new ActivityFeedTaskBinding((FrameLayout) rootView, afTasksSwipeContainer, dynamicRecyclerView, emptyState);
    }
    // For example, if the swipe container and list are found but empty_state is absent, id is
    // R.id.empty_state here and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
