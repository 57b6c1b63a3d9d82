/*
 * Wraps du_credit_scores_card, a CardView with a title and a scoresContainer LinearLayout, as a
 * typed holder. Both inflate paths end in bind, which looks up the two children by id and builds
 * the binding, or throws NullPointerException naming the id that has no view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds du_credit_scores_card.xml: its root and the views below, looked up by id.
 */
public final class CreditScoresCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout scoresContainer;

  private CreditScoresCardBinding(@NonNull CardView rootView, @NonNull TextView title, @NonNull LinearLayout scoresContainer) {
    this.rootView = rootView;
    this.title = title;
    this.scoresContainer = scoresContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditScoresCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditScoresCardBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call and done with addView below, so it happens only
    // when attachToParent is true and needs parent to be non-null then.
    View root = inflater.inflate(R.layout.du_credit_scores_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditScoresCardBinding bind(@NonNull View rootView) {
    int id;
    // Title is checked first: if neither child exists, the error names title.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.scores_container;
      LinearLayout scoresContainer = ViewBindings.findChildViewById(rootView, id);
      if (scoresContainer == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here.
      return new CreditScoresCardBinding((CardView) rootView, title, scoresContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
