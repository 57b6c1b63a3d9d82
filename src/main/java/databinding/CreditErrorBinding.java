/*
 * Gives typed access to the credit_error tree: three TextViews (result, description, consent) and
 * a retry button under a LinearLayout root. inflate builds the tree and passes it to bind, which
 * checks the four ids in that order. bind throws if any of them is absent, so a returned binding
 * has every field set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds credit_error.xml: its root and the views below, looked up by id.
 */
public final class CreditErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView resultView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView consentView;

  @NonNull
  public final Button retryButton;

  private CreditErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView resultView, @NonNull TextView descriptionView, @NonNull TextView consentView, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.resultView = resultView;
    this.descriptionView = descriptionView;
    this.consentView = consentView;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditErrorBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params but does not receive the view unless attachToParent is true;
    // in that case it must be non-null.
    View root = inflater.inflate(R.layout.credit_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditErrorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as result_view, description_view, consent_view, retry_button. For example, a
    // tree without consent_view fails on it, whether or not retry_button exists.
    missingId: {
      id = R.id.result_view;
      TextView resultView = ViewBindings.findChildViewById(rootView, id);
      if (resultView == null) {
        break missingId;
      }

      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.consent_view;
      TextView consentView = ViewBindings.findChildViewById(rootView, id);
      if (consentView == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all four views are found. A different root type
      // surfaces as ClassCastException.
      return new CreditErrorBinding((LinearLayout) rootView, resultView, descriptionView, consentView, retryButton);
    }
    // id holds the last id tried, so the message names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
