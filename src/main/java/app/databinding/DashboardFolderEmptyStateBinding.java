/*
 * Binds an empty-state layout with a RelativeLayout root, exposing an image and a text view. The
 * single-argument inflate delegates with no parent and no attaching, so its result is detached.
 * The three-argument inflate and bind check three child ids in order and throw for the first one
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DashboardFolderEmptyStateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView emptyStateGroup;

  @NonNull
  public final TextView text;

  private DashboardFolderEmptyStateBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView emptyStateGroup, @NonNull ImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.emptyStateGroup = emptyStateGroup;
    this.text = text;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardFolderEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a parent, so the caller must
    // add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardFolderEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_folder_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardFolderEmptyStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_state_group;
      ImageView emptyStateGroup = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (emptyStateGroup == null) {
        break missingId;
      }

      // The icon and text ids come from another package's R class rather than the app's. The
      // lookup still needs a view with that id inside this layout, and icon must be present or
      // bind throws.
      id = com.segment.analytics.core.R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.segment.analytics.core.R.id.text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new DashboardFolderEmptyStateBinding((RelativeLayout) rootView, emptyStateGroup, icon,
          text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
