/*
 * Holds the four views of a credit_inputbox row: label, editable field, and the error icon and
 * text. It offers only the three-argument inflate, so callers must name a parent (or pass null)
 * and choose whether to attach. bind checks the views in the order error icon, error text, input,
 * label, and the first that is missing stops the search and raises an exception.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for credit_inputbox: a label, the input field, and an error icon and text.
 */
public final class CreditInputboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final EditText inputEdit;

  @NonNull
  public final TextView labelText;

  private CreditInputboxBinding(@NonNull LinearLayout rootView, @NonNull ImageView errorIcon,
      @NonNull TextView errorText, @NonNull EditText inputEdit, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.errorIcon = errorIcon;
    this.errorText = errorText;
    this.inputEdit = inputEdit;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditInputboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, decides the layout params; the view is attached afterward only if
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.credit_inputbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditInputboxBinding bind(@NonNull View rootView) {
    int id;
    // Because lookups stop at the first null, if both error views are absent the message names
    // error_icon alone.
    missingId: {
      id = R.id.error_icon;
      // The explicit cast narrows the found view to the field's type; a view of another class
      // under this id throws ClassCastException.
      ImageView errorIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.input_edit;
      EditText inputEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      return new CreditInputboxBinding((LinearLayout) rootView, errorIcon, errorText, inputEdit,
          labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
