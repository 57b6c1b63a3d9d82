/*
 * Holds the avatar view and name text of one inflated row, for callers that fill them in. inflate
 * builds the layout, optionally adds it to a parent, and then delegates to bind. bind looks up
 * both required views by id, avatar first, and throws a NullPointerException that names the first
 * one it could not find.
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
 * Binds item_servicer_selected.xml: a loan officer row of the share flow's selector.
 */
public final class ItemServicerSelectedBinding implements ViewBinding {
  /**
   * bind casts the inflated root to LinearLayout, so a layout with any other root class fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SNUIAvatar avatar;

  @NonNull
  public final TextView contactName;

  private ItemServicerSelectedBinding(@NonNull LinearLayout rootView, @NonNull SNUIAvatar avatar, @NonNull TextView contactName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.contactName = contactName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServicerSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServicerSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here; the row joins parent in the addView step below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_servicer_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServicerSelectedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
      // The generic return type of findChildViewById performs the cast, so a view of another class
      // under this id fails here with ClassCastException.
      SNUIAvatar avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      return new ItemServicerSelectedBinding((LinearLayout) rootView, avatar, contactName);
    }
    // id still holds the last id tried. For example, a missing contact_name gives a message ending
    // in "id/contact_name", while a missing avatar stops the lookups before contact_name is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
