/*
 * Binds one selectable row that holds a RadioButton, a value text and a label text. inflate builds
 * the row and then binds it, while bind alone wraps a row created elsewhere. Either way, a binding
 * exists only if all three views are present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds radio_button_row.xml: one choice (value and its label) of the contact info selection.
 */
public final class RadioButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView labelText;

  /**
   * Private, so instances come only from bind, which has checked all three views for null before
   * calling it.
   */
  private RadioButtonBinding(@NonNull LinearLayout rootView, @NonNull RadioButton radioButton, @NonNull TextView valueText, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.radioButton = radioButton;
    this.valueText = valueText;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the returned view the row root rather than parent; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.radio_button_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run radio button, value, then label, and the first missing one ends the search. A
      // row lacking both texts reports only value_text.
      id = R.id.radio_button;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The cast requires the row root to be a LinearLayout; any other root throws
      // ClassCastException here.
      return new RadioButtonBinding((LinearLayout) rootView, radioButton, valueText, labelText);
    }
    // Because id is set before each lookup, it names the view that was absent when the break
    // happened, and getResourceName turns it into a readable resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
