/*
 * Binds the four children of glossary.xml under a LinearLayout root; two of them are included
 * layouts wrapped in their own bindings. inflate builds the tree, and bind resolves toolbar,
 * swipeContainer, glossary and bottomNav in that order, throwing at the first absent one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for glossary.xml: toolbar, the terms list inside a pull-to-refresh, and the bottom bar.
 */
public final class GlossaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included toolbar; its views are reached through it.
   */
  @NonNull
  public final LearnToolbarBinding toolbar;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * A ListView, so its rows come from an adapter the caller sets; this binding sets none.
   */
  @NonNull
  public final ListView glossary;

  @NonNull
  public final BottomNavBinding bottomNav;

  private GlossaryBinding(@NonNull LinearLayout rootView, @NonNull LearnToolbarBinding toolbar, @NonNull SwipeRefreshLayout swipeContainer, @NonNull ListView glossary, @NonNull BottomNavBinding bottomNav) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.swipeContainer = swipeContainer;
    this.glossary = glossary;
    this.bottomNav = bottomNav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlossaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters. Attaching is left to the addView below, which
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.glossary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlossaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      // The include's root is found as a plain View and wrapped by LearnToolbarBinding.bind before
      // the next lookup.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      LearnToolbarBinding toolbar = LearnToolbarBinding.bind(toolbarView);

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.glossary;
      ListView glossary = ViewBindings.findChildViewById(rootView, id);
      if (glossary == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      // bottomNav is looked up last, so when it and an earlier view are both absent the error
      // names the earlier one.
      View bottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }
      BottomNavBinding bottomNav = BottomNavBinding.bind(bottomNavView);

      // Casting to LinearLayout assumes the layout's root type; any other root fails here with
      // ClassCastException.
      return new GlossaryBinding((LinearLayout) rootView, toolbar, swipeContainer, glossary, bottomNav);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
