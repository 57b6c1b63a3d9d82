/*
 * Binds fragment_activity_feed_main: a FrameLayout root containing a SwipeRefreshLayout and a
 * RecyclerView, both found by id. bind checks the swipe container first, then card_list. Both are
 * searched from the root rather than from each other, so the binding does not require the list to
 * sit inside the swipe container. A missing id fails with a NullPointerException that names it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for the home feed (fragment_activity_feed_main): the card list inside its pull-to-refresh container.
 */
public final class FragmentActivityFeedMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nothing here attaches a refresh listener or changes its refreshing state; the binding only
   * exposes the view.
   */
  @NonNull
  public final SwipeRefreshLayout afMainSwipeContainer;

  @NonNull
  public final RecyclerView cardList;

  private FragmentActivityFeedMainBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout afMainSwipeContainer, @NonNull RecyclerView cardList) {
    this.rootView = rootView;
    this.afMainSwipeContainer = afMainSwipeContainer;
    this.cardList = cardList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivityFeedMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityFeedMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; adding to it happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_activity_feed_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivityFeedMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.af_main_swipe_container;
      SwipeRefreshLayout afMainSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (afMainSwipeContainer == null) {
        break missingId;
      }

      id = R.id.card_list;
      // Searched from rootView, the same starting point as the swipe container.
      RecyclerView cardList = ViewBindings.findChildViewById(rootView, id);
      if (cardList == null) {
        break missingId;
      }

      // The root must be a FrameLayout or the cast throws ClassCastException.
      return new FragmentActivityFeedMainBinding((FrameLayout) rootView, afMainSwipeContainer, cardList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
