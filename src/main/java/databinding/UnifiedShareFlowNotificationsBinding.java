/*
 * Holds the views of an inflated layout under a ScrollView root: a header text, four SwitchCompat
 * toggles each paired with a divider view, and a button. inflate creates the view tree and passes
 * it to bind, which looks up each child by ID in field order and fails on the first one that is
 * absent. getRoot returns the ScrollView that callers place in their hierarchy.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds unified_share_flow_notifications.xml: the new partner's notification switches.
 */
public final class UnifiedShareFlowNotificationsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final SwitchCompat notificationsToggle;

  @NonNull
  public final View notificationsDivider;

  @NonNull
  public final SwitchCompat emailToggle;

  @NonNull
  public final View emailDivider;

  @NonNull
  public final SwitchCompat smsToggle;

  @NonNull
  public final View smsDivider;

  @NonNull
  public final SwitchCompat pushToggle;

  @NonNull
  public final View pushDivider;

  @NonNull
  public final Button appCustomizeButton;

  /**
   * Positional: bind passes the views in field order, and several share a type (four SwitchCompat,
   * four View). A swapped pair still compiles but binds the wrong view.
   */
  private UnifiedShareFlowNotificationsBinding(@NonNull ScrollView rootView, @NonNull TextView headerText, @NonNull SwitchCompat notificationsToggle, @NonNull View notificationsDivider, @NonNull SwitchCompat emailToggle, @NonNull View emailDivider, @NonNull SwitchCompat smsToggle, @NonNull View smsDivider, @NonNull SwitchCompat pushToggle, @NonNull View pushDivider, @NonNull Button appCustomizeButton) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.notificationsToggle = notificationsToggle;
    this.notificationsDivider = notificationsDivider;
    this.emailToggle = emailToggle;
    this.emailDivider = emailDivider;
    this.smsToggle = smsToggle;
    this.smsDivider = smsDivider;
    this.pushToggle = pushToggle;
    this.pushDivider = pushDivider;
    this.appCustomizeButton = appCustomizeButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from one. This suits a root set as content or
   * added later.
   */
  @NonNull
  public static UnifiedShareFlowNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnifiedShareFlowNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attaching, with the parent only supplying layout
    // params. addView then attaches it, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.unified_share_flow_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnifiedShareFlowNotificationsBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the first missing view.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss. Later views are not checked, so one
      // run reports only one missing ID.
      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.notifications_toggle;
      SwitchCompat notificationsToggle = ViewBindings.findChildViewById(rootView, id);
      if (notificationsToggle == null) {
        break missingId;
      }

      id = R.id.notifications_divider;
      View notificationsDivider = ViewBindings.findChildViewById(rootView, id);
      if (notificationsDivider == null) {
        break missingId;
      }

      id = R.id.email_toggle;
      SwitchCompat emailToggle = ViewBindings.findChildViewById(rootView, id);
      if (emailToggle == null) {
        break missingId;
      }

      id = R.id.email_divider;
      View emailDivider = ViewBindings.findChildViewById(rootView, id);
      if (emailDivider == null) {
        break missingId;
      }

      id = R.id.sms_toggle;
      SwitchCompat smsToggle = ViewBindings.findChildViewById(rootView, id);
      if (smsToggle == null) {
        break missingId;
      }

      id = R.id.sms_divider;
      View smsDivider = ViewBindings.findChildViewById(rootView, id);
      if (smsDivider == null) {
        break missingId;
      }

      id = R.id.push_toggle;
      SwitchCompat pushToggle = ViewBindings.findChildViewById(rootView, id);
      if (pushToggle == null) {
        break missingId;
      }

      id = R.id.push_divider;
      View pushDivider = ViewBindings.findChildViewById(rootView, id);
      if (pushDivider == null) {
        break missingId;
      }

      id = R.id.app_customize_button;
      Button appCustomizeButton = ViewBindings.findChildViewById(rootView, id);
      if (appCustomizeButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView. Any other root fails here with
      // ClassCastException after all ten children were found.
      return new UnifiedShareFlowNotificationsBinding((ScrollView) rootView, headerText, notificationsToggle, notificationsDivider, emailToggle, emailDivider, smsToggle, smsDivider, pushToggle, pushDivider, appCustomizeButton);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
