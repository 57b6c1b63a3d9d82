/*
 * Binds a list card item whose whole layout is a single Button, so bind does no child lookup and
 * simply casts the root. inflate creates it from the layout resource and optionally attaches it to
 * the parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;

public final class ListCardItemBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button button;

  private ListCardItemBinding(@NonNull Button rootView, @NonNull Button button) {
    this.rootView = rootView;
    this.button = button;
  }

  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ListCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListCardItemBinding bind(@NonNull View rootView) {
    // @NonNull is not checked at runtime, so this explicit test gives a NullPointerException with
    // the message rootView instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Button button = (Button) rootView;

    // rootView and button end up as the same Button object.
    return new ListCardItemBinding((Button) rootView, button);
  }
}
