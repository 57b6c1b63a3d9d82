/*
 * Gives the doc-review screen typed access to its toolbar, page strip, filter and adjust controls,
 * zoom overlay and progress indicator, all held as final fields. Both inflate overloads end in
 * bind. bind looks up eighteen child ids in order, turns the included fab-menu view into its own
 * nested binding, and passes everything to the private constructor. Any missing view stops the
 * pass and raises a NullPointerException naming that id, so a binding either has every field set
 * or is never created. The nested menu binding is created once in bind and shared through
 * zoomedPageFabMenu.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ortiz.touchview.TouchImageView;
import com.ralmetia.loans.client.R;

/**
 * Binding for activity_doc_review.xml: the review toolbar (back, page count, next), the pages strip, the filter bar with its adjust controls, the zoomed page with its edit menu, and the progress spinner.
 */
public final class ActivityDocReviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView pageCountText;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final FrameLayout pagesContainer;

  @NonNull
  public final RecyclerView pagesRecyclerView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Spinner filterSpinner;

  @NonNull
  public final ImageButton addPageButton;

  @NonNull
  public final LinearLayout adjustLayout;

  @NonNull
  public final SeekBar filterSeekBar;

  @NonNull
  public final SwitchCompat cleanBordersSwitch;

  @NonNull
  public final LinearLayout zoomBar;

  @NonNull
  public final ImageButton closeZoomButton;

  @NonNull
  public final FrameLayout zoomedPageLayout;

  @NonNull
  public final FrameLayout zoomContainer;

  /**
   * Typed as the touchview library's TouchImageView rather than a plain ImageView, so callers get
   * the library's own type without casting.
   */
  @NonNull
  public final TouchImageView zoomedImage;

  /**
   * Not a view but a nested binding over the included fab-menu layout; the views inside the
   * include are reached through it.
   */
  @NonNull
  public final ZoomedPageFabMenuBinding zoomedPageFabMenu;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Called only from bind, once every lookup has returned a view.
   */
  private ActivityDocReviewBinding(@NonNull FrameLayout rootView, @NonNull ImageButton backButton, @NonNull TextView pageCountText, @NonNull Button nextButton, @NonNull FrameLayout pagesContainer, @NonNull RecyclerView pagesRecyclerView, @NonNull LinearLayout bottomBar, @NonNull Spinner filterSpinner, @NonNull ImageButton addPageButton, @NonNull LinearLayout adjustLayout, @NonNull SeekBar filterSeekBar, @NonNull SwitchCompat cleanBordersSwitch, @NonNull LinearLayout zoomBar, @NonNull ImageButton closeZoomButton, @NonNull FrameLayout zoomedPageLayout, @NonNull FrameLayout zoomContainer, @NonNull TouchImageView zoomedImage, @NonNull ZoomedPageFabMenuBinding zoomedPageFabMenu, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.pageCountText = pageCountText;
    this.nextButton = nextButton;
    this.pagesContainer = pagesContainer;
    this.pagesRecyclerView = pagesRecyclerView;
    this.bottomBar = bottomBar;
    this.filterSpinner = filterSpinner;
    this.addPageButton = addPageButton;
    this.adjustLayout = adjustLayout;
    this.filterSeekBar = filterSeekBar;
    this.cleanBordersSwitch = cleanBordersSwitch;
    this.zoomBar = zoomBar;
    this.closeZoomButton = closeZoomButton;
    this.zoomedPageLayout = zoomedPageLayout;
    this.zoomContainer = zoomContainer;
    this.zoomedImage = zoomedImage;
    this.zoomedPageFabMenu = zoomedPageFabMenu;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is neither attached nor given parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root rather than the parent;
    // the manual addView then attaches it when asked. Passing attachToParent true with a null
    // parent fails with NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_doc_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocReviewBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the error path after the block can name the missing view.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.pageCountText;
      TextView pageCountText = ViewBindings.findChildViewById(rootView, id);
      if (pageCountText == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.pagesContainer;
      FrameLayout pagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagesContainer == null) {
        break missingId;
      }

      id = R.id.pagesRecyclerView;
      RecyclerView pagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.filterSpinner;
      Spinner filterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (filterSpinner == null) {
        break missingId;
      }

      id = R.id.addPageButton;
      ImageButton addPageButton = ViewBindings.findChildViewById(rootView, id);
      if (addPageButton == null) {
        break missingId;
      }

      id = R.id.adjustLayout;
      LinearLayout adjustLayout = ViewBindings.findChildViewById(rootView, id);
      if (adjustLayout == null) {
        break missingId;
      }

      id = R.id.filterSeekBar;
      SeekBar filterSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (filterSeekBar == null) {
        break missingId;
      }

      id = R.id.cleanBordersSwitch;
      SwitchCompat cleanBordersSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cleanBordersSwitch == null) {
        break missingId;
      }

      id = R.id.zoomBar;
      LinearLayout zoomBar = ViewBindings.findChildViewById(rootView, id);
      if (zoomBar == null) {
        break missingId;
      }

      id = R.id.closeZoomButton;
      ImageButton closeZoomButton = ViewBindings.findChildViewById(rootView, id);
      if (closeZoomButton == null) {
        break missingId;
      }

      id = R.id.zoomedPageLayout;
      FrameLayout zoomedPageLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoomedPageLayout == null) {
        break missingId;
      }

      id = R.id.zoomContainer;
      FrameLayout zoomContainer = ViewBindings.findChildViewById(rootView, id);
      if (zoomContainer == null) {
        break missingId;
      }

      id = R.id.zoomedImage;
      // The zoomed image sits inside zoomContainer and zoomedPageLayout in the lookup order, but
      // each id is searched for independently from rootView, so the order only decides which miss
      // gets reported.
      TouchImageView zoomedImage = ViewBindings.findChildViewById(rootView, id);
      if (zoomedImage == null) {
        break missingId;
      }

      id = R.id.zoomedPageFabMenu;
      // The include is first found as a plain View; this null check reports the include's own id
      // before anything inside it is bound.
      View zoomedPageFabMenuView = ViewBindings.findChildViewById(rootView, id);
      if (zoomedPageFabMenuView == null) {
        break missingId;
      }
      // Runs before progressBar is looked up, so the nested binding is built even when that later
      // lookup fails and the whole pass is abandoned.
      ZoomedPageFabMenuBinding zoomedPageFabMenu = ZoomedPageFabMenuBinding.bind(zoomedPageFabMenuView);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // All eighteen lookups succeeded. The cast requires a FrameLayout root.
      return new ActivityDocReviewBinding((FrameLayout) rootView, backButton, pageCountText, nextButton, pagesContainer, pagesRecyclerView, bottomBar, filterSpinner, addPageButton, adjustLayout, filterSeekBar, cleanBordersSwitch, zoomBar, closeZoomButton, zoomedPageLayout, zoomContainer, zoomedImage, zoomedPageFabMenu, progressBar);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message. For example, a missing cleanBordersSwitch gives a name ending in
    // id/cleanBordersSwitch, and views later in the order are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
