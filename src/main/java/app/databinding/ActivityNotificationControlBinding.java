/*
 * Binds the notification settings screen: a LinearLayout root with a title, a progress indicator
 * and a LinearLayout that serves as the settings list. bind looks up title, progress and
 * settings_list in that order. The first one not found stops binding with a NullPointerException
 * giving its resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for the notification settings screen (activity_notification_control): title, progress and the list of settings.
 */
public final class ActivityNotificationControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ProgressBar progress;

  /**
   * A LinearLayout has no adapter, so any entries shown in it must be its own child views.
   */
  @NonNull
  public final LinearLayout settingsList;

  private ActivityNotificationControlBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull ProgressBar progress, @NonNull LinearLayout settingsList) {
    this.rootView = rootView;
    this.title = title;
    this.progress = progress;
    this.settingsList = settingsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params. Attaching is done by hand below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_notification_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationControlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these three lookups decides which id the error names when several are
      // missing; only the first is reported.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      id = R.id.settings_list;
      LinearLayout settingsList = ViewBindings.findChildViewById(rootView, id);
      if (settingsList == null) {
        break missingId;
      }
      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityNotificationControlBinding((LinearLayout) rootView, title, progress, settingsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
