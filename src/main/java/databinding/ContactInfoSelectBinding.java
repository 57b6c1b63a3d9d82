/*
 * Provides typed fields for the contact_info_select tree under a ScrollView root: a title, a label
 * and a LinearLayout group for phone choices, a label and a group for e-mail choices, and a
 * continue button. inflate creates the tree, and bind resolves all six children by id in order. It
 * throws with the first missing view's resource name. R here comes from the AppResources package,
 * not the client package the dashboard bindings use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds contact_info_select.xml: the phone and e-mail choices of a contact with several.
 */
public final class ContactInfoSelectBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView phoneLabel;

  /**
   * Typed as LinearLayout, so only LinearLayout methods are reachable without a cast. The same
   * holds for emailRadioGroup.
   */
  @NonNull
  public final LinearLayout phoneRadioGroup;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final LinearLayout emailRadioGroup;

  @NonNull
  public final Button continueButton;

  private ContactInfoSelectBinding(@NonNull ScrollView rootView, @NonNull TextView titleText, @NonNull TextView phoneLabel, @NonNull LinearLayout phoneRadioGroup, @NonNull TextView emailLabel, @NonNull LinearLayout emailRadioGroup, @NonNull Button continueButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.phoneLabel = phoneLabel;
    this.phoneRadioGroup = phoneRadioGroup;
    this.emailLabel = emailLabel;
    this.emailRadioGroup = emailRadioGroup;
    this.continueButton = continueButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactInfoSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactInfoSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the inflated root its layout params without attaching it. It is attached below
    // only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.contact_info_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactInfoSelectBinding bind(@NonNull View rootView) {
    int id;
    // The order is title_text, phone_label, phone_radio_group, email_label, email_radio_group,
    // continue_button. If both phone_label and continue_button were absent, the error would name
    // phone_label.
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.phone_label;
      TextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.phone_radio_group;
      LinearLayout phoneRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (phoneRadioGroup == null) {
        break missingId;
      }

      id = R.id.email_label;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.email_radio_group;
      LinearLayout emailRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (emailRadioGroup == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The root must be a ScrollView. This cast runs only after all six lookups succeed, so a
      // wrong root type shows up as ClassCastException, not as a missing-id error.
      return new ContactInfoSelectBinding((ScrollView) rootView, titleText, phoneLabel, phoneRadioGroup, emailLabel, emailRadioGroup, continueButton);
    }
    // getResourceName maps the failed id back to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
