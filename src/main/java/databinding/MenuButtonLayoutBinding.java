/*
 * Binds the toolbar's menu button group under a FrameLayout root: the side-menu button, the
 * notification badge and the profile button. inflate passes the inflated tree to bind. bind looks
 * up sideMenuButton, notification_count_badge and profile_button in that order and throws naming
 * the first one missing. Only the three-argument inflate exists here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.R;

/**
 * Binding for the toolbar's menu button group (menu_button_layout): the side-menu button, its
 * notification badge and the profile button.
 */
public final class MenuButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView. The container is the layout's root, which findChildViewById never
   * returns, so it is taken from the root directly.
   */
  @NonNull
  public final FrameLayout menuButtonContainer;

  @NonNull
  public final ImageView sideMenuButton;

  /**
   * Typed as FrameLayout, so the view with this id must be a FrameLayout or the lookup's
   * assignment throws ClassCastException.
   */
  @NonNull
  public final FrameLayout notificationCountBadge;

  @NonNull
  public final ImageView profileButton;

  private MenuButtonLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView sideMenuButton,
      @NonNull FrameLayout notificationCountBadge, @NonNull ImageView profileButton) {
    this.rootView = rootView;
    this.menuButtonContainer = rootView;
    this.sideMenuButton = sideMenuButton;
    this.notificationCountBadge = notificationCountBadge;
    this.profileButton = profileButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the inflated root, which bind
    // needs; addView then attaches it when requested.
    View root = inflater.inflate(R.layout.menu_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sideMenuButton;
      ImageView sideMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuButton == null) {
        break missingId;
      }

      id = R.id.notification_count_badge;
      FrameLayout notificationCountBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationCountBadge == null) {
        break missingId;
      }

      id = R.id.profile_button;
      ImageView profileButton = ViewBindings.findChildViewById(rootView, id);
      if (profileButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout, unlike the LinearLayout roots of the other bindings.
      return new MenuButtonLayoutBinding((FrameLayout) rootView, sideMenuButton,
          notificationCountBadge, profileButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
