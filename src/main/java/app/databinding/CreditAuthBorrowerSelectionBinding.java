/*
 * Gives typed access to the credit_auth_borrower_selection layout, whose one bound child is a
 * LinearLayout held as borrowersContainer. inflate creates the view tree and bind resolves that
 * child, throwing if it is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds credit_auth_borrower_selection.xml: its root and the views below, looked up by id.
 */
public final class CreditAuthBorrowerSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout borrowersContainer;

  private CreditAuthBorrowerSelectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout borrowersContainer) {
    this.rootView = rootView;
    this.borrowersContainer = borrowersContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditAuthBorrowerSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditAuthBorrowerSelectionBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachToRoot stays false so the view is added once,
    // below, and only on request. With attachToParent true, a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.credit_auth_borrower_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditAuthBorrowerSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, any failure reports borrowers_container.
      id = R.id.borrowers_container;
      LinearLayout borrowersContainer = ViewBindings.findChildViewById(rootView, id);
      if (borrowersContainer == null) {
        break missingId;
      }

      // Both the root and the container are LinearLayouts; the root cast fails for any other root
      // type.
      return new CreditAuthBorrowerSelectionBinding((LinearLayout) rootView, borrowersContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
