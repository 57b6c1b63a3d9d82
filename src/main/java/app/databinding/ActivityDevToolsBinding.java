/*
 * Binds the developer tools layout, whose only required child is the flag list. inflate() builds
 * the tree, optionally adding it to a parent by hand, and bind() looks up the list by id, throwing
 * with the id's resource name when it is missing.
 */
package app.databinding;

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
 * Binding for the developer tools screen (activity_dev_tools): the list of feature flags.
 */
public final class ActivityDevToolsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout flagList;

  private ActivityDevToolsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout flagList) {
    this.rootView = rootView;
    this.flagList = flagList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here: the parent only shapes the layout params, and the explicit
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_dev_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevToolsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flag_list;
      LinearLayout flagList = ViewBindings.findChildViewById(rootView, id);
      if (flagList == null) {
        break missingId;
      }
      // The root must itself be a LinearLayout for this cast to hold.
      return new ActivityDevToolsBinding((LinearLayout) rootView, flagList);
    }
    // Only reached when the flag list is missing, since that is the single lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
