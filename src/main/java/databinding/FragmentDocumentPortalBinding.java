/*
 * Binds fragment_document_portal: a LinearLayout root with a SwipeRefreshLayout and a LinearLayout
 * kept under the id valvo_rio_list. bind resolves the two ids in that order and returns once both
 * exist. Otherwise it throws a NullPointerException with the name of the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binds fragment_document_portal: a portal folder's pull-to-refresh list.
 */
public final class FragmentDocumentPortalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * Typed as a LinearLayout rather than a RecyclerView; the binding adds no children to it.
   */
  @NonNull
  public final LinearLayout valvoRioList;

  private FragmentDocumentPortalBinding(@NonNull LinearLayout rootView, @NonNull SwipeRefreshLayout swipeContainer, @NonNull LinearLayout valvoRioList) {
    this.rootView = rootView;
    this.swipeContainer = swipeContainer;
    this.valvoRioList = valvoRioList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentPortalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentPortalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the view is only sized against parent; with true it is added
    // below, so parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_document_portal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentPortalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.valvo_rio_list;
      // Typed lookup: a view of another type under valvo_rio_list fails with ClassCastException
      // here, which the null check does not catch.
      LinearLayout valvoRioList = ViewBindings.findChildViewById(rootView, id);
      if (valvoRioList == null) {
        break missingId;
      }

      return new FragmentDocumentPortalBinding((LinearLayout) rootView, swipeContainer, valvoRioList);
    }
    // Reached only through a break, with id set to the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
