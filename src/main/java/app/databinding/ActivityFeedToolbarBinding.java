/*
 * Binds the toolbar layout, whose root is itself the Toolbar, with a title, a LinearLayout of menu
 * buttons and a ProfileImageButton. It is used on its own through inflate, and nested by
 * ActivityFeedBinding, which finds the toolbar view in the feed screen and passes it to bind. bind
 * checks the three children in order and throws a NullPointerException naming the first one
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.activityFeed.views.ProfileImageButton;
import com.ralmetia.loans.client.R;

/**
 * Binding for the feed's toolbar (activity_feed_toolbar): the toolbar, its title and the profile button in its menu row.
 */
public final class ActivityFeedToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  /**
   * The same object as rootView; bind casts the root once and stores it in both fields.
   */
  @NonNull
  public final Toolbar toolbarWidget;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout menuButtons;

  /**
   * A custom view type. The lookup result is cast to it, so an af_profile_image view of another
   * class throws ClassCastException.
   */
  @NonNull
  public final ProfileImageButton profileImageButton;

  private ActivityFeedToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbarWidget, @NonNull TextView title, @NonNull LinearLayout menuButtons, @NonNull ProfileImageButton profileImageButton) {
    this.rootView = rootView;
    this.toolbarWidget = toolbarWidget;
    this.title = title;
    this.menuButtons = menuButtons;
    this.profileImageButton = profileImageButton;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. With attachToParent true it must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.activity_feed_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the toolbar itself.
      Toolbar toolbarWidget = (Toolbar) rootView;

      // The Toolbar cast above happens before this lookup, so a non-Toolbar root fails with
      // ClassCastException rather than the missing-view message.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.menu_buttons;
      LinearLayout menuButtons = ViewBindings.findChildViewById(rootView, id);
      if (menuButtons == null) {
        break missingId;
      }

      id = R.id.af_profile_image;
      ProfileImageButton profileImageButton = ViewBindings.findChildViewById(rootView, id);
      if (profileImageButton == null) {
        break missingId;
      }

      return new ActivityFeedToolbarBinding((Toolbar) rootView, toolbarWidget, title, menuButtons, profileImageButton);
    }
    // id holds whichever of title, menu_buttons or af_profile_image was checked last, which is the
    // one that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
