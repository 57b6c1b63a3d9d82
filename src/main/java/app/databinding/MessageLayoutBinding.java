/*
 * Binds du_message_layout: a LinearLayout root with three required children (an ImageView and two
 * TextViews) plus an optional LinearLayout. bind looks up the required three in order and throws
 * on the first one missing. It then looks up the optional one without checking it, so content may
 * be null while the other fields are always set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds du_message_layout.xml: its root and the views below, looked up by id.
 */
public final class MessageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the inflated layout has no view with id content; callers must check it before use.
   */
  @Nullable
  public final LinearLayout content;

  @NonNull
  public final ImageView messageBadge;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView text;

  private MessageLayoutBinding(@NonNull LinearLayout rootView, @Nullable LinearLayout content, @NonNull ImageView messageBadge, @NonNull TextView count, @NonNull TextView text) {
    this.rootView = rootView;
    this.content = content;
    this.messageBadge = messageBadge;
    this.count = count;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent carries no nullness annotation here; it is dereferenced only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.du_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.message_badge;
      ImageView messageBadge = ViewBindings.findChildViewById(rootView, id);
      if (messageBadge == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Looked up with R.id.content passed directly rather than through id, and never tested, so a
      // missing content view neither breaks out nor changes which id an exception would name.
      LinearLayout content = ViewBindings.findChildViewById(rootView, R.id.content);

      return new MessageLayoutBinding((LinearLayout) rootView, content, messageBadge, count, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
