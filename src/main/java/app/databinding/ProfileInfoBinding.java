/*
 * Binds profile_info: a LinearLayout root with eight required children, made up of three
 * TextViews, two plain Views and three ListCard views. Both inflate overloads finish in bind,
 * which resolves the children by id one by one in declaration order. The first miss stops the walk
 * and becomes the id named in the thrown exception. A successful bind leaves every public field
 * non-null, so code that fills the three ListCards or sets the prefix and licenses text can use
 * the fields directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.contacts.views.ListCard;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds profile_info.xml: its root and the views below, looked up by id.
 */
public final class ProfileInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView prefixLabel;

  /**
   * Typed as View, so the prefix divider and the licenses spacer may be any view class in the
   * layout.
   */
  @NonNull
  public final View prefixDivider;

  @NonNull
  public final TextView prefixText;

  @NonNull
  public final View licensesSpacer;

  /**
   * ListCard comes from the imported views package; the lookup's implied cast fails if the layout
   * uses another class at this id.
   */
  @NonNull
  public final ListCard saveContactList;

  @NonNull
  public final ListCard infoList;

  @NonNull
  public final TextView licensesTitle;

  @NonNull
  public final ListCard licensesList;

  private ProfileInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView prefixLabel, @NonNull View prefixDivider, @NonNull TextView prefixText, @NonNull View licensesSpacer, @NonNull ListCard saveContactList, @NonNull ListCard infoList, @NonNull TextView licensesTitle, @NonNull ListCard licensesList) {
    this.rootView = rootView;
    this.prefixLabel = prefixLabel;
    this.prefixDivider = prefixDivider;
    this.prefixText = prefixText;
    this.licensesSpacer = licensesSpacer;
    this.saveContactList = saveContactList;
    this.infoList = infoList;
    this.licensesTitle = licensesTitle;
    this.licensesList = licensesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileInfoBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is unannotated here; it is used for the LayoutParams and dereferenced only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.profile_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup so that, on a break, the exception below names the exact
    // id tried; with eight steps, a missing profile_info_list is reported only if the five lookups
    // before it succeeded.
    missingId: {
      id = R.id.profile_info_prefix_label;
      TextView prefixLabel = ViewBindings.findChildViewById(rootView, id);
      if (prefixLabel == null) {
        break missingId;
      }

      id = R.id.profile_info_prefix_divider;
      View prefixDivider = ViewBindings.findChildViewById(rootView, id);
      if (prefixDivider == null) {
        break missingId;
      }

      id = R.id.profile_info_prefix_text;
      TextView prefixText = ViewBindings.findChildViewById(rootView, id);
      if (prefixText == null) {
        break missingId;
      }

      id = R.id.profile_info_licenses_spacer;
      View licensesSpacer = ViewBindings.findChildViewById(rootView, id);
      if (licensesSpacer == null) {
        break missingId;
      }

      id = R.id.profile_info_save_contact_list;
      ListCard saveContactList = ViewBindings.findChildViewById(rootView, id);
      if (saveContactList == null) {
        break missingId;
      }

      id = R.id.profile_info_list;
      ListCard infoList = ViewBindings.findChildViewById(rootView, id);
      if (infoList == null) {
        break missingId;
      }

      id = R.id.profile_info_licenses_title;
      TextView licensesTitle = ViewBindings.findChildViewById(rootView, id);
      if (licensesTitle == null) {
        break missingId;
      }

      id = R.id.profile_info_licenses_list;
      ListCard licensesList = ViewBindings.findChildViewById(rootView, id);
      if (licensesList == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the LinearLayout cast is the last thing
      // that can fail.
      return new ProfileInfoBinding((LinearLayout) rootView, prefixLabel, prefixDivider, prefixText, licensesSpacer, saveContactList, infoList, licensesTitle, licensesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
