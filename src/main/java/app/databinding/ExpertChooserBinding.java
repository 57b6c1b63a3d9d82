/*
 * Collects the views of the expert_chooser layout under one LinearLayout root, including two
 * included sub-layouts that are wrapped in their own bindings. Either inflate overload builds the
 * tree and ends in bind. bind looks up each child in a fixed order and stops at the first one
 * missing, so a binding exists only when all eight children were found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for the expert (loan officer) chooser (expert_chooser): header, search, error and empty states, the list and the footer buttons.
 */
public final class ExpertChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the included header layout, built by TitleBinding.bind from the view found under
   * R.id.header.
   */
  @NonNull
  public final TitleBinding header;

  @NonNull
  public final EditText inputSearch;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView expertList;

  /**
   * Wraps the included footer layout, whose buttons are reached as footer.primaryButton and
   * footer.secondaryButton.
   */
  @NonNull
  public final ExpertChooserFooterBinding footer;

  private ExpertChooserBinding(@NonNull LinearLayout rootView, @NonNull TitleBinding header, @NonNull EditText inputSearch, @NonNull Button searchButton, @NonNull LinearLayout errorView, @NonNull Button retryButton, @NonNull TextView emptyView, @NonNull RecyclerView expertList, @NonNull ExpertChooserFooterBinding footer) {
    this.rootView = rootView;
    this.header = header;
    this.inputSearch = inputSearch;
    this.searchButton = searchButton;
    this.errorView = errorView;
    this.retryButton = retryButton;
    this.emptyView = emptyView;
    this.expertList = expertList;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpertChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpertChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are resolved. attachToRoot stays
    // false, and attaching is done by the explicit addView below, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.expert_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpertChooserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      // findChildViewById searches below rootView and returns null when no view has the ID; each
      // null drives one of the breaks below.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      TitleBinding header = TitleBinding.bind(headerView);
      id = R.id.input_search;
      EditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }
      id = R.id.search_button;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }
      id = R.id.error_view;
      LinearLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }
      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      id = R.id.expert_list;
      RecyclerView expertList = ViewBindings.findChildViewById(rootView, id);
      if (expertList == null) {
        break missingId;
      }
      id = R.id.footer;
      View footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }
      ExpertChooserFooterBinding footer = ExpertChooserFooterBinding.bind(footerView);
      return new ExpertChooserBinding((LinearLayout) rootView, header, inputSearch, searchButton, errorView, retryButton, emptyView, expertList, footer);
    }
    // getResourceName turns the saved ID into its package:type/entry name, so the message names
    // the first missing view. For example, a layout lacking retry_button reports that ID even if
    // later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
