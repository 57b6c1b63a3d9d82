/*
 * Binds an agent selection screen: a ConstraintLayout root with an included search bar and a
 * RecyclerView of partners. bind finds the search bar include, wraps it with
 * SearchBarBinding.bind, then finds the list. inflate builds the tree from its layout and feeds it
 * to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UnifiedShareFlowAgentSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding for the included search bar. Its inner widgets are reached through its own
   * fields.
   */
  @NonNull
  public final SearchBarBinding sharePartnerSearch;

  @NonNull
  public final RecyclerView partnersList;

  private UnifiedShareFlowAgentSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull SearchBarBinding sharePartnerSearch, @NonNull RecyclerView partnersList) {
    this.rootView = rootView;
    this.sharePartnerSearch = sharePartnerSearch;
    this.partnersList = partnersList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnifiedShareFlowAgentSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.unified_share_flow_agent_selection_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnifiedShareFlowAgentSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.share_flow_partner_search;
      View sharePartnerSearch = ViewBindings.findChildViewById(rootView, id);
      if (sharePartnerSearch == null) {
        break missingId;
      }
      // Runs before the partners list is looked up, so any exception from SearchBarBinding.bind
      // ends bind before the list is checked.
      SearchBarBinding binding_sharePartnerSearch = SearchBarBinding.bind(sharePartnerSearch);

      id = R.id.share_flow_partners_list;
      RecyclerView partnersList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (partnersList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new UnifiedShareFlowAgentSelectionBinding((ConstraintLayout) rootView,
          binding_sharePartnerSearch, partnersList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
