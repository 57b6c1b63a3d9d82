/*
 * Binds a search bar row, an already inflated LinearLayout with a search icon, a clear icon and an
 * editable text field; there is no inflate method. bind requires all three children in order and
 * throws with the first missing id's resource name before casting the root.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.AppResources.R;

public final class SearchBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton clearIcon;

  @NonNull
  public final EditText searchTextView;

  /**
   * searchIcon is required by bind but not kept, so only the clear icon and the text field are
   * reachable as fields.
   */
  private SearchBarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton searchIcon,
      @NonNull ImageButton clearIcon, @NonNull EditText searchTextView) {
    this.rootView = rootView;
    this.clearIcon = clearIcon;
    this.searchTextView = searchTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.search_icon;
      ImageButton searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // Field names drop the sn_ prefix of their ids: clearIcon is sn_clear_icon, and
      // searchTextView is sn_search_text_view.
      id = R.id.sn_clear_icon;
      ImageButton clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.sn_search_text_view;
      EditText searchTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchTextView == null) {
        break missingId;
      }

      return new SearchBarBinding((LinearLayout) rootView, searchIcon, clearIcon, searchTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
