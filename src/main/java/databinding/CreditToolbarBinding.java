/*
 * Binds credit_toolbar: a LinearLayout root with two ImageButtons, a title TextView and an
 * included progress section. bind checks the back button, the title, the close button and then the
 * progress root. It wraps that last view in CreditToolbarProgressBinding, so the bar is reachable
 * as progress.progressBar. CreditOrderActivityV2Binding uses it as a nested binding, passing in
 * the view found under its credit_toolbar id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds credit_toolbar.xml: its root and the views below, looked up by id.
 */
public final class CreditToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Nested binding over the toolbar_progress view, not the view itself.
   */
  @NonNull
  public final CreditToolbarProgressBinding progress;

  private CreditToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton, @NonNull TextView title, @NonNull ImageButton closeButton, @NonNull CreditToolbarProgressBinding progress) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.title = title;
    this.closeButton = closeButton;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditToolbarBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflated root goes straight to bind; the same bind also runs when this layout is reached
    // as an include inside another binding.
    View root = inflater.inflate(R.layout.credit_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for errors: with both buttons missing, only toolbar_back_button is named.
      id = R.id.toolbar_back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar_close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.toolbar_progress;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }
      // This can throw on its own if toolbar_progress_bar is missing below the progress view, even
      // after all four lookups here have succeeded.
      CreditToolbarProgressBinding progress = CreditToolbarProgressBinding.bind(progressView);

      return new CreditToolbarBinding((LinearLayout) rootView, backButton, title, closeButton, progress);
    }
    // Resources are touched only on failure, so a successful bind never calls getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
