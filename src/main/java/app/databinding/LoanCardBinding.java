/*
 * Holds typed references to the loan_card layout's root LinearLayout and its two required
 * children, an ImageView and a TextView. Both inflate overloads end in bind, which looks the
 * children up by id and builds the instance. The constructor is private and reached only through
 * bind, so a binding that exists always has both views set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for the new-loan-application card (loan_card): icon and title.
 */
public final class LoanCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView smallButtonIcon;

  @NonNull
  public final TextView title;

  private LoanCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView smallButtonIcon, @NonNull TextView title) {
    this.rootView = rootView;
    this.smallButtonIcon = smallButtonIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the returned root is
    // detached and gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoanCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for that parent
    // while the adding is left to the branch below; with attachToParent true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.loan_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.small_button_icon;
      ImageView smallButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (smallButtonIcon == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      return new LoanCardBinding((LinearLayout) rootView, smallButtonIcon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
