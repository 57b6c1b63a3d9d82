/*
 * Binds dialog_doc_message, a form with two text fields (a document name and a message) and two
 * AppCompatCheckedTextView toggles for e-mail and push notice to the borrower. inflate produces
 * the view tree and bind looks up all four children by id, in the order name, message, e-mail
 * toggle, push toggle, stopping at the first absent one. The toggles are checked text views rather
 * than Switch widgets, so their on/off state is read with isChecked on each.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for dialog_doc_message: the document's name, the message to the borrower and the two
 * switches that choose how the borrower is told (e-mail, push).
 */
public final class DialogDocMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText docNameText;

  @NonNull
  public final EditText messageContent;

  @NonNull
  public final AppCompatCheckedTextView notifyBorrowerEmailSwitch;

  @NonNull
  public final AppCompatCheckedTextView notifyBorrowerPushSwitch;

  private DialogDocMessageBinding(@NonNull LinearLayout rootView, @NonNull EditText docNameText,
      @NonNull EditText messageContent, @NonNull AppCompatCheckedTextView notifyBorrowerEmailSwitch,
      @NonNull AppCompatCheckedTextView notifyBorrowerPushSwitch) {
    this.rootView = rootView;
    this.docNameText = docNameText;
    this.messageContent = messageContent;
    this.notifyBorrowerEmailSwitch = notifyBorrowerEmailSwitch;
    this.notifyBorrowerPushSwitch = notifyBorrowerPushSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDocMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDocMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_doc_message, parent, false);
    // attachToParent true needs a real parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDocMessageBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress; a break leaves it there so the exception below can name
    // the missing view, for example notify_borrower_push_switch when only that toggle is absent.
    missingId: {
      id = R.id.doc_name_text;
      EditText docNameText = ViewBindings.findChildViewById(rootView, id);
      if (docNameText == null) {
        break missingId;
      }

      id = R.id.message_content;
      EditText messageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageContent == null) {
        break missingId;
      }

      id = R.id.notify_borrower_email_switch;
      // findChildViewById returns the type the variable asks for; a view of another class under
      // this id throws ClassCastException at this assignment.
      AppCompatCheckedTextView notifyBorrowerEmailSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifyBorrowerEmailSwitch == null) {
        break missingId;
      }

      id = R.id.notify_borrower_push_switch;
      AppCompatCheckedTextView notifyBorrowerPushSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifyBorrowerPushSwitch == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout at the top of the layout.
      return new DialogDocMessageBinding((LinearLayout) rootView, docNameText, messageContent,
          notifyBorrowerEmailSwitch, notifyBorrowerPushSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
