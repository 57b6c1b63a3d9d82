/*
 * Wraps the loan_list layout: a FrameLayout root holding a ProgressBar, a RecyclerView and a
 * SwipeRefreshLayout, all three required. Inflation and binding follow one path, inflate then
 * bind. bind either returns a complete instance or throws, naming the first child it could not
 * find. The caller drives the loading indicator, the list and the refresh widget through the
 * public fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for loan_list: the pull-to-refresh list of loans or loan apps and its loading indicator.
 */
public final class LoanListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final RecyclerView loanList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private LoanListBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar loadingIndicator,
      @NonNull RecyclerView loanList, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.loanList = loanList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only shapes the LayoutParams; attaching, when asked
    // for, happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.loan_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run loading_indicator, loan_list, then swipe_refresh; the first one not found is
      // the id reported in the exception.
      id = R.id.loading_indicator;
      ProgressBar loadingIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.loan_list;
      RecyclerView loanList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (loanList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout whose root is another type fails here with
      // ClassCastException.
      return new LoanListBinding((FrameLayout) rootView, loadingIndicator, loanList, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
