/*
 * Gives typed access to the credit_borrower_read_only tree: a label, four TextViews for first
 * name, last name, ssn and dob, and an edit button, under a LinearLayout root. inflate creates the
 * tree, and bind finds the six children by id, throwing with the resource name of the first one
 * missing. The four value fields share names with CreditBorrowerEditBinding, but here they are
 * plain TextViews rather than CreditInputbox views.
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
 * Binds credit_borrower_read_only.xml: its root and the views below, looked up by id.
 */
public final class CreditBorrowerReadOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView borrowerLabel;

  @NonNull
  public final TextView firstName;

  @NonNull
  public final TextView lastName;

  @NonNull
  public final TextView ssn;

  @NonNull
  public final TextView dob;

  @NonNull
  public final Button editButton;

  private CreditBorrowerReadOnlyBinding(@NonNull LinearLayout rootView, @NonNull TextView borrowerLabel, @NonNull TextView firstName, @NonNull TextView lastName, @NonNull TextView ssn, @NonNull TextView dob, @NonNull Button editButton) {
    this.rootView = rootView;
    this.borrowerLabel = borrowerLabel;
    this.firstName = firstName;
    this.lastName = lastName;
    this.ssn = ssn;
    this.dob = dob;
    this.editButton = editButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditBorrowerReadOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditBorrowerReadOnlyBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; it must be non-null when attachToParent is true, because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.credit_borrower_read_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditBorrowerReadOnlyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The label's id has no read_ prefix, while the four value ids do. For example,
      // R.id.read_ssn fills ssn.
      id = R.id.borrower_label;
      TextView borrowerLabel = ViewBindings.findChildViewById(rootView, id);
      if (borrowerLabel == null) {
        break missingId;
      }

      id = R.id.read_first_name;
      TextView firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.read_last_name;
      TextView lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.read_ssn;
      TextView ssn = ViewBindings.findChildViewById(rootView, id);
      if (ssn == null) {
        break missingId;
      }

      id = R.id.read_dob;
      TextView dob = ViewBindings.findChildViewById(rootView, id);
      if (dob == null) {
        break missingId;
      }

      // The button id is edit_button, with no prefix.
      id = R.id.edit_button;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout. A different root type throws ClassCastException only
      // after all six lookups pass.
      return new CreditBorrowerReadOnlyBinding((LinearLayout) rootView, borrowerLabel, firstName, lastName, ssn, dob, editButton);
    }
    // Names the first missing view, since id is set before each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
