/*
 * Binds credit_order_form, a LinearLayout root with two included sections, a read-only borrower
 * section and an editable one, each wrapped in its own binding class. bind finds each section's
 * root by id below this root and hands it to that section's bind, read-only first and edit second.
 * A missing section root throws here with its id name. Any checks the section bindings make happen
 * inside their own bind calls.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds credit_order_form.xml: its root and the views below, looked up by id.
 */
public final class CreditOrderFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both sections are bound on every call; nothing here picks which one is shown.
   */
  @NonNull
  public final CreditBorrowerReadOnlyBinding readOnlyBorrower;

  @NonNull
  public final CreditBorrowerEditBinding editBorrower;

  private CreditOrderFormBinding(@NonNull LinearLayout rootView, @NonNull CreditBorrowerReadOnlyBinding readOnlyBorrower, @NonNull CreditBorrowerEditBinding editBorrower) {
    this.rootView = rootView;
    this.readOnlyBorrower = readOnlyBorrower;
    this.editBorrower = editBorrower;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditOrderFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditOrderFormBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is built without attaching; with attachToParent true, parent must not be null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.credit_order_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditOrderFormBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; the first absent id ends the block and is the one reported.
    missingId: {
      id = R.id.read_only_borrower;
      View readOnlyBorrowerView = ViewBindings.findChildViewById(rootView, id);
      if (readOnlyBorrowerView == null) {
        break missingId;
      }
      // Delegates to the section's own bind on the view found under read_only_borrower.
      CreditBorrowerReadOnlyBinding readOnlyBorrower = CreditBorrowerReadOnlyBinding.bind(readOnlyBorrowerView);

      id = R.id.edit_borrower;
      View editBorrowerView = ViewBindings.findChildViewById(rootView, id);
      if (editBorrowerView == null) {
        break missingId;
      }
      // Same delegation for the editable section, reached only after the read-only section has
      // bound.
      CreditBorrowerEditBinding editBorrower = CreditBorrowerEditBinding.bind(editBorrowerView);

      return new CreditOrderFormBinding((LinearLayout) rootView, readOnlyBorrower, editBorrower);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
