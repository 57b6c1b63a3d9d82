/*
 * Binds picker_card: a LinearLayout root with five required children, a plain View and four
 * TextViews. inflate hands the new root to bind, which looks the children up by id in declaration
 * order. It either constructs the binding or throws, naming the first absent id. Because colorBar
 * is typed only as View, any view class in the layout satisfies that lookup.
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
import com.ralmetia.loans.client.R;

/**
 * Binding for a borrower context card (picker_card): colour bar, title, subtitle, detail and count badge.
 */
public final class PickerCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as View, so the layout may use any view class for color_bar; only View methods are
   * available without a cast.
   */
  @NonNull
  public final View colorBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView countBadge;

  private PickerCardBinding(@NonNull LinearLayout rootView, @NonNull View colorBar, @NonNull TextView title, @NonNull TextView subtitle, @NonNull TextView detail, @NonNull TextView countBadge) {
    this.rootView = rootView;
    this.colorBar = colorBar;
    this.title = title;
    this.subtitle = subtitle;
    this.detail = detail;
    this.countBadge = countBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.picker_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run color_bar, title, subtitle, detail, then count_badge; a missing detail is
      // reported only if the first three were found.
      id = R.id.color_bar;
      View colorBar = ViewBindings.findChildViewById(rootView, id);
      if (colorBar == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }
      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }
      id = R.id.count_badge;
      TextView countBadge = ViewBindings.findChildViewById(rootView, id);
      if (countBadge == null) {
        break missingId;
      }
      // All five references are non-null here; the root cast requires a LinearLayout root.
      return new PickerCardBinding((LinearLayout) rootView, colorBar, title, subtitle, detail, countBadge);
    }
    // Resolves the numeric id to its resource name, so the message shows an id name rather than an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
