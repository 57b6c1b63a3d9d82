/*
 * Binds credit_request_auth: a LinearLayout root with a TextView label, an EditText input and a
 * Button, each exposed as a final field. The inflate overloads create the views and then call
 * bind. bind resolves the three ids in order and returns only once all are present; otherwise it
 * throws a NullPointerException carrying the resource name of the missing one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds credit_request_auth.xml: its root and the views below, looked up by id.
 */
public final class CreditRequestAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  /**
   * Typed as EditText, so a view of another type under this id fails at the assignment in bind
   * with ClassCastException.
   */
  @NonNull
  public final EditText input;

  @NonNull
  public final Button sendButton;

  private CreditRequestAuthBinding(@NonNull LinearLayout rootView, @NonNull TextView label, @NonNull EditText input, @NonNull Button sendButton) {
    this.rootView = rootView;
    this.label = label;
    this.input = input;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditRequestAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent: the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditRequestAuthBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.credit_request_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditRequestAuthBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block replaces nested ifs: each null check breaks out to the shared throw below,
    // with id holding the failing lookup.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.send_button;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new CreditRequestAuthBinding((LinearLayout) rootView, label, input, sendButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
