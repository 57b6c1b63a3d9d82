/*
 * Binds pending_custom_form_request_bottom_sheet: a LinearLayout root with a required ImageButton
 * and two required TextViews. Callers inflate it or bind an existing view. Either way, bind
 * resolves close_button, task_name and status_text in that order and builds the binding. The close
 * button and both texts are then available as final fields for wiring listeners and filling in
 * text.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds pending_custom_form_request_bottom_sheet.xml: a request already sent, its task and status.
 */
public final class PendingRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView taskName;

  @NonNull
  public final TextView statusText;

  private PendingRequestBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeButton, @NonNull TextView taskName, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.taskName = taskName;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PendingRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; a caller that hosts it elsewhere must add it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PendingRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the root is added after inflation, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.pending_custom_form_request_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PendingRequestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.task_name;
      TextView taskName = ViewBindings.findChildViewById(rootView, id);
      if (taskName == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new PendingRequestBinding((LinearLayout) rootView, closeButton, taskName, statusText);
    }
    // Reached only through a break, with id left at the lookup that failed; for example, a sheet
    // that lacks status_text but has the other two reports status_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
