/*
 * Gives typed access to the credit_choose_report_type tree: a LinearLayout root holding a soft
 * button and a hard button. inflate builds the tree and passes its root to bind. bind finds both
 * buttons by id and throws with the missing id's name if either is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds credit_choose_report_type.xml: its root and the views below, looked up by id.
 */
public final class CreditChooseReportTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button softButton;

  @NonNull
  public final Button hardButton;

  private CreditChooseReportTypeBinding(@NonNull LinearLayout rootView, @NonNull Button softButton, @NonNull Button hardButton) {
    this.rootView = rootView;
    this.softButton = softButton;
    this.hardButton = hardButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditChooseReportTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditChooseReportTypeBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent lends layout params without attaching the view; attaching happens below, and only on
    // request.
    View root = inflater.inflate(R.layout.credit_choose_report_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditChooseReportTypeBinding bind(@NonNull View rootView) {
    int id;
    // soft_button is checked before hard_button, so if both are missing, the error names
    // soft_button.
    missingId: {
      id = R.id.soft_button;
      Button softButton = ViewBindings.findChildViewById(rootView, id);
      if (softButton == null) {
        break missingId;
      }

      id = R.id.hard_button;
      Button hardButton = ViewBindings.findChildViewById(rootView, id);
      if (hardButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both buttons are found.
      return new CreditChooseReportTypeBinding((LinearLayout) rootView, softButton, hardButton);
    }
    // Converts the id of the failed lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
