/*
 * Finds the cancel and exit buttons in the exit_dialog layout and keeps them beside its
 * LinearLayout root. inflate builds the tree and passes it to bind, which either returns a full
 * binding or throws an exception naming the first button it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for exit_dialog: the exit and cancel buttons of the leave-the-form dialog.
 */
public final class ExitDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button exitButton;

  /**
   * Private, so only bind creates instances, and every instance therefore holds two buttons that
   * were actually found.
   */
  private ExitDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull Button exitButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.exitButton = exitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are not applied.
    return bind(inflater.inflate(R.layout.exit_dialog, null, false));
  }

  @NonNull
  public static ExitDialogBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the ID that was missing.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.exit_button;
      Button exitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      return new ExitDialogBinding((LinearLayout) rootView, cancelButton, exitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
