/*
 * Binds a licenses screen whose LinearLayout root holds two labelled list containers and an
 * included toolbar. inflate creates the tree and calls bind. bind looks up the labels and lists,
 * then finds the toolbar include's root and delegates to ToolbarBinding.bind to build a nested
 * binding for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RefreshedLicensesActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView companyLicensesLabel;

  @NonNull
  public final LinearLayout companyLicensesList;

  @NonNull
  public final TextView licensesLabel;

  @NonNull
  public final LinearLayout licensesList;

  /**
   * A nested binding for the included toolbar layout rather than a plain view. The toolbar's
   * widgets are reached through its own fields.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * rootView and rootLayout are the same LinearLayout, cast once in bind.
   */
  private RefreshedLicensesActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView companyLicensesLabel, @NonNull LinearLayout companyLicensesList,
      @NonNull TextView licensesLabel, @NonNull LinearLayout licensesList,
      @NonNull ToolbarBinding toolbar, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.companyLicensesLabel = companyLicensesLabel;
    this.companyLicensesList = companyLicensesList;
    this.licensesLabel = licensesLabel;
    this.licensesList = licensesList;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshedLicensesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshedLicensesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching is a separate addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.refreshed_licenses_acivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshedLicensesActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The two labels and two lists are checked before the toolbar, so a missing label or list is
      // reported even when the toolbar is also absent.
      id = R.id.company_licenses_label;
      TextView companyLicensesLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (companyLicensesLabel == null) {
        break missingId;
      }

      id = R.id.company_licenses_list;
      LinearLayout companyLicensesList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (companyLicensesList == null) {
        break missingId;
      }

      id = R.id.licenses_label;
      TextView licensesLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (licensesLabel == null) {
        break missingId;
      }

      id = R.id.licenses_list;
      LinearLayout licensesList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (licensesList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Only the include's root is found here. ToolbarBinding.bind then checks that layout's own
      // children and may throw its own missing-view error.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the toolbar root was found, so ToolbarBinding.bind never receives null
      // here.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast is done once, after all lookups. A root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;
      return new RefreshedLicensesActivityBinding(rootLayout, companyLicensesLabel,
          companyLicensesList, licensesLabel, licensesList, binding_toolbar, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
