/*
 * Wraps a FrameLayout root and the single TextView with id text. Both inflate overloads use the
 * activity_feed_loan_task_new layout. Another layout with a FrameLayout root and a text child can
 * be wrapped by calling bind on its inflated root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for the header rows of the task page (activity_feed_loan_task_new and _resolved): one text view.
 */
public final class ActivityFeedTaskPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text;

  private ActivityFeedTaskPageBinding(@NonNull FrameLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedTaskPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedTaskPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates the _new layout; no overload here takes a different layout.
    View root = inflater.inflate(R.layout.activity_feed_loan_task_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedTaskPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup searches beneath the root, so the text view must be a descendant, not the root
      // itself.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ActivityFeedTaskPageBinding((FrameLayout) rootView, text);
    }
    // id can only be R.id.text at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
