/*
 * Binds a license card: a CardView root with a license text and a state text. inflate creates the
 * card from its layout and optionally adds it to the parent. bind looks up the license text and
 * then the state text, throwing with the name of the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RefreshedLicenseViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView licenseText;

  @NonNull
  public final TextView stateText;

  private RefreshedLicenseViewBinding(@NonNull CardView rootView, @NonNull TextView licenseText,
      @NonNull TextView stateText) {
    this.rootView = rootView;
    this.licenseText = licenseText;
    this.stateText = stateText;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshedLicenseViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached card with no parent layout params, which the caller must add to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshedLicenseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.refreshed_license_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshedLicenseViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.license_text;
      TextView licenseText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (licenseText == null) {
        break missingId;
      }

      id = R.id.state_text;
      TextView stateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CardView. Both text views have
      // been found by this point.
      return new RefreshedLicenseViewBinding((CardView) rootView, licenseText, stateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
