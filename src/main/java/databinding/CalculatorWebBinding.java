/*
 * Gives typed access to the calculator_web tree, whose root is a DrawerLayout stored as both
 * rootView and drawerLayout. bind first casts the root, then finds seven children in order:
 * toolbar, progressBar, loanAppProgressView, swipeContainer, webViewContainer, loadingIndicator
 * and bottomNav. The toolbar and bottom nav are wrapped in their own bindings. inflate builds the
 * tree from the calculator_web layout and forwards it to bind. A missing child ends binding with
 * an exception that names it, so a returned binding never has null fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.databinding.BottomNavBinding;
import app.databinding.CalcToolbarBinding;
import com.ralmetia.loans.client.R;

/**
 * Binding for calculator_web.xml: the drawer, toolbar, load progress, the web view's container in a pull-to-refresh, the loading spinner and the bottom bar.
 */
public final class CalculatorWebBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView, taken from the cast at the start of bind.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CalcToolbarBinding toolbar;

  /**
   * One of two ProgressBar fields. This one comes from R.id.progressBar and loadingIndicator from
   * R.id.loadingIndicator; keep the two ids distinct in the layout.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout loanAppProgressView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final FrameLayout webViewContainer;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final BottomNavBinding bottomNav;

  private CalculatorWebBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull CalcToolbarBinding toolbar, @NonNull ProgressBar progressBar, @NonNull FrameLayout loanAppProgressView, @NonNull SwipeRefreshLayout swipeContainer, @NonNull FrameLayout webViewContainer, @NonNull ProgressBar loadingIndicator, @NonNull BottomNavBinding bottomNav) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.toolbar = toolbar;
    this.progressBar = progressBar;
    this.loanAppProgressView = loanAppProgressView;
    this.swipeContainer = swipeContainer;
    this.webViewContainer = webViewContainer;
    this.loadingIndicator = loadingIndicator;
    this.bottomNav = bottomNav;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalculatorWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalculatorWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. When attachToParent is true the view is added
    // afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.calculator_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalculatorWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The drawer is the root itself.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The root was cast just above, before any lookup. A root that is not a DrawerLayout
      // therefore throws ClassCastException first, even when every child is present.
      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // CalcToolbarBinding.bind is only called once the toolbar view has been found, so a missing
      // toolbar id is reported by this class.
      CalcToolbarBinding toolbar = CalcToolbarBinding.bind(toolbarView);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.loanAppProgressView;
      FrameLayout loanAppProgressView = ViewBindings.findChildViewById(rootView, id);
      if (loanAppProgressView == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      // swipeContainer and webViewContainer are looked up separately from the root, not through
      // each other. Each needs its own id somewhere in the tree.
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.webViewContainer;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      View bottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }
      // Like the toolbar, the bottom nav is held as a nested binding. It is created only after
      // bottomNav is found.
      BottomNavBinding bottomNav = BottomNavBinding.bind(bottomNavView);

      // The root is cast a second time here. Both casts yield the same object, so rootView and
      // drawerLayout are identical.
      return new CalculatorWebBinding((DrawerLayout) rootView, drawerLayout, toolbar, progressBar, loanAppProgressView, swipeContainer, webViewContainer, loadingIndicator, bottomNav);
    }
    // id still holds the value set before the failed lookup, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
