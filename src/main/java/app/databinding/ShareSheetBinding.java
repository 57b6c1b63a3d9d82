/*
 * Wraps the share sheet's inflated views in one object with a typed field per view. inflate builds
 * the layout and attaches it to a parent only on request. bind then finds the title and seven
 * option TextViews beneath the root by id. Every lookup is required: if any one is absent, bind
 * ends with a NullPointerException carrying that view's resource name, so no partly filled binding
 * can exist. Only the three-argument inflate exists, so callers always pass a parent (possibly
 * null) and attachToParent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.AppResources.R;

/**
 * The share bottom sheet (layout share_sheet): its title and the option rows, all TextViews under a
 * LinearLayout root.
 */
public final class ShareSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView shareTitle;

  @NonNull
  public final TextView shareWithBorrower;

  @NonNull
  public final TextView shareWithAPartner;

  @NonNull
  public final TextView quickShare;

  @NonNull
  public final TextView chooseExisting;

  @NonNull
  public final TextView createNew;

  @NonNull
  public final TextView shareByText;

  @NonNull
  public final TextView shareByEmail;

  private ShareSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView shareTitle,
      @NonNull TextView shareWithBorrower,
      @NonNull TextView shareWithAPartner,
      @NonNull TextView quickShare,
      @NonNull TextView chooseExisting,
      @NonNull TextView createNew,
      @NonNull TextView shareByText,
      @NonNull TextView shareByEmail) {
    this.rootView = rootView;
    this.shareTitle = shareTitle;
    this.shareWithBorrower = shareWithBorrower;
    this.shareWithAPartner = shareWithAPartner;
    this.quickShare = quickShare;
    this.chooseExisting = chooseExisting;
    this.createNew = createNew;
    this.shareByText = shareByText;
    this.shareByEmail = shareByEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root LayoutParams from parent without
    // adding it. The addView below attaches it when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.share_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareSheetBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    // Because id is reassigned before each lookup, after a break it still holds the id that
    // failed. For example, a layout without choose_existing yields the fixed prefix followed by
    // its full resource name in package:id/choose_existing form.
    missingId: {
      id = R.id.share_title;
      TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      id = R.id.share_with_borrower;
      TextView shareWithBorrower = ViewBindings.findChildViewById(rootView, id);
      if (shareWithBorrower == null) {
        break missingId;
      }

      id = R.id.share_with_a_partner;
      TextView shareWithAPartner = ViewBindings.findChildViewById(rootView, id);
      if (shareWithAPartner == null) {
        break missingId;
      }

      id = R.id.quick_share;
      TextView quickShare = ViewBindings.findChildViewById(rootView, id);
      if (quickShare == null) {
        break missingId;
      }

      id = R.id.choose_existing;
      TextView chooseExisting = ViewBindings.findChildViewById(rootView, id);
      if (chooseExisting == null) {
        break missingId;
      }

      id = R.id.create_new;
      TextView createNew = ViewBindings.findChildViewById(rootView, id);
      if (createNew == null) {
        break missingId;
      }

      id = R.id.share_by_text;
      TextView shareByText = ViewBindings.findChildViewById(rootView, id);
      if (shareByText == null) {
        break missingId;
      }

      id = R.id.share_by_email;
      TextView shareByEmail = ViewBindings.findChildViewById(rootView, id);
      if (shareByEmail == null) {
        break missingId;
      }

      // The root cast expects the layout's top view to be a LinearLayout; any other root type
      // fails here with ClassCastException rather than with the missing-view message.
      return new ShareSheetBinding((LinearLayout) rootView, shareTitle, shareWithBorrower, shareWithAPartner, quickShare, chooseExisting, createNew, shareByText, shareByEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
