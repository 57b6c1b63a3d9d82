/*
 * Binds the profile layout, whose root is a SwipeRefreshLayout, and exposes the header, four
 * circular action buttons, the tab strip with its pager, and a toolbar. bind looks up eleven ids
 * in order, ending with the toolbar and its shadow. The constructor then folds those two into a
 * ProfileToolbarBinding while also keeping the toolbar view. A missing id aborts with a
 * NullPointerException naming it; otherwise every field is set. The layout and ids come from the
 * AppResources R class.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.ralmetia.loans.client.AppResources.R;
import com.ralmetia.snui.widget.SNUICircularButton;

/**
 * Binds activity_profile.xml: its root and the views below, looked up by id.
 */
public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Same object as rootView: the whole screen is the refresh container.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * Built in the constructor from the toolbar and shadow views rather than by a bind call, so the
   * only checks that both exist are the ones this class's bind makes.
   */
  @NonNull
  public final ProfileToolbarBinding toolbar;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final SNUICircularButton callButton;

  @NonNull
  public final SNUICircularButton textButton;

  @NonNull
  public final SNUICircularButton emailButton;

  @NonNull
  public final SNUICircularButton shareButton;

  /**
   * Typed as plain View, so no narrower widget type is assumed for the tabs container or the
   * divider.
   */
  @NonNull
  public final View tabsContainer;

  @NonNull
  public final View tabsDivider;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The same Toolbar that is passed into the nested toolbar binding.
   */
  @NonNull
  public final Toolbar toolbarView;

  /**
   * toolbarShadow is a parameter but not a field of this class; it is used only to build the
   * ProfileToolbarBinding.
   */
  private ActivityProfileBinding(@NonNull SwipeRefreshLayout rootView, @NonNull LinearLayout headerContainer, @NonNull SNUICircularButton callButton, @NonNull SNUICircularButton textButton, @NonNull SNUICircularButton emailButton, @NonNull SNUICircularButton shareButton, @NonNull View tabsContainer, @NonNull View tabsDivider, @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager, @NonNull Toolbar toolbarView, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.swipeContainer = rootView;
    this.toolbar = new ProfileToolbarBinding(toolbarView, toolbarShadow);
    this.headerContainer = headerContainer;
    this.callButton = callButton;
    this.textButton = textButton;
    this.emailButton = emailButton;
    this.shareButton = shareButton;
    this.tabsContainer = tabsContainer;
    this.tabsDivider = tabsDivider;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field names drop the profile_ prefix of the ids; for example, profile_call_button
      // becomes callButton.
      id = R.id.profile_header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.profile_call_button;
      SNUICircularButton callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.profile_text_button;
      SNUICircularButton textButton = ViewBindings.findChildViewById(rootView, id);
      if (textButton == null) {
        break missingId;
      }

      id = R.id.profile_email_button;
      SNUICircularButton emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.profile_share_button;
      SNUICircularButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.profile_tabs_container;
      View tabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabsContainer == null) {
        break missingId;
      }

      id = R.id.profile_tabs_divider;
      View tabsDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabsDivider == null) {
        break missingId;
      }

      id = R.id.profile_tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.profile_view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // toolbar and toolbar_shadow carry no profile_ prefix and are looked up last, so the header,
      // buttons and tabs are checked first.
      id = R.id.toolbar;
      Toolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // The cast requires a SwipeRefreshLayout root.
      return new ActivityProfileBinding((SwipeRefreshLayout) rootView, headerContainer, callButton, textButton, emailButton, shareButton, tabsContainer, tabsDivider, tabLayout, viewPager, toolbarView, toolbarShadow);
    }
    // For example, if toolbar_shadow is missing, the first ten lookups pass, id holds
    // R.id.toolbar_shadow, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
