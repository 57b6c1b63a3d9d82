/*
 * Looks up the 22 views of fragment_unified_share_flow_main and holds them under a ScrollView
 * root; one of them is an included contact card wrapped in its own binding. Both inflate overloads
 * end in bind, which walks the IDs in a fixed order and throws at the first one absent, so a
 * binding exists only when every view was found. Each input (loan officer, name, phone, e-mail)
 * has its own error TextView field beside it. The binding itself sets no text or visibility.
 */
package app.databinding;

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
import app.databinding.ShareFlowContactCardBinding;
import com.ralmetia.snui.widget.SNUICircularButton;
import com.ralmetia.snui.widget.SNUIInput;
import com.ralmetia.snui.widget.SNUISearchDropdown;
import com.ralmetia.snui.widget.SNUISpinner;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds fragment_unified_share_flow_main.xml: the share form (recipient kind, loan officer, name, phone, e-mail, note, co-branding partner) and its buttons.
 */
public final class FragmentUnifiedShareFlowMainBinding implements ViewBinding {
  /**
   * The root is a ScrollView, unlike the LinearLayout roots of the neighboring bindings, so
   * getRoot returns that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView shareHeader;

  /**
   * borrowerButton and partnerButton are typed as the custom circular button widget, so that
   * widget's own methods are reachable without casts.
   */
  @NonNull
  public final SNUICircularButton borrowerButton;

  @NonNull
  public final SNUICircularButton partnerButton;

  /**
   * loSection is bound as a plain LinearLayout apart from loSelector, so the section and the
   * selector can be handled separately.
   */
  @NonNull
  public final LinearLayout loSection;

  @NonNull
  public final SNUISpinner loSelector;

  /**
   * Each error TextView is a separate required ID, so the layout must contain all four even when
   * no error is shown.
   */
  @NonNull
  public final TextView loSelectorError;

  /**
   * shareName, sharePhone and shareEmail are search dropdown widgets, each followed by its own
   * error TextView field.
   */
  @NonNull
  public final SNUISearchDropdown shareName;

  @NonNull
  public final TextView shareNameError;

  @NonNull
  public final SNUISearchDropdown sharePhone;

  @NonNull
  public final TextView sharePhoneError;

  @NonNull
  public final SNUISearchDropdown shareEmail;

  @NonNull
  public final TextView shareEmailError;

  @NonNull
  public final TextView noteLabel;

  @NonNull
  public final SNUIInput noteInput;

  @NonNull
  public final TextView shareIncludePartner;

  @NonNull
  public final TextView cobrandRow;

  /**
   * Wraps the included contact card layout; its child views are reached through this nested
   * binding, not as fields here.
   */
  @NonNull
  public final ShareFlowContactCardBinding contactCard;

  @NonNull
  public final TextView sharePromptText;

  @NonNull
  public final Button shareAppButton;

  @NonNull
  public final Button submitButton;

  /**
   * partnerPrimaryButton and partnerSecondaryButton are separate from submitButton and
   * shareAppButton, giving four distinct action buttons in one layout.
   */
  @NonNull
  public final Button partnerPrimaryButton;

  @NonNull
  public final Button partnerSecondaryButton;

  /**
   * Private, with one parameter per field in declaration order; only bind calls it, after every
   * lookup has succeeded.
   */
  private FragmentUnifiedShareFlowMainBinding(@NonNull ScrollView rootView, @NonNull TextView shareHeader, @NonNull SNUICircularButton borrowerButton, @NonNull SNUICircularButton partnerButton, @NonNull LinearLayout loSection, @NonNull SNUISpinner loSelector, @NonNull TextView loSelectorError, @NonNull SNUISearchDropdown shareName, @NonNull TextView shareNameError, @NonNull SNUISearchDropdown sharePhone, @NonNull TextView sharePhoneError, @NonNull SNUISearchDropdown shareEmail, @NonNull TextView shareEmailError, @NonNull TextView noteLabel, @NonNull SNUIInput noteInput, @NonNull TextView shareIncludePartner, @NonNull TextView cobrandRow, @NonNull ShareFlowContactCardBinding contactCard, @NonNull TextView sharePromptText, @NonNull Button shareAppButton, @NonNull Button submitButton, @NonNull Button partnerPrimaryButton, @NonNull Button partnerSecondaryButton) {
    this.rootView = rootView;
    this.shareHeader = shareHeader;
    this.borrowerButton = borrowerButton;
    this.partnerButton = partnerButton;
    this.loSection = loSection;
    this.loSelector = loSelector;
    this.loSelectorError = loSelectorError;
    this.shareName = shareName;
    this.shareNameError = shareNameError;
    this.sharePhone = sharePhone;
    this.sharePhoneError = sharePhoneError;
    this.shareEmail = shareEmail;
    this.shareEmailError = shareEmailError;
    this.noteLabel = noteLabel;
    this.noteInput = noteInput;
    this.shareIncludePartner = shareIncludePartner;
    this.cobrandRow = cobrandRow;
    this.contactCard = contactCard;
    this.sharePromptText = sharePromptText;
    this.shareAppButton = shareAppButton;
    this.submitButton = submitButton;
    this.partnerPrimaryButton = partnerPrimaryButton;
    this.partnerSecondaryButton = partnerSecondaryButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView itself; the form's children are reached through the fields, not
    // through this root.
    return rootView;
  }

  @NonNull
  public static FragmentUnifiedShareFlowMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnifiedShareFlowMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false and attaching happens through the addView below, so a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_unified_share_flow_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnifiedShareFlowMainBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that, after any break, it still holds the ID just
    // searched for.
    int id;
    missingId: {
      id = R.id.share_header;
      // Lookups search below rootView, never the ScrollView itself, and yield null for an absent
      // ID.
      TextView shareHeader = ViewBindings.findChildViewById(rootView, id);
      if (shareHeader == null) {
        break missingId;
      }

      id = R.id.borrower_button;
      SNUICircularButton borrowerButton = ViewBindings.findChildViewById(rootView, id);
      if (borrowerButton == null) {
        break missingId;
      }

      id = R.id.partner_button;
      SNUICircularButton partnerButton = ViewBindings.findChildViewById(rootView, id);
      if (partnerButton == null) {
        break missingId;
      }

      id = R.id.lo_section;
      LinearLayout loSection = ViewBindings.findChildViewById(rootView, id);
      if (loSection == null) {
        break missingId;
      }

      id = R.id.lo_selector;
      SNUISpinner loSelector = ViewBindings.findChildViewById(rootView, id);
      if (loSelector == null) {
        break missingId;
      }

      id = R.id.lo_selector_error;
      TextView loSelectorError = ViewBindings.findChildViewById(rootView, id);
      if (loSelectorError == null) {
        break missingId;
      }

      id = R.id.share_name;
      SNUISearchDropdown shareName = ViewBindings.findChildViewById(rootView, id);
      if (shareName == null) {
        break missingId;
      }

      id = R.id.share_name_error;
      TextView shareNameError = ViewBindings.findChildViewById(rootView, id);
      if (shareNameError == null) {
        break missingId;
      }

      id = R.id.share_phone;
      SNUISearchDropdown sharePhone = ViewBindings.findChildViewById(rootView, id);
      if (sharePhone == null) {
        break missingId;
      }

      id = R.id.share_phone_error;
      TextView sharePhoneError = ViewBindings.findChildViewById(rootView, id);
      if (sharePhoneError == null) {
        break missingId;
      }

      id = R.id.share_email;
      SNUISearchDropdown shareEmail = ViewBindings.findChildViewById(rootView, id);
      if (shareEmail == null) {
        break missingId;
      }

      id = R.id.share_email_error;
      TextView shareEmailError = ViewBindings.findChildViewById(rootView, id);
      if (shareEmailError == null) {
        break missingId;
      }

      id = R.id.note_label;
      TextView noteLabel = ViewBindings.findChildViewById(rootView, id);
      if (noteLabel == null) {
        break missingId;
      }

      id = R.id.note_input;
      SNUIInput noteInput = ViewBindings.findChildViewById(rootView, id);
      if (noteInput == null) {
        break missingId;
      }

      id = R.id.share_include_partner;
      TextView shareIncludePartner = ViewBindings.findChildViewById(rootView, id);
      if (shareIncludePartner == null) {
        break missingId;
      }

      id = R.id.cobrand_row;
      TextView cobrandRow = ViewBindings.findChildViewById(rootView, id);
      if (cobrandRow == null) {
        break missingId;
      }

      id = R.id.contact_card;
      // The include's root is found as a plain View and then handed to
      // ShareFlowContactCardBinding.bind to get its typed children.
      View contactCardView = ViewBindings.findChildViewById(rootView, id);
      if (contactCardView == null) {
        break missingId;
      }
      // Wrapped before the five lookups that follow, so the contact card is bound only after all
      // earlier views were found.
      ShareFlowContactCardBinding contactCard = ShareFlowContactCardBinding.bind(contactCardView);

      id = R.id.share_prompt_text;
      TextView sharePromptText = ViewBindings.findChildViewById(rootView, id);
      if (sharePromptText == null) {
        break missingId;
      }

      id = R.id.share_app_button;
      Button shareAppButton = ViewBindings.findChildViewById(rootView, id);
      if (shareAppButton == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.partner_primary_button;
      Button partnerPrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (partnerPrimaryButton == null) {
        break missingId;
      }

      id = R.id.partner_secondary_button;
      Button partnerSecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (partnerSecondaryButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. Swapping two of the same type,
      // such as two TextViews, would still compile but would bind the wrong views.
      return new FragmentUnifiedShareFlowMainBinding((ScrollView) rootView, shareHeader, borrowerButton, partnerButton, loSection, loSelector, loSelectorError, shareName, shareNameError, sharePhone, sharePhoneError, shareEmail, shareEmailError, noteLabel, noteInput, shareIncludePartner, cobrandRow, contactCard, sharePromptText, shareAppButton, submitButton, partnerPrimaryButton, partnerSecondaryButton);
    }
    // Order decides the message: if both share_phone and submit_button were absent, the error
    // names share_phone because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
