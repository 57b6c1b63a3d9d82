/*
 * Gathers the seven child views of fragment_form under its LinearLayout root. Both inflate
 * overloads end in bind, which looks the children up in declaration order and throws on the first
 * one missing. The binding keeps only these references and no other state.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds fragment_form.xml: the paged form, its progress, the review page and the navigation buttons.
 */
public final class FragmentFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A ViewPager, so its pages come from an adapter set on it by the caller; the binding sets none.
   */
  @NonNull
  public final ViewPager pager;

  /**
   * reviewContainer and reviewFooter are separate required lookups, so both must exist in the
   * layout even when the review area is not shown.
   */
  @NonNull
  public final LinearLayout reviewContainer;

  @NonNull
  public final LinearLayout reviewFooter;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button doneButton;

  private FragmentFormBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar, @NonNull ViewPager pager, @NonNull LinearLayout reviewContainer, @NonNull LinearLayout reviewFooter, @NonNull Button backButton, @NonNull Button nextButton, @NonNull Button doneButton) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.pager = pager;
    this.reviewContainer = reviewContainer;
    this.reviewFooter = reviewFooter;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the view is not added twice. The addView below does the
    // attaching and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so after a break id names exactly the view
    // that was missing. For example, it holds review_footer if the first three views were found
    // and that one was not.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.review_container;
      LinearLayout reviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewContainer == null) {
        break missingId;
      }

      id = R.id.review_footer;
      LinearLayout reviewFooter = ViewBindings.findChildViewById(rootView, id);
      if (reviewFooter == null) {
        break missingId;
      }

      id = R.id.back_button;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.done_button;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      return new FragmentFormBinding((LinearLayout) rootView, progressBar, pager, reviewContainer, reviewFooter, backButton, nextButton, doneButton);
    }
    // The exception carries the full resource name of that ID rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
