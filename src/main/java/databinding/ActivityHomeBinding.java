/*
 * Binds the home-screen layout, whose root is a DrawerLayout, and exposes the swipe-refresh area,
 * profile section, loan-application button group, quick links and toolbar. bind finds nine child
 * views in order, with the toolbar last. The constructor then turns the toolbar view into a
 * BorrowerDashboardToolbarBinding while also keeping the raw view. Any missing id stops the pass
 * with a NullPointerException that names it. The layout and ids come from the AppResources R class
 * rather than the client package's R.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds activity_home.xml: its root and the views below, looked up by id.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView, exposed under the drawer's name.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Created in the constructor from toolbarView, so this binding and toolbarView cover the same
   * toolbar subtree.
   */
  @NonNull
  public final BorrowerDashboardToolbarBinding toolbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout homeMainLayout;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final LinearLayout profileContainer;

  @NonNull
  public final LinearLayout loanAppButtonContainer;

  @NonNull
  public final TextView loanAppButtonTitle;

  @NonNull
  public final Button loanAppButton;

  @NonNull
  public final LinearLayout quickLinksContainer;

  /**
   * The raw toolbar root, kept alongside the nested toolbar binding.
   */
  @NonNull
  public final View toolbarView;

  /**
   * Unlike the other parameters, toolbarView is turned into a nested binding here, so the
   * toolbar's own bind runs during construction, after this class has found every id.
   */
  private ActivityHomeBinding(@NonNull DrawerLayout rootView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout homeMainLayout, @NonNull ImageView profileImage, @NonNull LinearLayout profileContainer, @NonNull LinearLayout loanAppButtonContainer, @NonNull TextView loanAppButtonTitle, @NonNull Button loanAppButton, @NonNull LinearLayout quickLinksContainer, @NonNull View toolbarView) {
    this.rootView = rootView;
    this.drawerLayout = rootView;
    this.toolbar = BorrowerDashboardToolbarBinding.bind(toolbarView);
    this.swipeRefresh = swipeRefresh;
    this.homeMainLayout = homeMainLayout;
    this.profileImage = profileImage;
    this.profileContainer = profileContainer;
    this.loanAppButtonContainer = loanAppButtonContainer;
    this.loanAppButtonTitle = loanAppButtonTitle;
    this.loanAppButton = loanAppButton;
    this.quickLinksContainer = quickLinksContainer;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field names drop the home_ prefix of the ids; for example, home_swipe_refresh becomes
      // swipeRefresh.
      id = R.id.home_swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.home_main_layout;
      LinearLayout homeMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeMainLayout == null) {
        break missingId;
      }

      id = R.id.home_profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.home_profile_container;
      LinearLayout profileContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileContainer == null) {
        break missingId;
      }

      id = R.id.home_loan_app_button_container;
      LinearLayout loanAppButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (loanAppButtonContainer == null) {
        break missingId;
      }

      id = R.id.home_loan_app_button_title;
      TextView loanAppButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (loanAppButtonTitle == null) {
        break missingId;
      }

      id = R.id.home_loan_app_button;
      Button loanAppButton = ViewBindings.findChildViewById(rootView, id);
      if (loanAppButton == null) {
        break missingId;
      }

      id = R.id.home_quick_links_container;
      LinearLayout quickLinksContainer = ViewBindings.findChildViewById(rootView, id);
      if (quickLinksContainer == null) {
        break missingId;
      }

      // The toolbar is checked last, so a layout missing both the toolbar and an earlier view
      // reports the earlier one.
      id = R.id.home_toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // The cast requires a DrawerLayout root.
      return new ActivityHomeBinding((DrawerLayout) rootView, swipeRefresh, homeMainLayout, profileImage, profileContainer, loanAppButtonContainer, loanAppButtonTitle, loanAppButton, quickLinksContainer, toolbarView);
    }
    // For example, if home_loan_app_button is missing, the first six lookups pass, id holds
    // R.id.home_loan_app_button, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
