/*
 * Binds an existing card view to a holder for the list container inside it. bind looks up the
 * single required child and throws naming it if it is absent.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GenericListCardBinding {
  @NonNull
  public final LinearLayout genericList;

  private GenericListCardBinding(@NonNull CardView rootView, @NonNull LinearLayout genericList) {
    this.genericList = genericList;
  }

  @NonNull
  public static GenericListCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.generic_list;
      LinearLayout genericList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (genericList == null) {
        break missingId;
      }

      // The root must be a CardView, otherwise the cast throws ClassCastException after the list
      // was found.
      return new GenericListCardBinding((CardView) rootView, genericList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
