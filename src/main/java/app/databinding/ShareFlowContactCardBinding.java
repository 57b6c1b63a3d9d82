/*
 * Gives typed access to the contact card's avatar, name and change label. inflate creates the
 * card's view tree and passes its root to bind. bind finds the three children by id and wraps them
 * together with the LinearLayout root. It stops at the first absent id and throws a
 * NullPointerException naming it.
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
import com.ralmetia.snui.widget.SNUIAvatar;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds share_flow_contact_card.xml: the co-branding partner's card with its change action.
 */
public final class ShareFlowContactCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SNUIAvatar avatar;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactChange;

  private ShareFlowContactCardBinding(@NonNull LinearLayout rootView, @NonNull SNUIAvatar avatar, @NonNull TextView contactName, @NonNull TextView contactChange) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.contactName = contactName;
    this.contactChange = contactChange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareFlowContactCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareFlowContactCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the root is added to parent
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.share_flow_contact_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareFlowContactCardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run avatar, name, change; id keeps the one being tried, so the message after the
    // block names the first failure.
    missingId: {
      id = R.id.avatar;
      SNUIAvatar avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_change;
      TextView contactChange = ViewBindings.findChildViewById(rootView, id);
      if (contactChange == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ShareFlowContactCardBinding((LinearLayout) rootView, avatar, contactName, contactChange);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
