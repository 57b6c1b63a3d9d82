/*
 * Binds credit_order_activity_v2: a LinearLayout root holding an included toolbar and a
 * FragmentContainerView. The toolbar is not kept as a raw view; it is wrapped by
 * CreditToolbarBinding.bind, so binding this layout also binds the toolbar's children and, through
 * that, its progress section. A missing view at any of these levels ends in a NullPointerException
 * that names its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds credit_order_activity_v2.xml: its root and the views below, looked up by id.
 */
public final class CreditOrderActivityV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included toolbar; its views are reached through it, for example
   * toolbar.title.
   */
  @NonNull
  public final CreditToolbarBinding toolbar;

  @NonNull
  public final FragmentContainerView navHost;

  private CreditOrderActivityV2Binding(@NonNull LinearLayout rootView, @NonNull CreditToolbarBinding toolbar, @NonNull FragmentContainerView navHost) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.navHost = navHost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditOrderActivityV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditOrderActivityV2Binding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the addView below is the only attach step, while
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.credit_order_activity_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditOrderActivityV2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.credit_toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Runs the toolbar's own lookups; if one of its children is missing, that binding's
      // exception, not this one's, reaches the caller.
      CreditToolbarBinding toolbar = CreditToolbarBinding.bind(toolbarView);

      // Looked up only after the toolbar has bound, so a toolbar failure hides a missing nav host.
      id = R.id.credit_order_v2_nav_host_fragment;
      FragmentContainerView navHost = ViewBindings.findChildViewById(rootView, id);
      if (navHost == null) {
        break missingId;
      }

      return new CreditOrderActivityV2Binding((LinearLayout) rootView, toolbar, navHost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
