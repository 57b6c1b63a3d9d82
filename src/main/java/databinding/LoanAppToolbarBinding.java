/*
 * Binds the loan application toolbar, exposing its exit button and the form progress bar. It is
 * used on its own through inflate, or nested by LoanAppBinding, which passes the included toolbar
 * view to bind. bind checks exitButton, then formProgress, and throws naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for loan_app_toolbar.xml: the loan application's toolbar with its exit button and the form's progress bar.
 */
public final class LoanAppToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton exitButton;

  /**
   * Separate from LoanAppBinding.pageProgress; the two bars are different views with different
   * ids.
   */
  @NonNull
  public final ProgressBar formProgress;

  private LoanAppToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton exitButton, @NonNull ProgressBar formProgress) {
    this.rootView = rootView;
    this.exitButton = exitButton;
    this.formProgress = formProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanAppToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoanAppToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent only when attachToParent is true. A true flag with a
    // null parent throws NullPointerException in addView.
    View root = inflater.inflate(R.layout.loan_app_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanAppToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, and id then still identifies that view for the message
    // below.
    missingId: {
      id = R.id.exitButton;
      ImageButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.formProgress;
      ProgressBar formProgress = ViewBindings.findChildViewById(rootView, id);
      if (formProgress == null) {
        break missingId;
      }

      return new LoanAppToolbarBinding((LinearLayout) rootView, exitButton, formProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
