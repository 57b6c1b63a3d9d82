/*
 * Binds doc_card, whose root is a CardView holding a name TextView and two ImageButtons. bind
 * resolves docName, selectButton and removeButton in that order and returns the binding only when
 * all three exist under the root. The first missing one is reported in a NullPointerException.
 * Inflating with a parent and attachToParent false gives the card parent-derived layout params
 * without adding it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for doc_card.xml: a requested document's card, with edit (select) and remove buttons.
 */
public final class DocCardBinding implements ViewBinding {
  /**
   * A CardView root, so getRoot returns the card itself rather than a generic layout.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView docName;

  @NonNull
  public final ImageButton selectButton;

  @NonNull
  public final ImageButton removeButton;

  /**
   * Private, so a DocCardBinding exists only after bind has found all three children.
   */
  private DocCardBinding(@NonNull CardView rootView, @NonNull TextView docName, @NonNull ImageButton selectButton, @NonNull ImageButton removeButton) {
    this.rootView = rootView;
    this.docName = docName;
    this.selectButton = selectButton;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DocCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.doc_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // doc_row also uses the docName id; lookups search only under this root, so the two layouts
      // don't interfere.
      id = R.id.docName;
      TextView docName = ViewBindings.findChildViewById(rootView, id);
      if (docName == null) {
        break missingId;
      }

      id = R.id.selectButton;
      ImageButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.removeButton;
      ImageButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      // The root must be a CardView or the cast throws ClassCastException.
      return new DocCardBinding((CardView) rootView, docName, selectButton, removeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
