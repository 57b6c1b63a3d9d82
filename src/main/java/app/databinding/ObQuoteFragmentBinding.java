/*
 * Binds the ob_quote_fragment layout, a LinearLayout with three spinners and a product
 * RecyclerView. inflate builds that layout and hands the root to bind. bind requires all four
 * children by id and throws with the first missing one's resource name. Only the product list is
 * exposed as a field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.AppResources.R;

public final class ObQuoteFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView productList;

  /**
   * The three spinners are required by bind but not stored, so code that needs them has to look
   * them up from getRoot.
   */
  private ObQuoteFragmentBinding(@NonNull LinearLayout rootView, @NonNull Spinner obFieldSpinner1,
      @NonNull Spinner obFieldSpinner2, @NonNull Spinner obFieldSpinner3,
      @NonNull RecyclerView productList) {
    this.rootView = rootView;
    this.productList = productList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ObQuoteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ob_quote_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ObQuoteFragmentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      // The spinners are checked in the order 1, 2, 3 before the product list. With spinner 2 and
      // the list both absent, the message names ob_field_spinner2.
      id = R.id.ob_field_spinner1;
      Spinner obFieldSpinner1 = ViewBindings.findChildViewById(rootView, id);
      if (obFieldSpinner1 == null) {
        break missingId;
      }

      id = R.id.ob_field_spinner2;
      Spinner obFieldSpinner2 = ViewBindings.findChildViewById(rootView, id);
      if (obFieldSpinner2 == null) {
        break missingId;
      }

      id = R.id.ob_field_spinner3;
      Spinner obFieldSpinner3 = ViewBindings.findChildViewById(rootView, id);
      if (obFieldSpinner3 == null) {
        break missingId;
      }

      id = R.id.product_list;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      return new ObQuoteFragmentBinding((LinearLayout) rootView, obFieldSpinner1, obFieldSpinner2,
          obFieldSpinner3, productList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
