/*
 * Gives typed access to the key and value text views of one inflated pair row. inflate creates the
 * view tree, attaches it only on request, and relies on bind. bind finds both views or throws,
 * naming the missing id.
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
 * Binds du_key_value.xml: its root and the views below, looked up by id.
 */
public final class KeyValueBinding implements ViewBinding {
  /**
   * bind casts the inflated root to LinearLayout, so only a layout rooted in that class can be
   * bound.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView key;

  @NonNull
  public final TextView value;

  private KeyValueBinding(@NonNull LinearLayout rootView, @NonNull TextView key, @NonNull TextView value) {
    this.rootView = rootView;
    this.key = key;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyValueBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyValueBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Giving parent with attach false supplies layout params only; addView below attaches when
    // asked.
    View root = inflater.inflate(R.layout.du_key_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyValueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // key is looked up before value, so a layout lacking both reports key.
      id = R.id.key;
      TextView key = ViewBindings.findChildViewById(rootView, id);
      if (key == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new KeyValueBinding((LinearLayout) rootView, key, value);
    }
    // Example: if value is absent, id still holds R.id.value, and the message ends "id/value".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
