/*
 * Binds the appraisal feed screen, a LinearLayout root with the appraisal history RecyclerView and
 * a paging indicator. inflate builds fragment_activity_feed_appraisal and passes the root to bind.
 * bind looks up both children in order and throws with the first missing id's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.core.views.SNProgressBar;
import com.ralmetia.loans.client.AppResources.R;

public final class FragmentActivityFeedAppraisalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView appraisalsHistory;

  @NonNull
  public final SNProgressBar pagingIndicator;

  private FragmentActivityFeedAppraisalBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView appraisalsHistory, @NonNull SNProgressBar pagingIndicator) {
    this.rootView = rootView;
    this.appraisalsHistory = appraisalsHistory;
    this.pagingIndicator = pagingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivityFeedAppraisalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_activity_feed_appraisal, parent, false);
    // When attachToParent is true, parent must be non-null; bind then runs on a root that is
    // already a child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivityFeedAppraisalBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.appraisals_history;
      RecyclerView appraisalsHistory = ViewBindings.findChildViewById(rootView, id);
      if (appraisalsHistory == null) {
        break missingId;
      }

      // Checked after appraisals_history, so when both are missing only appraisals_history appears
      // in the message.
      id = R.id.paging_indicator;
      SNProgressBar pagingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagingIndicator == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a missing paging_indicator is
      // reported even if the root type is also wrong.
      return new FragmentActivityFeedAppraisalBinding((LinearLayout) rootView, appraisalsHistory,
          pagingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
