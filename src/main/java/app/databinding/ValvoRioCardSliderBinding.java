/*
 * Binds the document_portal_card_slider layout, a HorizontalScrollView root around the card_slider
 * LinearLayout. Both inflate overloads end in bind. bind finds card_slider, throws with its
 * resource name if it is absent, and otherwise casts the root and builds the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.AppResources.R;

public final class ValvoRioCardSliderBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout cardSlider;

  private ValvoRioCardSliderBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout cardSlider) {
    this.rootView = rootView;
    this.cardSlider = cardSlider;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ValvoRioCardSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValvoRioCardSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.document_portal_card_slider, parent, false);
    // When attachToParent is true, parent must be non-null; the root is attached before bind
    // checks it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValvoRioCardSliderBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.card_slider;
      LinearLayout cardSlider = ViewBindings.findChildViewById(rootView, id);
      if (cardSlider == null) {
        break missingId;
      }

      // The cast runs after the lookup, so a missing card_slider is reported before a wrong root
      // type.
      return new ValvoRioCardSliderBinding((HorizontalScrollView) rootView, cardSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
