/*
 * Binds details_toolbar, a LinearLayout root with one required child, found by the id
 * toolbarDivider and typed as a plain View. inflate creates the layout, and bind checks that
 * single id, throwing a NullPointerException with its resource name when it is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for details_toolbar.xml: the screen's toolbar and the divider line under it.
 */
public final class DetailsToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so any view type under this id satisfies bind.
   */
  @NonNull
  public final View toolbarDivider;

  private DetailsToolbarBinding(@NonNull LinearLayout rootView, @NonNull View toolbarDivider) {
    this.rootView = rootView;
    this.toolbarDivider = toolbarDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailsToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is left to the check below.
    View root = inflater.inflate(R.layout.details_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required id; the whole labeled block guards just this one lookup.
      id = R.id.toolbarDivider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new DetailsToolbarBinding((LinearLayout) rootView, toolbarDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
