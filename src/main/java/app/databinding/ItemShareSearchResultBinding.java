/*
 * Keeps the avatar and two text views of one inflated suggestion row, so an adapter or form can
 * fill them without searching the tree. inflate creates the layout and can add it to a parent,
 * then passes the root to bind. bind resolves the three required views in order and either returns
 * a binding that holds them or throws, naming the first absent id.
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
 * Binds item_share_search_result.xml: a contact suggestion under a share form field.
 */
public final class ItemShareSearchResultBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that class; getRoot returns this same
   * reference on every call.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SNUIAvatar searchItemAvatar;

  @NonNull
  public final TextView searchItemPrimary;

  @NonNull
  public final TextView searchItemSecondary;

  private ItemShareSearchResultBinding(@NonNull LinearLayout rootView, @NonNull SNUIAvatar searchItemAvatar, @NonNull TextView searchItemPrimary, @NonNull TextView searchItemSecondary) {
    this.rootView = rootView;
    this.searchItemAvatar = searchItemAvatar;
    this.searchItemPrimary = searchItemPrimary;
    this.searchItemSecondary = searchItemSecondary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false yields layout params fitted to parent without
    // attaching; addView below does the attaching on request.
    View root = inflater.inflate(R.layout.item_share_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareSearchResultBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run avatar, primary, secondary. The first null ends the block, so later views are
    // never searched.
    missingId: {
      id = R.id.search_item_avatar;
      // The generic findChildViewById infers SNUIAvatar from the assignment, so a different view
      // class under this id throws ClassCastException.
      SNUIAvatar searchItemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (searchItemAvatar == null) {
        break missingId;
      }

      id = R.id.search_item_primary;
      TextView searchItemPrimary = ViewBindings.findChildViewById(rootView, id);
      if (searchItemPrimary == null) {
        break missingId;
      }

      id = R.id.search_item_secondary;
      TextView searchItemSecondary = ViewBindings.findChildViewById(rootView, id);
      if (searchItemSecondary == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null views.
      return new ItemShareSearchResultBinding((LinearLayout) rootView, searchItemAvatar, searchItemPrimary, searchItemSecondary);
    }
    // Example: with search_item_primary absent, id holds R.id.search_item_primary, and the message
    // ends "id/search_item_primary"; search_item_secondary is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
