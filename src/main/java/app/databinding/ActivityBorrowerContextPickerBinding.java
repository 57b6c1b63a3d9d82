/*
 * Connects the borrower context picker layout to code. inflate() builds the view tree, and bind()
 * locates the included toolbar and the list container by id, throwing if either is missing. The
 * toolbar comes back as its own nested binding rather than a bare view.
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
 * Binding for the borrower context picker (activity_borrower_context_picker): the toolbar and the list of contexts.
 */
public final class ActivityBorrowerContextPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The included toolbar is exposed as a nested binding, so its inner views are reachable as typed
   * fields.
   */
  @NonNull
  public final TopToolbarBinding topToolbar;

  @NonNull
  public final LinearLayout contextList;

  private ActivityBorrowerContextPickerBinding(@NonNull LinearLayout rootView, @NonNull TopToolbarBinding topToolbar, @NonNull LinearLayout contextList) {
    this.rootView = rootView;
    this.topToolbar = topToolbar;
    this.contextList = contextList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBorrowerContextPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBorrowerContextPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it set layout params, and the attaching
    // happens below.
    View root = inflater.inflate(R.layout.activity_borrower_context_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBorrowerContextPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.top_toolbar;
      View topToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (topToolbarView == null) {
        break missingId;
      }
      // The toolbar is bound as soon as it is found, before the list is looked up.
      // TopToolbarBinding.bind receives the included view, not this screen's root.
      TopToolbarBinding topToolbar = TopToolbarBinding.bind(topToolbarView);
      id = R.id.context_list;
      LinearLayout contextList = ViewBindings.findChildViewById(rootView, id);
      if (contextList == null) {
        break missingId;
      }
      // The root cast assumes the layout's top element is a LinearLayout.
      return new ActivityBorrowerContextPickerBinding((LinearLayout) rootView, topToolbar, contextList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
