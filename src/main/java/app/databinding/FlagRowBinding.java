/*
 * Holds the two text views of one flag_row layout alongside its LinearLayout root. inflate builds
 * a row, and bind looks up both texts and throws if either is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for one feature flag row (flag_row): its name and value.
 */
public final class FlagRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView flagName;

  @NonNull
  public final TextView flagValue;

  private FlagRowBinding(@NonNull LinearLayout rootView, @NonNull TextView flagName, @NonNull TextView flagValue) {
    this.rootView = rootView;
    this.flagName = flagName;
    this.flagValue = flagValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlagRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row's XML layout parameters are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlagRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attaching happens through the addView below, which
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.flag_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlagRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flag_name;
      TextView flagName = ViewBindings.findChildViewById(rootView, id);
      if (flagName == null) {
        break missingId;
      }
      id = R.id.flag_value;
      TextView flagValue = ViewBindings.findChildViewById(rootView, id);
      if (flagValue == null) {
        break missingId;
      }
      // Both texts were found, so the binding is built with non-null fields.
      return new FlagRowBinding((LinearLayout) rootView, flagName, flagValue);
    }
    // Reached only through a break, with id holding flag_name or flag_value, whichever lookup
    // failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
