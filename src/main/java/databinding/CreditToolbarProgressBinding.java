/*
 * Binds credit_toolbar_progress, a FrameLayout root holding one ProgressBar, and is the innermost
 * level of the toolbar bindings: CreditToolbarBinding calls its bind with the view it found as
 * toolbar_progress. bind succeeds only when the bar is found below the root and the root is a
 * FrameLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds credit_toolbar_progress.xml: its root and the views below, looked up by id.
 */
public final class CreditToolbarProgressBinding implements ViewBinding {
  /**
   * This root is a FrameLayout, unlike the toolbar's LinearLayout, so getRoot returns a
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  private CreditToolbarProgressBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditToolbarProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditToolbarProgressBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // When called from inflate rather than through the toolbar, the freshly inflated view is
    // passed straight to bind.
    View root = inflater.inflate(R.layout.credit_toolbar_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditToolbarProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar_progress_bar;
      // findChildViewById searches below rootView, so an id placed on the root itself would not
      // match.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException for any other root type.
      return new CreditToolbarProgressBinding((FrameLayout) rootView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
