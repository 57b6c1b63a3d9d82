/*
 * Binds a folder header layout: title, subtitle and description text views under a
 * ConstraintLayout root. Both inflate forms create the tree and pass it to bind. bind fetches
 * description, subtitle and title in that order and builds the holder. The fields are final, so
 * each inflated view needs its own binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DashboardFolderHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView folderDescription;

  @NonNull
  public final TextView folderSubtitle;

  @NonNull
  public final TextView folderTitle;

  private DashboardFolderHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView folderDescription, @NonNull TextView folderSubtitle,
      @NonNull TextView folderTitle) {
    this.rootView = rootView;
    this.folderDescription = folderDescription;
    this.folderSubtitle = folderSubtitle;
    this.folderTitle = folderTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardFolderHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false), which gives an unattached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardFolderHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_folder_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardFolderHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the error names the first of
      // them: description before subtitle before title.
      id = R.id.folder_description;
      TextView folderDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (folderDescription == null) {
        break missingId;
      }

      id = R.id.folder_subtitle;
      TextView folderSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (folderSubtitle == null) {
        break missingId;
      }

      id = R.id.folder_title;
      TextView folderTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (folderTitle == null) {
        break missingId;
      }

      return new DashboardFolderHeaderBinding((ConstraintLayout) rootView, folderDescription,
          folderSubtitle, folderTitle);
    }
    // Only reached via break. The NullPointerException message is "Missing required view with ID:
    // " followed by the resource name, of the form package:id/folder_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
