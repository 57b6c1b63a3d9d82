/*
 * Binds the credit order screen, whose root is a NestedScrollView, to fields for its forms list
 * and its authorization button. inflate builds the credit_order_credit_fragment layout and passes
 * the root to bind. bind checks the list, the button and the verify text view in turn, and throws
 * with the first missing id's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.AppResources.R;

public final class CreditOrderCreditFragmentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout creditFormsList;

  @NonNull
  public final Button creditRequestAuthButton;

  /**
   * The scroll view and verify text arguments are not stored. scrollView is the same object as
   * rootView.
   */
  private CreditOrderCreditFragmentBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout creditFormsList, @NonNull Button creditRequestAuthButton,
      @NonNull NestedScrollView scrollView, @NonNull TextView verifyInfoText) {
    this.rootView = rootView;
    this.creditFormsList = creditFormsList;
    this.creditRequestAuthButton = creditRequestAuthButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditOrderCreditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.credit_order_credit_fragment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this throws NullPointerException
      // after inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditOrderCreditFragmentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.credit_forms_list;
      LinearLayout creditFormsList = ViewBindings.findChildViewById(rootView, id);
      if (creditFormsList == null) {
        break missingId;
      }

      id = R.id.credit_request_auth_button;
      Button creditRequestAuthButton = ViewBindings.findChildViewById(rootView, id);
      if (creditRequestAuthButton == null) {
        break missingId;
      }

      // The scroll view is the root itself rather than a child, so it is taken by a cast instead
      // of a lookup. A root of another type throws ClassCastException here, before
      // verify_info_text is checked.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.verify_info_text;
      TextView verifyInfoText = ViewBindings.findChildViewById(rootView, id);
      if (verifyInfoText == null) {
        break missingId;
      }

      return new CreditOrderCreditFragmentBinding((NestedScrollView) rootView, creditFormsList,
          creditRequestAuthButton, scrollView, verifyInfoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
