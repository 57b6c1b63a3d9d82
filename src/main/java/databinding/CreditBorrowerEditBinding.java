/*
 * Gives typed access to the credit_borrower_edit tree: a label, four CreditInputbox fields for
 * first name, last name, ssn and dob, and submit, reset and hide-keyboard buttons, all under a
 * LinearLayout root. inflate builds the tree, and bind looks up each of the eight children by id
 * in order, stopping at the first one not found. The label and the inputs use edit_ ids, which
 * keeps them apart from the borrower_label and read_ ids of CreditBorrowerReadOnlyBinding.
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
import com.ralmetia.creditV2.views.CreditInputbox;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds credit_borrower_edit.xml: its root and the views below, looked up by id.
 */
public final class CreditBorrowerEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView borrowerLabel;

  /**
   * Held as CreditInputbox, not a plain view, so its own methods are reachable without a cast. The
   * same holds for lastName, ssn and dob.
   */
  @NonNull
  public final CreditInputbox firstName;

  @NonNull
  public final CreditInputbox lastName;

  @NonNull
  public final CreditInputbox ssn;

  @NonNull
  public final CreditInputbox dob;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final Button hideKeyboardButton;

  private CreditBorrowerEditBinding(@NonNull LinearLayout rootView, @NonNull TextView borrowerLabel, @NonNull CreditInputbox firstName, @NonNull CreditInputbox lastName, @NonNull CreditInputbox ssn, @NonNull CreditInputbox dob, @NonNull Button submitButton, @NonNull Button resetButton, @NonNull Button hideKeyboardButton) {
    this.rootView = rootView;
    this.borrowerLabel = borrowerLabel;
    this.firstName = firstName;
    this.lastName = lastName;
    this.ssn = ssn;
    this.dob = dob;
    this.submitButton = submitButton;
    this.resetButton = resetButton;
    this.hideKeyboardButton = hideKeyboardButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditBorrowerEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The one-argument inflate passes null for parent. That works because attachToParent is false,
   * so addView is never reached.
   */
  @NonNull
  public static CreditBorrowerEditBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is attached separately just below.
    View root = inflater.inflate(R.layout.credit_borrower_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditBorrowerEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Field names drop the edit_ prefix of their ids. For example, R.id.edit_first_name fills
      // firstName and R.id.edit_dob fills dob.
      id = R.id.edit_borrower_label;
      TextView borrowerLabel = ViewBindings.findChildViewById(rootView, id);
      if (borrowerLabel == null) {
        break missingId;
      }

      id = R.id.edit_first_name;
      CreditInputbox firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.edit_last_name;
      CreditInputbox lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.edit_ssn;
      CreditInputbox ssn = ViewBindings.findChildViewById(rootView, id);
      if (ssn == null) {
        break missingId;
      }

      id = R.id.edit_dob;
      CreditInputbox dob = ViewBindings.findChildViewById(rootView, id);
      if (dob == null) {
        break missingId;
      }

      // The three buttons use unprefixed ids: submit_button, reset_button and
      // hide_keyboard_button.
      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.reset_button;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.hide_keyboard_button;
      Button hideKeyboardButton = ViewBindings.findChildViewById(rootView, id);
      if (hideKeyboardButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The cast runs only after all eight lookups succeed.
      return new CreditBorrowerEditBinding((LinearLayout) rootView, borrowerLabel, firstName, lastName, ssn, dob, submitButton, resetButton, hideKeyboardButton);
    }
    // Only reached by a break; id then holds the id of the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
