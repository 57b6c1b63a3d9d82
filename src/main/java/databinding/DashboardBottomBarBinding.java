/*
 * Binds dashboard_bottom_bar, a FrameLayout with no child ids to resolve, so the binding holds
 * only its root. bind therefore never looks up or reports a missing id, and its only failures are
 * a null or wrongly typed root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.ralmetia.loans.client.R;

/**
 * Binds dashboard_bottom_bar: the bottom bar a dashboard or portal screen shows itself.
 */
public final class DashboardBottomBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private DashboardBottomBarBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBottomBarBinding bind(@NonNull View rootView) {
    // The only check: a null root fails with a NullPointerException naming the parameter, before
    // the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any root that is not a FrameLayout fails here with ClassCastException.
    return new DashboardBottomBarBinding((FrameLayout) rootView);
  }
}
