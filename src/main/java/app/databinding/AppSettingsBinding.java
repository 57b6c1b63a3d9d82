/*
 * Binds the views of the app_settings layout to typed fields so settings code can reach them
 * without its own lookups. A caller either inflates the layout through one of the two inflate
 * methods, which both end in bind, or passes an already inflated root straight to bind. bind finds
 * each required child by id in a fixed order and stops at the first absent one, throwing with that
 * id's resource name. Otherwise it wraps the included toolbar in its own TopToolbarBinding and
 * hands everything to the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.core.views.SNProgressBar;
import com.ralmetia.loans.client.AppResources.R;
import com.ralmetia.snui.widget.SNUIAvatar;

/**
 * Instances come only from bind, through the private constructor, so every public field is
 * non-null once a binding exists.
 */
public final class AppSettingsBinding implements ViewBinding {
  /**
   * The root returned by getRoot. bind casts the passed view to LinearLayout, so a layout whose
   * root is some other class fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView accountSettingsCard;

  @NonNull
  public final RelativeLayout appSettingsNotificationSettings;

  @NonNull
  public final RelativeLayout appShortcutToHome;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final SNUIAvatar avatarPic;

  @NonNull
  public final ToggleButton callerIdToggle;

  @NonNull
  public final LinearLayout cellContainer;

  @NonNull
  public final LinearLayout chatOptInContainer;

  @NonNull
  public final ToggleButton chatOptInToggle;

  @NonNull
  public final CardView contactInfoCard;

  @NonNull
  public final TextView loggedInAsEmail;

  @NonNull
  public final TextView loggedInAsPhone;

  @NonNull
  public final TextView loggedInAsTextView;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final ToggleButton passcodeRequireToggle;

  @NonNull
  public final SNProgressBar settingsProgress;

  /**
   * A nested binding rather than a plain view: bind builds it with TopToolbarBinding.bind over the
   * child with id top_toolbar, and callers reach the toolbar's views through it.
   */
  @NonNull
  public final TopToolbarBinding topToolbar;

  /**
   * Receives every view bind found, including the swiper, the scroll view and the settings view.
   * Only views with a public field are kept, so those three matter only because bind requires them
   * to be present.
   */
  private AppSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull CardView accountSettingsCard,
      @NonNull RelativeLayout appSettingsNotificationSettings,
      @NonNull RelativeLayout appShortcutToHome, @NonNull TextView appVersion,
      @NonNull SNUIAvatar avatarPic, @NonNull ToggleButton callerIdToggle,
      @NonNull LinearLayout cellContainer, @NonNull LinearLayout chatOptInContainer,
      @NonNull ToggleButton chatOptInToggle, @NonNull CardView contactInfoCard,
      @NonNull View konamiSwiper, @NonNull TextView loggedInAsEmail,
      @NonNull TextView loggedInAsPhone, @NonNull TextView loggedInAsTextView,
      @NonNull Button logoutButton, @NonNull ToggleButton passcodeRequireToggle,
      @NonNull ScrollView scrollSettings, @NonNull SNProgressBar settingsProgress,
      @NonNull LinearLayout settingsView, @NonNull TopToolbarBinding topToolbar) {
    this.rootView = rootView;
    this.accountSettingsCard = accountSettingsCard;
    this.appSettingsNotificationSettings = appSettingsNotificationSettings;
    this.appShortcutToHome = appShortcutToHome;
    this.appVersion = appVersion;
    this.avatarPic = avatarPic;
    this.callerIdToggle = callerIdToggle;
    this.cellContainer = cellContainer;
    this.chatOptInContainer = chatOptInContainer;
    this.chatOptInToggle = chatOptInToggle;
    this.contactInfoCard = contactInfoCard;
    this.loggedInAsEmail = loggedInAsEmail;
    this.loggedInAsPhone = loggedInAsPhone;
    this.loggedInAsTextView = loggedInAsTextView;
    this.logoutButton = logoutButton;
    this.passcodeRequireToggle = passcodeRequireToggle;
    this.settingsProgress = settingsProgress;
    this.topToolbar = topToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static AppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by addView below. If
    // attachToParent is true, parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.app_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static AppSettingsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    // id is set just before each search, so on any break it holds the id of the lookup that
    // failed. The label and the later local String share a name, but they live in separate
    // namespaces.
    missingId: {
      id = R.id.account_settings_card;
      CardView accountSettingsCard = ViewBindings.findChildViewById(rootView, id);
      if (accountSettingsCard == null) {
        break missingId;
      }

      id = R.id.app_settings_notification_settings;
      RelativeLayout appSettingsNotificationSettings = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsNotificationSettings == null) {
        break missingId;
      }

      id = R.id.app_shortcut_to_home;
      RelativeLayout appShortcutToHome = ViewBindings.findChildViewById(rootView, id);
      if (appShortcutToHome == null) {
        break missingId;
      }

      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.avatar_pic;
      SNUIAvatar avatarPic = ViewBindings.findChildViewById(rootView, id);
      if (avatarPic == null) {
        break missingId;
      }

      id = R.id.caller_id_toggle;
      ToggleButton callerIdToggle = ViewBindings.findChildViewById(rootView, id);
      if (callerIdToggle == null) {
        break missingId;
      }

      id = R.id.cell_container;
      LinearLayout cellContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellContainer == null) {
        break missingId;
      }

      id = R.id.chat_opt_in_container;
      LinearLayout chatOptInContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatOptInContainer == null) {
        break missingId;
      }

      id = R.id.chat_opt_in_toggle;
      ToggleButton chatOptInToggle = ViewBindings.findChildViewById(rootView, id);
      if (chatOptInToggle == null) {
        break missingId;
      }

      id = R.id.contact_info_card;
      CardView contactInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoCard == null) {
        break missingId;
      }

      // The swiper has no field here, yet its absence still fails the whole bind.
      id = R.id.konami_swiper;
      View konamiSwiper = ViewBindings.findChildViewById(rootView, id);
      if (konamiSwiper == null) {
        break missingId;
      }

      id = R.id.loggedInAsEmail;
      TextView loggedInAsEmail = ViewBindings.findChildViewById(rootView, id);
      if (loggedInAsEmail == null) {
        break missingId;
      }

      id = R.id.loggedInAsPhone;
      TextView loggedInAsPhone = ViewBindings.findChildViewById(rootView, id);
      if (loggedInAsPhone == null) {
        break missingId;
      }

      id = R.id.loggedInAsTextView;
      TextView loggedInAsTextView = ViewBindings.findChildViewById(rootView, id);
      if (loggedInAsTextView == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.passcode_require_toggle;
      ToggleButton passcodeRequireToggle = ViewBindings.findChildViewById(rootView, id);
      if (passcodeRequireToggle == null) {
        break missingId;
      }

      id = R.id.scroll_settings;
      ScrollView scrollSettings = ViewBindings.findChildViewById(rootView, id);
      if (scrollSettings == null) {
        break missingId;
      }

      id = R.id.settings_progress;
      SNProgressBar settingsProgress = ViewBindings.findChildViewById(rootView, id);
      if (settingsProgress == null) {
        break missingId;
      }

      id = R.id.settings_view;
      LinearLayout settingsView = ViewBindings.findChildViewById(rootView, id);
      if (settingsView == null) {
        break missingId;
      }

      // Found as a plain View because its typed wrapper comes from TopToolbarBinding.bind on the
      // following line.
      id = R.id.top_toolbar;
      View topToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topToolbar == null) {
        break missingId;
      }
      TopToolbarBinding binding_topToolbar = TopToolbarBinding.bind(topToolbar);

      // The root is cast only after every lookup succeeds, so a wrong root type surfaces as
      // ClassCastException only when all children were found.
      return new AppSettingsBinding((LinearLayout) rootView, accountSettingsCard,
          appSettingsNotificationSettings, appShortcutToHome, appVersion, avatarPic,
          callerIdToggle, cellContainer, chatOptInContainer, chatOptInToggle, contactInfoCard,
          konamiSwiper, loggedInAsEmail, loggedInAsPhone, loggedInAsTextView, logoutButton,
          passcodeRequireToggle, scrollSettings, settingsProgress, settingsView,
          binding_topToolbar);
    }
    // Worked case: if avatar_pic is absent, the block exits right after that lookup with id equal
    // to R.id.avatar_pic. getResourceName then yields the full name in the form
    // package:id/avatar_pic, and later views such as caller_id_toggle are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
