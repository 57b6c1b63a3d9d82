/*
 * Collects the toolbar's views into one object. inflate builds the ConstraintLayout tree, and bind
 * looks up eight children by id in a fixed order, the footer first. The footer view is not stored
 * itself but passed to TextViewBinding.bind, so the toolbar holds a nested binding for that
 * included layout. Any missing id stops bind with a NullPointerException naming it, so nothing is
 * returned half-filled.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.AppResources.R;

/**
 * Typed handles to the views of the top_toolbar layout, which screens include under the id
 * top_toolbar. The footer is an included text_view layout with its own binding.
 */
public final class TopToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view, built in bind from the view with id footer.
   */
  @NonNull
  public final TextViewBinding footer;

  @NonNull
  public final ImageView goBackButton;

  /**
   * Typed only as View, like settingsBadge and shadow, so callers get no widget-specific methods
   * from these fields.
   */
  @NonNull
  public final View searchBar;

  @NonNull
  public final View settingsBadge;

  @NonNull
  public final ImageView settingsButton;

  /**
   * A ConstraintLayout Group: its visibility applies to every view it references, so they can be
   * shown or hidden with one call.
   */
  @NonNull
  public final Group settingsGroup;

  @NonNull
  public final View shadow;

  @NonNull
  public final TextView title;

  private TopToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull TextViewBinding footer,
      @NonNull ImageView goBackButton, @NonNull View searchBar, @NonNull View settingsBadge,
      @NonNull ImageView settingsButton, @NonNull Group settingsGroup, @NonNull View shadow,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.footer = footer;
    this.goBackButton = goBackButton;
    this.searchBar = searchBar;
    this.settingsBadge = settingsBadge;
    this.settingsButton = settingsButton;
    this.settingsGroup = settingsGroup;
    this.shadow = shadow;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below so the returned root is the toolbar itself;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.top_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopToolbarBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The footer is bound as soon as it is found, before the remaining lookups. Any exception
      // thrown inside TextViewBinding.bind propagates from here rather than through the missing-id
      // message at the end of this method.
      TextViewBinding binding_footer = TextViewBinding.bind(footer);

      id = R.id.go_back_button;
      ImageView goBackButton = ViewBindings.findChildViewById(rootView, id);
      if (goBackButton == null) {
        break missingId;
      }

      id = R.id.search_bar;
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.settings_badge;
      View settingsBadge = ViewBindings.findChildViewById(rootView, id);
      if (settingsBadge == null) {
        break missingId;
      }

      id = R.id.settings_button;
      ImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.settings_group;
      Group settingsGroup = ViewBindings.findChildViewById(rootView, id);
      if (settingsGroup == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new TopToolbarBinding((ConstraintLayout) rootView, binding_footer, goBackButton,
          searchBar, settingsBadge, settingsButton, settingsGroup, shadow, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
