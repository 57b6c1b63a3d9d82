/*
 * Binds the whole share layout, 32 views plus its LinearLayout root, into one object so callers
 * reach every view through its fields. inflate creates the layout and passes its root to bind.
 * bind resolves the 32 ids in the order the fields are declared. Either every view is present with
 * its declared type and a binding is returned, or an exception is thrown and no binding exists.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralmetia.loans.client.R;

/**
 * Binds share.xml: the share screen's steps (new recipient, partner choice, app preview, ways to send, e-mail preview).
 */
public final class ShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final TextView subtitleText;

  /**
   * This container is found like any other view. The inputs below are looked up from the root, not
   * from this layout, so the binding does not check that they sit inside it.
   */
  @NonNull
  public final LinearLayout inviteLayout;

  @NonNull
  public final TextView newUserTitle;

  /**
   * TextInputLayout that wraps firstNameInput. The pair is bound as two fields, so hint and error
   * state are set on this field, and the typed text is read from the input.
   */
  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final TextInputEditText firstNameInput;

  @NonNull
  public final TextInputLayout lastNameLayout;

  @NonNull
  public final TextInputEditText lastNameInput;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText emailInput;

  /**
   * Unlike the name, phone and email inputs, the message input has no TextInputLayout bound here,
   * so no layout field belongs to it.
   */
  @NonNull
  public final TextInputEditText messageInput;

  @NonNull
  public final Button continueButtonNewUser;

  @NonNull
  public final ImageView searchIcon;

  /**
   * A plain EditText, unlike the four Material inputs above.
   */
  @NonNull
  public final EditText partnerSearch;

  /**
   * Only the RecyclerView itself is bound; no adapter or layout manager is set here, so it shows
   * nothing until callers attach one.
   */
  @NonNull
  public final RecyclerView partnersList;

  @NonNull
  public final Button selectPartnerSkipButton;

  @NonNull
  public final ScrollView mockupScroll;

  /**
   * Only located by bind; nothing is added to this container here, so its content is whatever
   * callers put in after binding.
   */
  @NonNull
  public final FrameLayout mockupContainer;

  @NonNull
  public final Button addPartnerContinueButton;

  @NonNull
  public final TextView shareTextTitle;

  @NonNull
  public final TextView shareTextContent;

  @NonNull
  public final TextView shareTextHint;

  /**
   * The checkbox state is neither read nor set by the binding; callers query it when they need it.
   */
  @NonNull
  public final CheckBox includeScreenshotCheck;

  @NonNull
  public final Button textAppButton;

  @NonNull
  public final Button emailAppButton;

  @NonNull
  public final Button otherAppButton;

  @NonNull
  public final TextView emailPreviewTitle;

  @NonNull
  public final EditText emailRecipient;

  /**
   * Like mockupContainer, this is only located by bind, and any content shown in it must be added
   * by callers.
   */
  @NonNull
  public final FrameLayout templateContainer;

  @NonNull
  public final Button sendEmailButton;

  /**
   * Private and called only from bind after all 32 lookups succeed, so every public field is
   * non-null for the binding's life. The parameters follow the field order, and bind passes its
   * locals in that same order.
   */
  private ShareBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeBtn, @NonNull TextView subtitleText, @NonNull LinearLayout inviteLayout, @NonNull TextView newUserTitle, @NonNull TextInputLayout firstNameLayout, @NonNull TextInputEditText firstNameInput, @NonNull TextInputLayout lastNameLayout, @NonNull TextInputEditText lastNameInput, @NonNull TextInputLayout phoneLayout, @NonNull TextInputEditText phoneInput, @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText emailInput, @NonNull TextInputEditText messageInput, @NonNull Button continueButtonNewUser, @NonNull ImageView searchIcon, @NonNull EditText partnerSearch, @NonNull RecyclerView partnersList, @NonNull Button selectPartnerSkipButton, @NonNull ScrollView mockupScroll, @NonNull FrameLayout mockupContainer, @NonNull Button addPartnerContinueButton, @NonNull TextView shareTextTitle, @NonNull TextView shareTextContent, @NonNull TextView shareTextHint, @NonNull CheckBox includeScreenshotCheck, @NonNull Button textAppButton, @NonNull Button emailAppButton, @NonNull Button otherAppButton, @NonNull TextView emailPreviewTitle, @NonNull EditText emailRecipient, @NonNull FrameLayout templateContainer, @NonNull Button sendEmailButton) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.subtitleText = subtitleText;
    this.inviteLayout = inviteLayout;
    this.newUserTitle = newUserTitle;
    this.firstNameLayout = firstNameLayout;
    this.firstNameInput = firstNameInput;
    this.lastNameLayout = lastNameLayout;
    this.lastNameInput = lastNameInput;
    this.phoneLayout = phoneLayout;
    this.phoneInput = phoneInput;
    this.emailLayout = emailLayout;
    this.emailInput = emailInput;
    this.messageInput = messageInput;
    this.continueButtonNewUser = continueButtonNewUser;
    this.searchIcon = searchIcon;
    this.partnerSearch = partnerSearch;
    this.partnersList = partnersList;
    this.selectPartnerSkipButton = selectPartnerSkipButton;
    this.mockupScroll = mockupScroll;
    this.mockupContainer = mockupContainer;
    this.addPartnerContinueButton = addPartnerContinueButton;
    this.shareTextTitle = shareTextTitle;
    this.shareTextContent = shareTextContent;
    this.shareTextHint = shareTextHint;
    this.includeScreenshotCheck = includeScreenshotCheck;
    this.textAppButton = textAppButton;
    this.emailAppButton = emailAppButton;
    this.otherAppButton = otherAppButton;
    this.emailPreviewTitle = emailPreviewTitle;
    this.emailRecipient = emailRecipient;
    this.templateContainer = templateContainer;
    this.sendEmailButton = sendEmailButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the share root, which bind casts to LinearLayout.
    // parent, when given, still supplies layout params, and it must be non-null if attachToParent
    // is true.
    View root = inflater.inflate(R.layout.share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that, on a break, it names exactly the view that was
    // missing. Assigning it before the first break also satisfies Java's definite-assignment rule
    // for its use after the block.
    missingId: {
      id = R.id.close_btn;
      ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.invite_layout;
      LinearLayout inviteLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteLayout == null) {
        break missingId;
      }

      id = R.id.new_user_title;
      TextView newUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserTitle == null) {
        break missingId;
      }

      // For each text field, the wrapper layout is looked up before its input, so if both ids are
      // absent the error names the layout.
      id = R.id.first_name_layout;
      TextInputLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.first_name_input;
      TextInputEditText firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.last_name_layout;
      TextInputLayout lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.last_name_input;
      TextInputEditText lastNameInput = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInput == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_input;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.email_input;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.message_input;
      TextInputEditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.continue_button_new_user;
      Button continueButtonNewUser = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonNewUser == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.partner_search;
      EditText partnerSearch = ViewBindings.findChildViewById(rootView, id);
      if (partnerSearch == null) {
        break missingId;
      }

      id = R.id.partners_list;
      // A view with this id that is not a RecyclerView throws ClassCastException at this
      // assignment, not the missing-view exception.
      RecyclerView partnersList = ViewBindings.findChildViewById(rootView, id);
      if (partnersList == null) {
        break missingId;
      }

      id = R.id.select_partner_skip_button;
      Button selectPartnerSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (selectPartnerSkipButton == null) {
        break missingId;
      }

      id = R.id.mockup_scroll;
      ScrollView mockupScroll = ViewBindings.findChildViewById(rootView, id);
      if (mockupScroll == null) {
        break missingId;
      }

      id = R.id.mockup_container;
      FrameLayout mockupContainer = ViewBindings.findChildViewById(rootView, id);
      if (mockupContainer == null) {
        break missingId;
      }

      id = R.id.add_partner_continue_button;
      Button addPartnerContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (addPartnerContinueButton == null) {
        break missingId;
      }

      id = R.id.share_text_title;
      TextView shareTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTextTitle == null) {
        break missingId;
      }

      id = R.id.share_text_content;
      TextView shareTextContent = ViewBindings.findChildViewById(rootView, id);
      if (shareTextContent == null) {
        break missingId;
      }

      id = R.id.share_text_hint;
      TextView shareTextHint = ViewBindings.findChildViewById(rootView, id);
      if (shareTextHint == null) {
        break missingId;
      }

      id = R.id.include_screenshot_check;
      CheckBox includeScreenshotCheck = ViewBindings.findChildViewById(rootView, id);
      if (includeScreenshotCheck == null) {
        break missingId;
      }

      id = R.id.text_app_button;
      Button textAppButton = ViewBindings.findChildViewById(rootView, id);
      if (textAppButton == null) {
        break missingId;
      }

      id = R.id.email_app_button;
      Button emailAppButton = ViewBindings.findChildViewById(rootView, id);
      if (emailAppButton == null) {
        break missingId;
      }

      id = R.id.other_app_button;
      Button otherAppButton = ViewBindings.findChildViewById(rootView, id);
      if (otherAppButton == null) {
        break missingId;
      }

      id = R.id.email_preview_title;
      TextView emailPreviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailPreviewTitle == null) {
        break missingId;
      }

      id = R.id.email_recipient;
      EditText emailRecipient = ViewBindings.findChildViewById(rootView, id);
      if (emailRecipient == null) {
        break missingId;
      }

      id = R.id.template_container;
      FrameLayout templateContainer = ViewBindings.findChildViewById(rootView, id);
      if (templateContainer == null) {
        break missingId;
      }

      id = R.id.send_email_button;
      Button sendEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (sendEmailButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout. A root of any other type throws ClassCastException here,
      // after all 32 lookups have already succeeded.
      return new ShareBinding((LinearLayout) rootView, closeBtn, subtitleText, inviteLayout, newUserTitle, firstNameLayout, firstNameInput, lastNameLayout, lastNameInput, phoneLayout, phoneInput, emailLayout, emailInput, messageInput, continueButtonNewUser, searchIcon, partnerSearch, partnersList, selectPartnerSkipButton, mockupScroll, mockupContainer, addPartnerContinueButton, shareTextTitle, shareTextContent, shareTextHint, includeScreenshotCheck, textAppButton, emailAppButton, otherAppButton, emailPreviewTitle, emailRecipient, templateContainer, sendEmailButton);
    }
    // Suppose the first 16 lookups succeed and partners_list is absent. id still holds
    // partners_list's id, so the message reads "Missing required view with ID: " followed by a
    // name of the form package:id/partners_list, and the 15 later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view fails at bind time with this exception, instead of
    // leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
