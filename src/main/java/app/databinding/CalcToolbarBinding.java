/*
 * Wraps an inflated calc_toolbar layout so callers reach its title text and two image buttons as
 * typed fields instead of repeated lookups. Both inflate overloads inflate the layout detached,
 * optionally attach it, and hand the root to bind, which finds each child by id and builds the
 * instance. bind can also be called directly on a view inflated elsewhere.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for calc_toolbar.xml: the calculators' title and its action and chart buttons.
 */
public final class CalcToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final ImageButton chartButton;

  private CalcToolbarBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull ImageButton actionButton, @NonNull ImageButton chartButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.chartButton = chartButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalcToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalcToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params for the
    // parent's type without attaching it; attaching is done below by hand, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.calc_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalcToolbarBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so a break leaves it naming the first missing view,
    // e.g. chartButton when the first two were found.
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.actionButton;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.chartButton;
      ImageButton chartButton = ViewBindings.findChildViewById(rootView, id);
      if (chartButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException here.
      return new CalcToolbarBinding((LinearLayout) rootView, titleText, actionButton, chartButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
