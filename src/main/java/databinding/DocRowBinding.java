/*
 * Binds doc_row, a LinearLayout root with seven required children: three plain Views, an ImageView
 * and three TextViews. bind resolves them in field order, topLine through docRatio, and returns
 * only when every one is found below the root. The first absent id is named in a
 * NullPointerException. The class only exposes the views; it sets no text, visibility or images.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for doc_row.xml: a step of the loan progress, with its timeline lines, status dot or check, name, status and ratio.
 */
public final class DocRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, like statusIndicator and bottomLine, so any view type under these ids
   * is accepted.
   */
  @NonNull
  public final View topLine;

  @NonNull
  public final View statusIndicator;

  /**
   * Typed as ImageView; a different view type under completeIcon fails with ClassCastException in
   * bind.
   */
  @NonNull
  public final ImageView completeIcon;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final TextView docName;

  @NonNull
  public final TextView docStatus;

  @NonNull
  public final TextView docRatio;

  private DocRowBinding(@NonNull LinearLayout rootView, @NonNull View topLine, @NonNull View statusIndicator, @NonNull ImageView completeIcon, @NonNull View bottomLine, @NonNull TextView docName, @NonNull TextView docStatus, @NonNull TextView docRatio) {
    this.rootView = rootView;
    this.topLine = topLine;
    this.statusIndicator = statusIndicator;
    this.completeIcon = completeIcon;
    this.bottomLine = bottomLine;
    this.docName = docName;
    this.docStatus = docStatus;
    this.docRatio = docRatio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Root inflated against parent for layout params only; attachToParent true then adds it to
    // parent, which must not be null.
    View root = inflater.inflate(R.layout.doc_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocRowBinding bind(@NonNull View rootView) {
    int id;
    // All seven lookups share one id variable. For example, if docStatus is missing after the
    // first five succeed, id holds R.id.docStatus when the block breaks, and docRatio is never
    // looked up.
    missingId: {
      id = R.id.topLine;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.statusIndicator;
      View statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      id = R.id.completeIcon;
      ImageView completeIcon = ViewBindings.findChildViewById(rootView, id);
      if (completeIcon == null) {
        break missingId;
      }

      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.docName;
      TextView docName = ViewBindings.findChildViewById(rootView, id);
      if (docName == null) {
        break missingId;
      }

      id = R.id.docStatus;
      TextView docStatus = ViewBindings.findChildViewById(rootView, id);
      if (docStatus == null) {
        break missingId;
      }

      id = R.id.docRatio;
      TextView docRatio = ViewBindings.findChildViewById(rootView, id);
      if (docRatio == null) {
        break missingId;
      }

      // Arguments follow constructor order, which matches lookup order.
      return new DocRowBinding((LinearLayout) rootView, topLine, statusIndicator, completeIcon, bottomLine, docName, docStatus, docRatio);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
