/*
 * Binds the feed screen's DrawerLayout root to its toolbar, progress overlay and bottom bar. bind
 * finds the toolbar's root view by id and hands it to ActivityFeedToolbarBinding.bind, so the
 * nested toolbar binding is complete before the remaining two views are looked up. Any missing
 * view, including one inside the toolbar, ends binding with a NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.databinding.ActivityFeedToolbarBinding;
import com.ralmetia.loans.client.R;

/**
 * Binding for the activity feed screen (activity_feed): toolbar, the nav host with its loading overlay, and the bottom bar.
 */
public final class ActivityFeedBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * A nested binding rather than a bare view; its own fields reach the toolbar's title, menu row
   * and profile button.
   */
  @NonNull
  public final ActivityFeedToolbarBinding toolbar;

  @NonNull
  public final FrameLayout progressOverlay;

  /**
   * Kept as a plain View, so type-specific methods of the bar need a cast.
   */
  @NonNull
  public final View bottomNavigation;

  private ActivityFeedBinding(@NonNull DrawerLayout rootView, @NonNull ActivityFeedToolbarBinding toolbar, @NonNull FrameLayout progressOverlay, @NonNull View bottomNavigation) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.progressOverlay = progressOverlay;
    this.bottomNavigation = bottomNavigation;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching happens below and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar_widget;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Casts the found view to Toolbar. It throws its own NullPointerException if title,
      // menu_buttons or af_profile_image is missing, and that check runs before progress_overlay
      // is looked up.
      ActivityFeedToolbarBinding toolbar = ActivityFeedToolbarBinding.bind(toolbarView);

      id = R.id.progress_overlay;
      FrameLayout progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      View bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // The root must be a DrawerLayout, or this cast throws ClassCastException.
      return new ActivityFeedBinding((DrawerLayout) rootView, toolbar, progressOverlay, bottomNavigation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
