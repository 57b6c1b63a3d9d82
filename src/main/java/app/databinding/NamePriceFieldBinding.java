/*
 * Binds du_name_price_field: a LinearLayout root holding two required TextViews, name and price.
 * Both inflate overloads end in bind, which finds each child by id and returns the binding when
 * both exist; otherwise it throws a NullPointerException naming the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds du_name_price_field.xml: its root and the views below, looked up by id.
 */
public final class NamePriceFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView price;

  private NamePriceFieldBinding(@NonNull LinearLayout rootView, @NonNull TextView name, @NonNull TextView price) {
    this.rootView = rootView;
    this.name = name;
    this.price = price;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NamePriceFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NamePriceFieldBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so the LayoutParams match parent; addView below
    // attaches only on request and needs parent to be non-null.
    View root = inflater.inflate(R.layout.du_name_price_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NamePriceFieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // name is checked before price; if both are absent, only name is reported.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new NamePriceFieldBinding((LinearLayout) rootView, name, price);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
