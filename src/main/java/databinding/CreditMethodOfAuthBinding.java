/*
 * Wraps the inflated credit_method_of_auth layout: a LinearLayout root holding a TextView, an
 * OptionSelector and a Button, each exposed as a final field. Both inflate overloads end in bind.
 * bind looks up each child by id in a fixed order and throws a NullPointerException naming the
 * first id it cannot find, so a returned instance has every field set.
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
import com.ralmetia.creditV2.views.OptionSelector;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds credit_method_of_auth.xml: its root and the views below, looked up by id.
 */
public final class CreditMethodOfAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView authLabel;

  @NonNull
  public final OptionSelector optionSelector;

  @NonNull
  public final Button confirmButton;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private CreditMethodOfAuthBinding(@NonNull LinearLayout rootView, @NonNull TextView authLabel, @NonNull OptionSelector optionSelector, @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.authLabel = authLabel;
    this.optionSelector = optionSelector;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditMethodOfAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditMethodOfAuthBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent without
    // adding the view. The add happens below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.credit_method_of_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditMethodOfAuthBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so on a break it names the first missing view. For example, if
    // option_selector is absent the block stops there and confirm_button is never checked.
    missingId: {
      id = R.id.auth_label;
      TextView authLabel = ViewBindings.findChildViewById(rootView, id);
      if (authLabel == null) {
        break missingId;
      }

      id = R.id.option_selector;
      OptionSelector optionSelector = ViewBindings.findChildViewById(rootView, id);
      if (optionSelector == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new CreditMethodOfAuthBinding((LinearLayout) rootView, authLabel, optionSelector, confirmButton);
    }
    // getResourceName turns the int id into its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
