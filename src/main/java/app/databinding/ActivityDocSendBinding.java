/*
 * Holds direct references to the views of the document-sending screen, so callers can read and
 * update them without repeated lookups. Either inflate overload builds the layout and passes its
 * root to bind. Callers that already have an inflated view call bind directly. bind resolves each
 * of the ten child views by id in a fixed order and then builds the instance. All fields are final
 * and set once in the private constructor, so an instance stays tied to one view tree. A missing
 * child stops binding with a NullPointerException naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for activity_doc_send.xml: the document's name, the recipient, the error line, upload progress, the sent message with the support phone, and the send and cancel/done buttons.
 */
public final class ActivityDocSendBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts it to LinearLayout, so a root of
   * another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView docNameInput;

  @NonNull
  public final LinearLayout recipientSection;

  @NonNull
  public final Spinner recipientSpinner;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout successView;

  @NonNull
  public final TextView supportPhone;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final Button actionButton;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private ActivityDocSendBinding(@NonNull LinearLayout rootView, @NonNull AutoCompleteTextView docNameInput, @NonNull LinearLayout recipientSection, @NonNull Spinner recipientSpinner, @NonNull TextView errorText, @NonNull LinearLayout loadingView, @NonNull ProgressBar progressBar, @NonNull LinearLayout successView, @NonNull TextView supportPhone, @NonNull Button sendButton, @NonNull Button actionButton) {
    this.rootView = rootView;
    this.docNameInput = docNameInput;
    this.recipientSection = recipientSection;
    this.recipientSpinner = recipientSpinner;
    this.errorText = errorText;
    this.loadingView = loadingView;
    this.progressBar = progressBar;
    this.successView = successView;
    this.supportPhone = supportPhone;
    this.sendButton = sendButton;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocSendBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout params from a container and is not attached, so the
    // caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand below. The parent is still passed
    // so the root's layout params are generated for that container.
    View root = inflater.inflate(R.layout.activity_doc_send, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocSendBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still names the view that was not
    // found, which the error message below relies on.
    int id;
    // Any missing view breaks out of this labeled block, skipping construction and falling through
    // to the exception.
    missingId: {
      id = R.id.docNameInput;
      // Returns null when no view beneath the root has this id. The result is cast to the declared
      // type, so a view with this id but of another class throws ClassCastException.
      AutoCompleteTextView docNameInput = ViewBindings.findChildViewById(rootView, id);
      if (docNameInput == null) {
        break missingId;
      }

      id = R.id.recipientSection;
      LinearLayout recipientSection = ViewBindings.findChildViewById(rootView, id);
      if (recipientSection == null) {
        break missingId;
      }

      id = R.id.recipientSpinner;
      Spinner recipientSpinner = ViewBindings.findChildViewById(rootView, id);
      if (recipientSpinner == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.successView;
      LinearLayout successView = ViewBindings.findChildViewById(rootView, id);
      if (successView == null) {
        break missingId;
      }

      id = R.id.supportPhone;
      TextView supportPhone = ViewBindings.findChildViewById(rootView, id);
      if (supportPhone == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null.
      return new ActivityDocSendBinding((LinearLayout) rootView, docNameInput, recipientSection, recipientSpinner, errorText, loadingView, progressBar, successView, supportPhone, sendButton, actionButton);
    }
    // Turns the numeric id into its resource name, in the form package:id/sendButton, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
