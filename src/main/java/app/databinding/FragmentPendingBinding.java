/*
 * Binds the chart, status text and action button of fragment_pending to fields next to its
 * LinearLayout root. Its inflate takes a parent (or null) and an attach flag, then ends in bind,
 * which fails with an exception naming the first absent view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.AppResources.R;
import com.ralmetia.pricing.views.PricingProgressChart;

/**
 * Binding for fragment_pending with a LinearLayout root: the progress chart, the status text and
 * the action button.
 */
public final class FragmentPendingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A custom progress chart view type; the binding only holds the reference and draws nothing
   * itself.
   */
  @NonNull
  public final PricingProgressChart chart;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Button actionButton;

  private FragmentPendingBinding(@NonNull LinearLayout rootView, @NonNull PricingProgressChart chart,
      @NonNull TextView statusText, @NonNull Button actionButton) {
    this.rootView = rootView;
    this.chart = chart;
    this.statusText = statusText;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent when one is given. The view is attached only by the
    // addView below, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPendingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chart;
      PricingProgressChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      // These IDs use camelCase names, so any error message shows statusText or actionButton
      // exactly as written.
      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // All three views were found; the cast requires the layout root to be a LinearLayout.
      return new FragmentPendingBinding((LinearLayout) rootView, chart, statusText, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
