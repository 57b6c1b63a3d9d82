/*
 * Binds ob_activity: a LinearLayout root holding the included toolbar under app_bar. Unlike the
 * other bindings, it takes its R class from AppResources and its ToolbarBinding from another
 * package. With only one required view, it checks inline without a labeled block.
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
import app.databinding.ToolbarBinding;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds ob_activity.xml: its LinearLayout root and the included toolbar ([appBar]).
 */
public final class ObActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding appBar;

  private ObActivityBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding appBar) {
    this.rootView = rootView;
    this.appBar = appBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ObActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ObActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view stays the inflated root for bind; addView does the
    // attaching.
    View root = inflater.inflate(R.layout.ob_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ObActivityBinding bind(@NonNull View rootView) {
    int id = R.id.app_bar;
    View appBar = ViewBindings.findChildViewById(rootView, id);
    if (appBar == null) {
      // Fails before ToolbarBinding.bind runs, naming app_bar by its resource name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The included toolbar view is passed to ToolbarBinding.bind; the root cast requires a
    // LinearLayout.
    return new ObActivityBinding((LinearLayout) rootView, ToolbarBinding.bind(appBar));
  }
}
