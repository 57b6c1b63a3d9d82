/*
 * Wraps an already inflated card action row (a divider, an image and a text view under a
 * ConstraintLayout root) in a typed holder. Only bind is offered, so the caller supplies the view
 * tree. bind checks each child in order and throws naming the first one missing.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View cardActionDivider;

  @NonNull
  public final ImageView cardActionImage;

  @NonNull
  public final TextView cardActionText;

  private CardActionBinding(@NonNull ConstraintLayout rootView, @NonNull View cardActionDivider,
      @NonNull ImageView cardActionImage, @NonNull TextView cardActionText) {
    this.rootView = rootView;
    this.cardActionDivider = cardActionDivider;
    this.cardActionImage = cardActionImage;
    this.cardActionText = cardActionText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_action_divider;
      // The divider is kept as a plain View, so no cast is done and any view type with this id is
      // accepted.
      View cardActionDivider = ViewBindings.findChildViewById(rootView, id);
      if (cardActionDivider == null) {
        break missingId;
      }

      id = R.id.card_action_image;
      ImageView cardActionImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cardActionImage == null) {
        break missingId;
      }

      id = R.id.card_action_text;
      TextView cardActionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cardActionText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise the cast throws ClassCastException after
      // all three children were found.
      return new CardActionBinding((ConstraintLayout) rootView, cardActionDivider, cardActionImage,
          cardActionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
