/*
 * Binds a card whose only looked-up child is the rows container. inflate builds the CardView tree,
 * and bind finds rows by id and returns the card and container together. If rows is absent, bind
 * throws a NullPointerException naming it. The binding adds no rows itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds du_special_codes_card.xml: its root and the views below, looked up by id.
 */
public final class SpecialCodesCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout rows;

  private SpecialCodesCardBinding(@NonNull CardView rootView, @NonNull LinearLayout rows) {
    this.rootView = rootView;
    this.rows = rows;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecialCodesCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecialCodesCardBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so the returned view is always the card;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.du_special_codes_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecialCodesCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rows;
      LinearLayout rows = ViewBindings.findChildViewById(rootView, id);
      if (rows == null) {
        break missingId;
      }

      // The root is cast to CardView, so a layout whose top view is of another type throws
      // ClassCastException here.
      return new SpecialCodesCardBinding((CardView) rootView, rows);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
