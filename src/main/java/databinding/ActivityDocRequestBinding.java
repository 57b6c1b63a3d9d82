/*
 * Inflates or wraps the doc-request screen's view tree and exposes its ten child views as final
 * fields, so callers make one lookup pass instead of repeated findViewById calls. Both inflate
 * overloads end in bind. bind looks up each child in a fixed order and passes the results to the
 * private constructor. bind can also be used alone on a tree that was inflated elsewhere. Every
 * lookup must succeed; otherwise no binding is produced and a NullPointerException names the first
 * missing id. An instance holds no other state, and its fields are never reassigned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;
import com.ralmetia.snui.widget.SNUISearchDropdown;

/**
 * Binding for activity_doc_request.xml: the request's summary, the document being written (name with suggestions, description), the documents already in the request, and the new-request and send buttons.
 */
public final class ActivityDocRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final LinearLayout editContainer;

  @NonNull
  public final SNUISearchDropdown taskName;

  @NonNull
  public final CardView docDescriptionCard;

  @NonNull
  public final EditText docDescription;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final LinearLayout reviewContainer;

  @NonNull
  public final LinearLayout docCardsContainer;

  @NonNull
  public final Button newRequestButton;

  @NonNull
  public final Button sendRequestButton;

  private ActivityDocRequestBinding(@NonNull LinearLayout rootView, @NonNull TextView summaryText, @NonNull LinearLayout editContainer, @NonNull SNUISearchDropdown taskName, @NonNull CardView docDescriptionCard, @NonNull EditText docDescription, @NonNull Button clearButton, @NonNull LinearLayout reviewContainer, @NonNull LinearLayout docCardsContainer, @NonNull Button newRequestButton, @NonNull Button sendRequestButton) {
    this.rootView = rootView;
    this.summaryText = summaryText;
    this.editContainer = editContainer;
    this.taskName = taskName;
    this.docDescriptionCard = docDescriptionCard;
    this.docDescription = docDescription;
    this.clearButton = clearButton;
    this.reviewContainer = reviewContainer;
    this.docCardsContainer = docCardsContainer;
    this.newRequestButton = newRequestButton;
    this.sendRequestButton = sendRequestButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so the root is added at most once. If attachToParent is true, the parent
    // must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_doc_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocRequestBinding bind(@NonNull View rootView) {
    // id always holds the resource id of the lookup in progress, so after a break it names the
    // view that was missing.
    int id;
    missingId: {
      id = R.id.summaryText;
      // findChildViewById searches the descendants of rootView, not rootView itself.
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.editContainer;
      LinearLayout editContainer = ViewBindings.findChildViewById(rootView, id);
      if (editContainer == null) {
        break missingId;
      }

      id = R.id.taskName;
      SNUISearchDropdown taskName = ViewBindings.findChildViewById(rootView, id);
      if (taskName == null) {
        break missingId;
      }

      id = R.id.docDescriptionCard;
      CardView docDescriptionCard = ViewBindings.findChildViewById(rootView, id);
      if (docDescriptionCard == null) {
        break missingId;
      }

      id = R.id.docDescription;
      EditText docDescription = ViewBindings.findChildViewById(rootView, id);
      if (docDescription == null) {
        break missingId;
      }

      id = R.id.clearButton;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.reviewContainer;
      LinearLayout reviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewContainer == null) {
        break missingId;
      }

      id = R.id.docCardsContainer;
      LinearLayout docCardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (docCardsContainer == null) {
        break missingId;
      }

      id = R.id.newRequestButton;
      Button newRequestButton = ViewBindings.findChildViewById(rootView, id);
      if (newRequestButton == null) {
        break missingId;
      }

      id = R.id.sendRequestButton;
      Button sendRequestButton = ViewBindings.findChildViewById(rootView, id);
      if (sendRequestButton == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast requires the root to be a
      // LinearLayout.
      return new ActivityDocRequestBinding((LinearLayout) rootView, summaryText, editContainer, taskName, docDescriptionCard, docDescription, clearButton, reviewContainer, docCardsContainer, newRequestButton, sendRequestButton);
    }
    // Example: if summaryText and editContainer are found but taskName is not, id is R.id.taskName
    // here, and the message ends with a name of the form package:id/taskName. Lookups stop at the
    // first miss, so each call reports only one missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
