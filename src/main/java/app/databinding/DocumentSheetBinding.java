/*
 * Binds document_sheet, a sheet for a draft document: a draft label, an editable name with a clear
 * button, send-now and save text views, a divider, and three ConstraintLayout Groups. A Group sets
 * the visibility of the views it references, so callers can show or hide the send-now, edit and
 * delete sets by changing one Group each rather than each view. bind looks up all nine children by
 * id in a fixed order and throws on the first absent one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for document_sheet.xml: a draft document's name (with a clear button) and its send-now, edit and delete actions.
 */
public final class DocumentSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView draftLabel;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final ImageButton clearNameButton;

  @NonNull
  public final TextView sendNowButton;

  /**
   * Changing this Group's visibility applies to every view it references in the layout.
   */
  @NonNull
  public final Group sendNowGroup;

  @NonNull
  public final Group editGroup;

  @NonNull
  public final Group deleteGroup;

  @NonNull
  public final TextView saveButton;

  /**
   * Typed as plain View, so only View methods are available on it.
   */
  @NonNull
  public final View editDivider;

  private DocumentSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView draftLabel, @NonNull EditText nameInput, @NonNull ImageButton clearNameButton, @NonNull TextView sendNowButton, @NonNull Group sendNowGroup, @NonNull Group editGroup, @NonNull Group deleteGroup, @NonNull TextView saveButton, @NonNull View editDivider) {
    this.rootView = rootView;
    this.draftLabel = draftLabel;
    this.nameInput = nameInput;
    this.clearNameButton = clearNameButton;
    this.sendNowButton = sendNowButton;
    this.sendNowGroup = sendNowGroup;
    this.editGroup = editGroup;
    this.deleteGroup = deleteGroup;
    this.saveButton = saveButton;
    this.editDivider = editDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent if given; attaching is left to the explicit addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.document_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentSheetBinding bind(@NonNull View rootView) {
    int id;
    // The lookups follow the order the views are passed to the constructor; a break keeps id at
    // the first missing one, e.g. sendNowGroup when the texts and clear button are found but that
    // Group is not.
    missingId: {
      id = R.id.draftLabel;
      TextView draftLabel = ViewBindings.findChildViewById(rootView, id);
      if (draftLabel == null) {
        break missingId;
      }

      id = R.id.nameInput;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.clearNameButton;
      ImageButton clearNameButton = ViewBindings.findChildViewById(rootView, id);
      if (clearNameButton == null) {
        break missingId;
      }

      id = R.id.sendNowButton;
      TextView sendNowButton = ViewBindings.findChildViewById(rootView, id);
      if (sendNowButton == null) {
        break missingId;
      }

      id = R.id.sendNowGroup;
      // findChildViewById can return a Group because Group is a View subclass; a different view
      // type under this id fails the cast.
      Group sendNowGroup = ViewBindings.findChildViewById(rootView, id);
      if (sendNowGroup == null) {
        break missingId;
      }

      id = R.id.editGroup;
      Group editGroup = ViewBindings.findChildViewById(rootView, id);
      if (editGroup == null) {
        break missingId;
      }

      id = R.id.deleteGroup;
      Group deleteGroup = ViewBindings.findChildViewById(rootView, id);
      if (deleteGroup == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.editDivider;
      View editDivider = ViewBindings.findChildViewById(rootView, id);
      if (editDivider == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout, or the cast throws ClassCastException.
      return new DocumentSheetBinding((LinearLayout) rootView, draftLabel, nameInput, clearNameButton, sendNowButton, sendNowGroup, editGroup, deleteGroup, saveButton, editDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
