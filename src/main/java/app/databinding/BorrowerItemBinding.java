/*
 * Binds one borrower row: a LinearLayout root with an AvatarView, name, role and status texts and
 * a check icon. The layout and ids come from the AppResources R class. bind resolves the five
 * children in order and throws a NullPointerException naming the first one missing. Otherwise it
 * returns a binding whose fields stay fixed to that row's views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.creditV2.views.AvatarView;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds borrower_item.xml: its root and the views below, looked up by id.
 */
public final class BorrowerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A custom view type. A view with id avatar_view but of another class fails the cast with
   * ClassCastException.
   */
  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView roleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageView checkIcon;

  private BorrowerItemBinding(@NonNull LinearLayout rootView, @NonNull AvatarView avatarView, @NonNull TextView nameText, @NonNull TextView roleText, @NonNull TextView statusText, @NonNull ImageView checkIcon) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.nameText = nameText;
    this.roleText = roleText;
    this.statusText = statusText;
    this.checkIcon = checkIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BorrowerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BorrowerItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing the list's parent with attachToParent false gives the row that parent's layout
    // params without adding it, which containers that add rows themselves need.
    View root = inflater.inflate(R.layout.borrower_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorrowerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar_view;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.role_text;
      TextView roleText = ViewBindings.findChildViewById(rootView, id);
      if (roleText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout.
      return new BorrowerItemBinding((LinearLayout) rootView, avatarView, nameText, roleText, statusText, checkIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
