/*
 * Binds the borrower details block, a ConstraintLayout of value text views and their labels, to
 * typed fields. There is no inflate method: bind takes an inflated root and searches ten children
 * by id in a fixed order. It stops at the first missing one and throws with its resource name.
 * Otherwise it casts the root and hands every view to the private constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.AppResources.R;

public final class BorrowerInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView borrowerLabel;

  @NonNull
  public final TextView dob;

  /**
   * Declared as a TextView to match the lookup in bind. If the layout used a type not assignable
   * to TextView, bind would fail at runtime with ClassCastException.
   */
  @NonNull
  public final TextView editButton;

  @NonNull
  public final TextView firstName;

  @NonNull
  public final TextView lastName;

  @NonNull
  public final TextView ssn;

  /**
   * Takes all ten views but keeps only the block label, the four value fields and the edit button.
   * The dob, first name, last name and ssn labels are required by bind but have no field.
   */
  private BorrowerInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView borrowerLabel, @NonNull TextView dob, @NonNull TextView dobLabel,
      @NonNull TextView editButton, @NonNull TextView firstName, @NonNull TextView firstNameLabel,
      @NonNull TextView lastName, @NonNull TextView lastNameLabel, @NonNull TextView ssn,
      @NonNull TextView ssnLabel) {
    this.rootView = rootView;
    this.borrowerLabel = borrowerLabel;
    this.dob = dob;
    this.editButton = editButton;
    this.firstName = firstName;
    this.lastName = lastName;
    this.ssn = ssn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BorrowerInfoBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.borrower_label;
      TextView borrowerLabel = ViewBindings.findChildViewById(rootView, id);
      if (borrowerLabel == null) {
        break missingId;
      }

      id = R.id.dob;
      TextView dob = ViewBindings.findChildViewById(rootView, id);
      if (dob == null) {
        break missingId;
      }

      // Each label is looked up right after its value, so a missing label is reported before later
      // values are checked. For example, without dob_label the message names dob_label even if ssn
      // is also absent.
      id = R.id.dob_label;
      TextView dobLabel = ViewBindings.findChildViewById(rootView, id);
      if (dobLabel == null) {
        break missingId;
      }

      id = R.id.edit_button;
      TextView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextView firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.first_name_label;
      TextView firstNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLabel == null) {
        break missingId;
      }

      id = R.id.last_name;
      TextView lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.last_name_label;
      TextView lastNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLabel == null) {
        break missingId;
      }

      id = R.id.ssn;
      TextView ssn = ViewBindings.findChildViewById(rootView, id);
      if (ssn == null) {
        break missingId;
      }

      id = R.id.ssn_label;
      TextView ssnLabel = ViewBindings.findChildViewById(rootView, id);
      if (ssnLabel == null) {
        break missingId;
      }

      // The root cast happens only after all ten lookups pass, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view error.
      return new BorrowerInfoBinding((ConstraintLayout) rootView, borrowerLabel, dob, dobLabel,
          editButton, firstName, firstNameLabel, lastName, lastNameLabel, ssn, ssnLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
