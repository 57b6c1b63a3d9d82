/*
 * Wraps the document-portal layout, whose root is a SNDrawerLayout, and exposes the toolbar as a
 * nested binding and the bottom-bar include as a plain view. bind looks up the toolbar first and
 * builds its binding, then checks the bottom-bar include. It throws a NullPointerException naming
 * the first id it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.core.views.SNDrawerLayout;
import com.ralmetia.loans.client.R;

/**
 * Binding for the document portal (activity_document_portal): the side menu that holds the screen,
 * the toolbar and the bottom bar; the nav host is found by its id.
 */
public final class ActivityDocumentPortalBinding implements ViewBinding {
  @NonNull
  private final SNDrawerLayout rootView;

  /**
   * Always the same object as rootView; it is set from the root, not looked up.
   */
  @Nullable
  public final SNDrawerLayout drawerLayout;

  @NonNull
  public final BorrowerDashboardToolbarBinding toolbar;

  /**
   * Kept as a raw View; no nested binding is made for this include.
   */
  @NonNull
  public final View bottomBarInclude;

  private ActivityDocumentPortalBinding(@NonNull SNDrawerLayout rootView,
      @NonNull BorrowerDashboardToolbarBinding toolbar, @NonNull View bottomBarInclude) {
    this.rootView = rootView;
    this.drawerLayout = rootView;
    this.toolbar = toolbar;
    this.bottomBarInclude = bottomBarInclude;
  }

  @Override
  @NonNull
  public SNDrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentPortalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentPortalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_document_portal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentPortalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Built before bottom_bar_include is checked, so it is discarded if that lookup fails.
      BorrowerDashboardToolbarBinding binding_toolbar = BorrowerDashboardToolbarBinding.bind(toolbar);

      id = R.id.bottom_bar_include;
      View bottomBarInclude = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarInclude == null) {
        break missingId;
      }

      // The cast requires the layout root to be a SNDrawerLayout.
      return new ActivityDocumentPortalBinding((SNDrawerLayout) rootView, binding_toolbar,
          bottomBarInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
