/*
 * Binds the bottom navigation layout, whose root is an SNBottomNav, and the ImageButton with id
 * homeBtn beneath it. bind looks up that one button and casts the root, so the layout's outermost
 * element must be an SNBottomNav.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.core.views.SNBottomNav;
import com.ralmetia.loans.client.R;

/**
 * Binding for bottom_nav.xml: the SNBottomNav bar, and its calculator tab button.
 */
public final class BottomNavBinding implements ViewBinding {
  @NonNull
  private final SNBottomNav rootView;

  @NonNull
  public final ImageButton homeBtn;

  private BottomNavBinding(@NonNull SNBottomNav rootView, @NonNull ImageButton homeBtn) {
    this.rootView = rootView;
    this.homeBtn = homeBtn;
  }

  @Override
  @NonNull
  public SNBottomNav getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching is done below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.homeBtn;
      ImageButton homeBtn = ViewBindings.findChildViewById(rootView, id);
      if (homeBtn == null) {
        break missingId;
      }

      // The cast to SNBottomNav throws ClassCastException for any other root type.
      return new BottomNavBinding((SNBottomNav) rootView, homeBtn);
    }
    // Only homeBtn can be reported here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
