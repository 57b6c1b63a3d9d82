/*
 * Binds an inflated layout whose FrameLayout root holds a single FloatingActionMenu, and exposes
 * that menu as a field. inflate creates the view tree and calls bind. bind finds the menu by ID,
 * checks the root type by casting, and throws when the menu is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.clans.fab.FloatingActionMenu;
import com.ralmetia.loans.client.R;

/**
 * Binding for zoomed_page_fab_menu.xml: the edit menu of the zoomed page (rotate, adjust, crop, retake, delete).
 */
public final class ZoomedPageFabMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionMenu zoomMenuButton;

  private ZoomedPageFabMenuBinding(@NonNull FrameLayout rootView, @NonNull FloatingActionMenu zoomMenuButton) {
    this.rootView = rootView;
    this.zoomMenuButton = zoomMenuButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomedPageFabMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoomedPageFabMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching with a null parent fails at addView.
    View root = inflater.inflate(R.layout.zoomed_page_fab_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoomedPageFabMenuBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup the block is left with id still set, and the exception below reports that
    // ID by resource name.
    missingId: {
      id = R.id.zoomMenuButton;
      FloatingActionMenu zoomMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomMenuButton == null) {
        break missingId;
      }

      // Requires the layout root to be a FrameLayout.
      return new ZoomedPageFabMenuBinding((FrameLayout) rootView, zoomMenuButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
