/*
 * Binds the passcode screen's LinearLayout root to its prompt, input field, error text and submit
 * button. Inflating creates the tree and passes it to bind. bind resolves the four children in
 * order and fails on the first missing one with a NullPointerException naming it. No listeners,
 * validation or input settings are applied here; the fields expose the views exactly as found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for the passcode screen (activity_passcode): the prompt, the passcode field, the error line and the button.
 */
public final class ActivityPasscodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  /**
   * A plain EditText; this class sets no input type or masking on it.
   */
  @NonNull
  public final EditText passcodeInput;

  /**
   * Looked up under the id error_text, a different resource from the errorText id on the
   * document-send screen.
   */
  @NonNull
  public final TextView errorText;

  @NonNull
  public final Button submitButton;

  private ActivityPasscodeBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull EditText passcodeInput, @NonNull TextView errorText, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.title = title;
    this.passcodeInput = passcodeInput;
    this.errorText = errorText;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_passcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasscodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.passcode_input;
      EditText passcodeInput = ViewBindings.findChildViewById(rootView, id);
      if (passcodeInput == null) {
        break missingId;
      }
      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }
      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }
      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityPasscodeBinding((LinearLayout) rootView, title, passcodeInput, errorText, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
