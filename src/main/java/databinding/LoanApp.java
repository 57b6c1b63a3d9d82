/*
 * Gives typed access to a dashboard document card: its icon, title, status text and the submitting
 * and submitted indicators. inflate builds the view tree and passes it to bind. bind resolves each
 * child by id in a fixed order and either constructs the binding or throws, naming the first id it
 * could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.R;

/**
 * Binding for the dashboard's document card (dashboard_doc_card): the clickable row with the
 * document's icon, title, status text and the submitting / submitted indicators.
 */
public final class LoanApp implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardRoot;

  @NonNull
  public final ImageView docIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ProgressBar submittingIndicator;

  @NonNull
  public final ImageView submittedIndicator;

  private LoanApp(@NonNull LinearLayout rootView, @NonNull ImageView docIcon,
      @NonNull TextView titleText, @NonNull TextView statusText,
      @NonNull ProgressBar submittingIndicator, @NonNull ImageView submittedIndicator) {
    this.rootView = rootView;
    // findChildViewById searches only descendants, so the card root is taken from rootView itself;
    // cardRoot and rootView are the same object.
    this.cardRoot = rootView;
    this.docIcon = docIcon;
    this.titleText = titleText;
    this.statusText = statusText;
    this.submittingIndicator = submittingIndicator;
    this.submittedIndicator = submittedIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanApp inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still uses parent for layout params and leaves attaching
    // to addView. addView throws NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.dashboard_doc_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanApp bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still set to that view's id, so only the
    // first missing id is reported. For example, a layout without title_text names title_text even
    // if status_text is also absent.
    missingId: {
      id = R.id.doc_icon;
      ImageView docIcon = ViewBindings.findChildViewById(rootView, id);
      if (docIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.submitting_indicator;
      ProgressBar submittingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (submittingIndicator == null) {
        break missingId;
      }

      id = R.id.submitted_indicator;
      ImageView submittedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (submittedIndicator == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new LoanApp((LinearLayout) rootView, docIcon, titleText, statusText,
          submittingIndicator, submittedIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
