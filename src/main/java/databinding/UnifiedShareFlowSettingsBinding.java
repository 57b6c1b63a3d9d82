/*
 * Holds three views of an inflated layout under a LinearLayout root: a custom checkbox, a plain
 * View and a text view. inflate hands the created root to bind, which finds each view by ID. A
 * binding is returned only when all three are present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.snui.widget.SNUICheckbox;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds unified_share_flow_settings.xml: the contacts permission and the share link.
 */
public final class UnifiedShareFlowSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SNUICheckbox permissionCheckbox;

  @NonNull
  public final View permissionsBadge;

  @NonNull
  public final TextView shareLinkText;

  /**
   * The arguments must arrive in field order; bind is the only caller.
   */
  private UnifiedShareFlowSettingsBinding(@NonNull LinearLayout rootView, @NonNull SNUICheckbox permissionCheckbox, @NonNull View permissionsBadge, @NonNull TextView shareLinkText) {
    this.rootView = rootView;
    this.permissionCheckbox = permissionCheckbox;
    this.permissionsBadge = permissionsBadge;
    this.shareLinkText = shareLinkText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnifiedShareFlowSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnifiedShareFlowSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens in the next step and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.unified_share_flow_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnifiedShareFlowSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A null lookup breaks out of the block with id set to the view that was not found, and
      // later views are skipped.
      id = R.id.permission_checkbox;
      SNUICheckbox permissionCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (permissionCheckbox == null) {
        break missingId;
      }

      id = R.id.permissions_badge;
      View permissionsBadge = ViewBindings.findChildViewById(rootView, id);
      if (permissionsBadge == null) {
        break missingId;
      }

      id = R.id.share_link_text;
      TextView shareLinkText = ViewBindings.findChildViewById(rootView, id);
      if (shareLinkText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new UnifiedShareFlowSettingsBinding((LinearLayout) rootView, permissionCheckbox, permissionsBadge, shareLinkText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException that carries the resource name, not the bare number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
