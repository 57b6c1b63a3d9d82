/*
 * Binds the loan application screen: a nested toolbar binding, a page progress bar, the web view
 * and a loading spinner under a LinearLayout root. inflate hands the inflated tree to bind. bind
 * looks up children in the order toolbar, pageProgress, webView, loadingIndicator and throws on
 * the first one that is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for loan_app.xml: toolbar, page load progress, the loan application's web view and the loading spinner.
 */
public final class LoanAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a separate LoanAppToolbarBinding, so the toolbar's exit button and form progress bar are
   * reached through this field rather than directly.
   */
  @NonNull
  public final LoanAppToolbarBinding toolbar;

  @NonNull
  public final ProgressBar pageProgress;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar loadingIndicator;

  private LoanAppBinding(@NonNull LinearLayout rootView, @NonNull LoanAppToolbarBinding toolbar, @NonNull ProgressBar pageProgress, @NonNull WebView webView, @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.pageProgress = pageProgress;
    this.webView = webView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached. With no parent, the root's layout params from the layout file are ignored
    // and the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoanAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loan_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanAppBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // The toolbar is bound as soon as it is found. A toolbar lacking exitButton or formProgress
      // throws from LoanAppToolbarBinding.bind before pageProgress is even checked.
      LoanAppToolbarBinding toolbar = LoanAppToolbarBinding.bind(toolbarView);

      id = R.id.pageProgress;
      ProgressBar pageProgress = ViewBindings.findChildViewById(rootView, id);
      if (pageProgress == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      return new LoanAppBinding((LinearLayout) rootView, toolbar, pageProgress, webView, loadingIndicator);
    }
    // Reached only through a break; id names the first missing view and is resolved to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
