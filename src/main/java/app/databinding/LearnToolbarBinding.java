/*
 * Exposes the single back button of an inflated toolbar row. inflate builds the layout and
 * optionally adds it to a parent before calling bind, which finds the button by id or throws.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for learn_toolbar.xml: the back button beside the screen's toolbar.
 */
public final class LearnToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  private LearnToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearnToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LearnToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // R here is the class imported above, not the AppResources.R used by the other bindings, so
    // learn_toolbar and backBtn must be defined in it.
    View root = inflater.inflate(R.layout.learn_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearnToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backBtn;
      // The generic return type casts to ImageButton; a view of another class under backBtn throws
      // ClassCastException.
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      return new LearnToolbarBinding((LinearLayout) rootView, backBtn);
    }
    // Only one id is ever tried, so a failure always names backBtn, ending "id/backBtn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
