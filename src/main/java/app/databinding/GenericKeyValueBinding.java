/*
 * Binds a key/value row whose root is a LinearLayout, exposing its two text views. There is no
 * inflate here, so callers pass an existing view to bind. bind looks up the key and then the
 * value, and throws naming the first one absent.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GenericKeyValueBinding {
  @NonNull
  public final TextView key;

  @NonNull
  public final TextView value;

  private GenericKeyValueBinding(@NonNull LinearLayout rootView, @NonNull TextView key,
      @NonNull TextView value) {
    this.key = key;
    this.value = value;
  }

  @NonNull
  public static GenericKeyValueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.generic_key;
      TextView key = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (key == null) {
        break missingId;
      }

      id = R.id.generic_value;
      TextView value = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the row's root is not a LinearLayout.
      return new GenericKeyValueBinding((LinearLayout) rootView, key, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
