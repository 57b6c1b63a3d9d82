/*
 * Binds one document card from the document_portal_document_card layout, whose root is a CardView,
 * to fields for its icons, title texts, horizontal progress bar and success bar. inflate builds
 * the layout and passes the root to bind. bind looks up the children in a fixed order, takes the
 * card itself by casting the root, and throws with the first missing id's resource name. The
 * constructor keeps all views except the separately passed card, which is the same object as
 * rootView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.AppResources.R;

public final class ValvoRioDocumentCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Backed by the child with id document_action_icon.
   */
  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final ImageView documentIcon;

  @NonNull
  public final ImageView documentIconBackground;

  @NonNull
  public final TextView documentSubtitle;

  @NonNull
  public final TextView documentTitle;

  /**
   * Backed by the child with id progress_bar_horizontal.
   */
  @NonNull
  public final ProgressBar horizontalProgressBar;

  /**
   * Held as a plain View, so any View subclass with id success_bar satisfies bind.
   */
  @NonNull
  public final View successBar;

  private ValvoRioDocumentCardBinding(@NonNull CardView rootView,
      @NonNull ImageView actionIcon, @NonNull CardView card, @NonNull ImageView documentIcon,
      @NonNull ImageView documentIconBackground, @NonNull TextView documentSubtitle,
      @NonNull TextView documentTitle, @NonNull ProgressBar horizontalProgressBar,
      @NonNull View successBar) {
    this.rootView = rootView;
    this.actionIcon = actionIcon;
    this.documentIcon = documentIcon;
    this.documentIconBackground = documentIconBackground;
    this.documentSubtitle = documentSubtitle;
    this.documentTitle = documentTitle;
    this.horizontalProgressBar = horizontalProgressBar;
    this.successBar = successBar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ValvoRioDocumentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.document_portal_document_card, parent, false);
    // When attachToParent is true, parent must be non-null; the root is attached before bind
    // checks it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValvoRioDocumentCardBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.document_action_icon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      // The cast sits between the first and second lookups. A root that is not a CardView throws
      // ClassCastException only once document_action_icon has been found; if that icon is missing,
      // the missing-view error is thrown instead.
      CardView card = (CardView) rootView;

      id = R.id.document_icon;
      ImageView documentIcon = ViewBindings.findChildViewById(rootView, id);
      if (documentIcon == null) {
        break missingId;
      }

      id = R.id.document_icon_background;
      ImageView documentIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (documentIconBackground == null) {
        break missingId;
      }

      id = R.id.document_subtitle;
      TextView documentSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (documentSubtitle == null) {
        break missingId;
      }

      id = R.id.document_title;
      TextView documentTitle = ViewBindings.findChildViewById(rootView, id);
      if (documentTitle == null) {
        break missingId;
      }

      id = R.id.progress_bar_horizontal;
      ProgressBar horizontalProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (horizontalProgressBar == null) {
        break missingId;
      }

      id = R.id.success_bar;
      View successBar = ViewBindings.findChildViewById(rootView, id);
      if (successBar == null) {
        break missingId;
      }

      // The root is cast a second time here, so card and the first argument are the same object.
      return new ValvoRioDocumentCardBinding((CardView) rootView, actionIcon, card,
          documentIcon, documentIconBackground, documentSubtitle, documentTitle,
          horizontalProgressBar, successBar);
    }
    // For example, with document_icon_background absent, id was last set to
    // R.id.document_icon_background, so the message ends with that full resource name. The
    // subtitle, title, progress bar and success bar lookups never run in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
