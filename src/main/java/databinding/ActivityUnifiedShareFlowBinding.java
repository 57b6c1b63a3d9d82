/*
 * Binds the unified share-flow layout, a LinearLayout root that holds a top-toolbar include. bind
 * finds the include by id and wraps it in a TopToolbarBinding from the app.databinding package. It
 * throws a NullPointerException naming top_toolbar if the include is absent.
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
import app.databinding.TopToolbarBinding;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds activity_unified_share_flow.xml: the top toolbar above the share flow's navigation host.
 */
public final class ActivityUnifiedShareFlowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding over the included toolbar. No other child of the root is exposed by this
   * class.
   */
  @NonNull
  public final TopToolbarBinding topToolbar;

  private ActivityUnifiedShareFlowBinding(@NonNull LinearLayout rootView, @NonNull TopToolbarBinding topToolbar) {
    this.rootView = rootView;
    this.topToolbar = topToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnifiedShareFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnifiedShareFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_unified_share_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnifiedShareFlowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.top_toolbar;
      View topToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (topToolbarView == null) {
        break missingId;
      }
      TopToolbarBinding topToolbar = TopToolbarBinding.bind(topToolbarView);

      // The cast requires the root of activity_unified_share_flow to be a LinearLayout.
      return new ActivityUnifiedShareFlowBinding((LinearLayout) rootView, topToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
