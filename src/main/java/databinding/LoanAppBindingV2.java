/*
 * Binds the newer loan application screen: a nested header binding, the web view and a loading
 * spinner under a LinearLayout root. Unlike LoanAppBinding it has no page progress bar, and it
 * takes a LoanAppHeaderBinding where that class takes a toolbar. bind checks header, webView and
 * loadingIndicator in that order and throws on the first one missing.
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
 * Binding for loan_app_v2.xml: header, the loan application's web view and the loading spinner.
 */
public final class LoanAppBindingV2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoanAppHeaderBinding header;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar loadingIndicator;

  private LoanAppBindingV2(@NonNull LinearLayout rootView, @NonNull LoanAppHeaderBinding header, @NonNull WebView webView, @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.header = header;
    this.webView = webView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanAppBindingV2 inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoanAppBindingV2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loan_app_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanAppBindingV2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // A header missing container or exitButton fails inside LoanAppHeaderBinding.bind, whose
      // message names that inner id rather than header.
      LoanAppHeaderBinding header = LoanAppHeaderBinding.bind(headerView);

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

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new LoanAppBindingV2((LinearLayout) rootView, header, webView, loadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers see a missing view as a null failure that names
    // the resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
