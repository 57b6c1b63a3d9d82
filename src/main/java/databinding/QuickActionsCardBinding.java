/*
 * Binds the quick actions card. Three of its rows are included copies of the single-row layout,
 * and each is wrapped in its own QuickLinkBinding; the dropdown stays a plain LinearLayout. bind
 * walks the ids in a fixed order and hands each row's view to QuickLinkBinding.bind before moving
 * on. So a card binding exists only when all rows, and each row's icon, label and divider, were
 * found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;
import databinding.QuickLinkBinding;

/**
 * Binding for the quick actions card (quick_actions_card): share and pricing rows, the dropdown of link rows and its toggle row.
 */
public final class QuickActionsCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuickLinkBinding quickLinksShare;

  @NonNull
  public final QuickLinkBinding quickLinksPricing;

  @NonNull
  public final LinearLayout quickLinksDropdown;

  @NonNull
  public final QuickLinkBinding quickLinksToggle;

  private QuickActionsCardBinding(@NonNull LinearLayout rootView, @NonNull QuickLinkBinding quickLinksShare, @NonNull QuickLinkBinding quickLinksPricing, @NonNull LinearLayout quickLinksDropdown, @NonNull QuickLinkBinding quickLinksToggle) {
    this.rootView = rootView;
    this.quickLinksShare = quickLinksShare;
    this.quickLinksPricing = quickLinksPricing;
    this.quickLinksDropdown = quickLinksDropdown;
    this.quickLinksToggle = quickLinksToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickActionsCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, or addView throws. Inflating with false
   * keeps the returned view the card root, which bind needs.
   */
  @NonNull
  public static QuickActionsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quick_actions_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickActionsCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.quick_links_share;
      View quickLinksShareView = ViewBindings.findChildViewById(rootView, id);
      if (quickLinksShareView == null) {
        break missingId;
      }
      // The nested bind searches only inside this row, so all three rows can reuse the same inner
      // ids. If this row lacks one of them, QuickLinkBinding.bind throws with the inner id's name
      // before the pricing row is even looked up. A row root that is not a LinearLayout fails the
      // nested cast.
      QuickLinkBinding quickLinksShare = QuickLinkBinding.bind(quickLinksShareView);

      id = R.id.quick_links_pricing;
      View quickLinksPricingView = ViewBindings.findChildViewById(rootView, id);
      if (quickLinksPricingView == null) {
        break missingId;
      }
      QuickLinkBinding quickLinksPricing = QuickLinkBinding.bind(quickLinksPricingView);

      id = R.id.quick_links_dropdown;
      // The lookup is generic, so if the view with this id is not a LinearLayout, this assignment
      // throws ClassCastException rather than the missing-view exception.
      LinearLayout quickLinksDropdown = ViewBindings.findChildViewById(rootView, id);
      if (quickLinksDropdown == null) {
        break missingId;
      }

      id = R.id.quick_links_toggle;
      View quickLinksToggleView = ViewBindings.findChildViewById(rootView, id);
      if (quickLinksToggleView == null) {
        break missingId;
      }
      QuickLinkBinding quickLinksToggle = QuickLinkBinding.bind(quickLinksToggleView);

      return new QuickActionsCardBinding((LinearLayout) rootView, quickLinksShare, quickLinksPricing, quickLinksDropdown, quickLinksToggle);
    }
    // This is reached only by a break, so id still holds the lookup that failed. For example, a
    // missing toggle row leaves id at quick_links_toggle, and the message ends with that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
