/*
 * Wraps the borrower_dashboard_toolbar tree in typed fields. bind finds the back button, the
 * menu-button group, the title and the add button beneath a FrameLayout root, and turns the
 * menu-button group into a nested MenuButtonLayoutBinding. Unlike the other bindings shown, this
 * one has only the three-argument inflate, so callers must pass a parent and an attach flag.
 * BorrowerDashboardBinding.bind calls this bind on the toolbar view it finds, so these lookups run
 * while the dashboard binding is being built.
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
 * Binding for the toolbar of the borrower dashboard and document portal
 * (borrower_dashboard_toolbar): back button, menu button group, title and add button.
 */
public final class BorrowerDashboardToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView goBackButton;

  @NonNull
  public final MenuButtonLayoutBinding menuButtonLayout;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ImageView addButton;

  private BorrowerDashboardToolbarBinding(@NonNull FrameLayout rootView, @NonNull ImageView goBackButton,
      @NonNull MenuButtonLayoutBinding menuButtonLayout, @NonNull TextView toolbarTitle,
      @NonNull ImageView addButton) {
    this.rootView = rootView;
    this.goBackButton = goBackButton;
    this.menuButtonLayout = menuButtonLayout;
    this.toolbarTitle = toolbarTitle;
    this.addButton = addButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BorrowerDashboardToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching happens separately and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.borrower_dashboard_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorrowerDashboardToolbarBinding bind(@NonNull View rootView) {
    int id;
    // The four ids are checked in order: goBackButton, menu_button_layout, toolbar_title,
    // add_button. The exception names the first one absent.
    missingId: {
      id = R.id.goBackButton;
      ImageView goBackButton = ViewBindings.findChildViewById(rootView, id);
      if (goBackButton == null) {
        break missingId;
      }

      id = R.id.menu_button_layout;
      View menuButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuButtonLayout == null) {
        break missingId;
      }
      // The menu group is wrapped only after it is found, so a missing menu_button_layout is
      // reported before MenuButtonLayoutBinding.bind ever runs.
      MenuButtonLayoutBinding binding_menuButtonLayout = MenuButtonLayoutBinding.bind(menuButtonLayout);

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.add_button;
      ImageView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Any other type throws ClassCastException after all four
      // lookups succeed.
      return new BorrowerDashboardToolbarBinding((FrameLayout) rootView, goBackButton,
          binding_menuButtonLayout, toolbarTitle, addButton);
    }
    // Turns the last id tried into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
