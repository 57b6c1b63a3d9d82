/*
 * Binds the loan details screen: a nested toolbar binding, a loading skeleton and scroll view, two
 * watermark views, and the loan content. The content covers the summary, restricted-access panel,
 * progress card, task counts, documents, contacts and letters. inflate builds the tree and passes
 * it to bind, which resolves thirty children by id in field order and binds the toolbar as soon as
 * it is found. The binding is constructed only after every lookup has succeeded. Any absent id
 * stops binding with a NullPointerException naming that id, so every id listed here must exist in
 * the layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.ralmetia.loans.client.R;
import com.ralmetia.snui.widget.SNUIAvatar;
import com.ralmetia.snui.widget.SNUIIconButton;

/**
 * Binding for loan_details_v2.xml: toolbar, loading skeleton, and the loan's summary, restricted-access panel, progress steps, task counts, documents, contacts and letters.
 */
public final class LoanDetailsV2Binding implements ViewBinding {
  /**
   * Returned by getRoot(); the cast in bind requires the layout's root to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a DetailsToolbarBinding built from the toolbarLayout child, not the raw view.
   */
  @NonNull
  public final DetailsToolbarBinding toolbarLayout;

  @NonNull
  public final SkeletonLayout skeleton;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Typed as plain View, so the layout may use any view class for watermark and
   * restrictedWatermark.
   */
  @NonNull
  public final View watermark;

  @NonNull
  public final View restrictedWatermark;

  @NonNull
  public final LinearLayout loanContent;

  @NonNull
  public final SNUIAvatar loanForAvatar;

  @NonNull
  public final TextView loanForName;

  @NonNull
  public final TextView loanCreatedOn;

  @NonNull
  public final LinearLayout restrictedAccessLayout;

  @NonNull
  public final SNUIIconButton requestAccessButton;

  /**
   * The progress section and the views inside it are separate fields. findChildViewById searches
   * each direct child's whole subtree, so nesting does not hide them.
   */
  @NonNull
  public final LinearLayout progressSection;

  @NonNull
  public final LinearLayout progressCard;

  @NonNull
  public final TextView progressRatio;

  @NonNull
  public final LinearLayout progressSteps;

  /**
   * tasksCard, tasksRatio and tasksArrow are looked up independently. Lookups ignore visibility,
   * so each must exist in the layout whatever its visibility.
   */
  @NonNull
  public final LinearLayout tasksCard;

  @NonNull
  public final TextView tasksRatio;

  @NonNull
  public final ImageView tasksArrow;

  @NonNull
  public final ImageView outstandingTasksIcon;

  @NonNull
  public final TextView outstandingTasksCount;

  @NonNull
  public final TextView outstandingTasksLabel;

  @NonNull
  public final ImageView completedTasksIcon;

  @NonNull
  public final TextView completedTasksCount;

  @NonNull
  public final TextView completedTasksLabel;

  @NonNull
  public final LinearLayout documentsSection;

  @NonNull
  public final TextView viewDocumentsButton;

  @NonNull
  public final RecyclerView contactsRecyclerView;

  /**
   * lettersSection, lettersRecyclerView and viewAllLettersButton are resolved last. A layout
   * lacking only the button passes every earlier lookup and fails on the final one.
   */
  @NonNull
  public final LinearLayout lettersSection;

  @NonNull
  public final RecyclerView lettersRecyclerView;

  @NonNull
  public final TextView viewAllLettersButton;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so each final field
   * is non-null.
   */
  private LoanDetailsV2Binding(@NonNull LinearLayout rootView, @NonNull DetailsToolbarBinding toolbarLayout, @NonNull SkeletonLayout skeleton, @NonNull NestedScrollView scrollView, @NonNull View watermark, @NonNull View restrictedWatermark, @NonNull LinearLayout loanContent, @NonNull SNUIAvatar loanForAvatar, @NonNull TextView loanForName, @NonNull TextView loanCreatedOn, @NonNull LinearLayout restrictedAccessLayout, @NonNull SNUIIconButton requestAccessButton, @NonNull LinearLayout progressSection, @NonNull LinearLayout progressCard, @NonNull TextView progressRatio, @NonNull LinearLayout progressSteps, @NonNull LinearLayout tasksCard, @NonNull TextView tasksRatio, @NonNull ImageView tasksArrow, @NonNull ImageView outstandingTasksIcon, @NonNull TextView outstandingTasksCount, @NonNull TextView outstandingTasksLabel, @NonNull ImageView completedTasksIcon, @NonNull TextView completedTasksCount, @NonNull TextView completedTasksLabel, @NonNull LinearLayout documentsSection, @NonNull TextView viewDocumentsButton, @NonNull RecyclerView contactsRecyclerView, @NonNull LinearLayout lettersSection, @NonNull RecyclerView lettersRecyclerView, @NonNull TextView viewAllLettersButton) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.skeleton = skeleton;
    this.scrollView = scrollView;
    this.watermark = watermark;
    this.restrictedWatermark = restrictedWatermark;
    this.loanContent = loanContent;
    this.loanForAvatar = loanForAvatar;
    this.loanForName = loanForName;
    this.loanCreatedOn = loanCreatedOn;
    this.restrictedAccessLayout = restrictedAccessLayout;
    this.requestAccessButton = requestAccessButton;
    this.progressSection = progressSection;
    this.progressCard = progressCard;
    this.progressRatio = progressRatio;
    this.progressSteps = progressSteps;
    this.tasksCard = tasksCard;
    this.tasksRatio = tasksRatio;
    this.tasksArrow = tasksArrow;
    this.outstandingTasksIcon = outstandingTasksIcon;
    this.outstandingTasksCount = outstandingTasksCount;
    this.outstandingTasksLabel = outstandingTasksLabel;
    this.completedTasksIcon = completedTasksIcon;
    this.completedTasksCount = completedTasksCount;
    this.completedTasksLabel = completedTasksLabel;
    this.documentsSection = documentsSection;
    this.viewDocumentsButton = viewDocumentsButton;
    this.contactsRecyclerView = contactsRecyclerView;
    this.lettersSection = lettersSection;
    this.lettersRecyclerView = lettersRecyclerView;
    this.viewAllLettersButton = viewAllLettersButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanDetailsV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent, the root's layout params from the layout file are
    // ignored and the caller must attach getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoanDetailsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params. Attaching happens in addView, so
    // bind always receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.loan_details_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanDetailsV2Binding bind(@NonNull View rootView) {
    int id;
    // The labeled block replaces a chain of nested ifs: each null lookup breaks out with id still
    // holding the failed lookup, so the throw below reports it. For a layout lacking loanContent,
    // skeleton through restrictedWatermark resolve, id is R.id.loanContent at the break, and the
    // message ends with that id's resource name.
    missingId: {
      id = R.id.toolbarLayout;
      View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutView == null) {
        break missingId;
      }
      // Bound right after the lookup, so anything DetailsToolbarBinding.bind throws happens before
      // skeleton or any later view is looked up.
      DetailsToolbarBinding toolbarLayout = DetailsToolbarBinding.bind(toolbarLayoutView);

      id = R.id.skeleton;
      // The generic lookup result is cast to SkeletonLayout on assignment. A view of another class
      // under this id throws ClassCastException here rather than returning null.
      SkeletonLayout skeleton = ViewBindings.findChildViewById(rootView, id);
      if (skeleton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.watermark;
      // Accepted as any View, so only a missing id can fail here, never the view's class.
      View watermark = ViewBindings.findChildViewById(rootView, id);
      if (watermark == null) {
        break missingId;
      }

      id = R.id.restrictedWatermark;
      View restrictedWatermark = ViewBindings.findChildViewById(rootView, id);
      if (restrictedWatermark == null) {
        break missingId;
      }

      id = R.id.loanContent;
      LinearLayout loanContent = ViewBindings.findChildViewById(rootView, id);
      if (loanContent == null) {
        break missingId;
      }

      id = R.id.loanForAvatar;
      // The same cast applies to SNUIAvatar: a plain view under loanForAvatar fails here, not when
      // the avatar is first used.
      SNUIAvatar loanForAvatar = ViewBindings.findChildViewById(rootView, id);
      if (loanForAvatar == null) {
        break missingId;
      }

      id = R.id.loanForName;
      TextView loanForName = ViewBindings.findChildViewById(rootView, id);
      if (loanForName == null) {
        break missingId;
      }

      id = R.id.loanCreatedOn;
      TextView loanCreatedOn = ViewBindings.findChildViewById(rootView, id);
      if (loanCreatedOn == null) {
        break missingId;
      }

      id = R.id.restrictedAccessLayout;
      // The restricted-access panel and its request button are both required, so a layout variant
      // without them cannot be bound by this class.
      LinearLayout restrictedAccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (restrictedAccessLayout == null) {
        break missingId;
      }

      id = R.id.requestAccessButton;
      SNUIIconButton requestAccessButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAccessButton == null) {
        break missingId;
      }

      id = R.id.progressSection;
      LinearLayout progressSection = ViewBindings.findChildViewById(rootView, id);
      if (progressSection == null) {
        break missingId;
      }

      id = R.id.progressCard;
      LinearLayout progressCard = ViewBindings.findChildViewById(rootView, id);
      if (progressCard == null) {
        break missingId;
      }

      id = R.id.progressRatio;
      // progressRatio is searched from the root, not from progressCard, so it is found wherever it
      // sits below the root.
      TextView progressRatio = ViewBindings.findChildViewById(rootView, id);
      if (progressRatio == null) {
        break missingId;
      }

      id = R.id.progressSteps;
      LinearLayout progressSteps = ViewBindings.findChildViewById(rootView, id);
      if (progressSteps == null) {
        break missingId;
      }

      id = R.id.tasksCard;
      LinearLayout tasksCard = ViewBindings.findChildViewById(rootView, id);
      if (tasksCard == null) {
        break missingId;
      }

      id = R.id.tasksRatio;
      TextView tasksRatio = ViewBindings.findChildViewById(rootView, id);
      if (tasksRatio == null) {
        break missingId;
      }

      id = R.id.tasksArrow;
      ImageView tasksArrow = ViewBindings.findChildViewById(rootView, id);
      if (tasksArrow == null) {
        break missingId;
      }

      id = R.id.outstandingTasksIcon;
      ImageView outstandingTasksIcon = ViewBindings.findChildViewById(rootView, id);
      if (outstandingTasksIcon == null) {
        break missingId;
      }

      id = R.id.outstandingTasksCount;
      // Counts and labels are TextViews; this binding does not set their text.
      TextView outstandingTasksCount = ViewBindings.findChildViewById(rootView, id);
      if (outstandingTasksCount == null) {
        break missingId;
      }

      id = R.id.outstandingTasksLabel;
      TextView outstandingTasksLabel = ViewBindings.findChildViewById(rootView, id);
      if (outstandingTasksLabel == null) {
        break missingId;
      }

      id = R.id.completedTasksIcon;
      ImageView completedTasksIcon = ViewBindings.findChildViewById(rootView, id);
      if (completedTasksIcon == null) {
        break missingId;
      }

      id = R.id.completedTasksCount;
      TextView completedTasksCount = ViewBindings.findChildViewById(rootView, id);
      if (completedTasksCount == null) {
        break missingId;
      }

      id = R.id.completedTasksLabel;
      TextView completedTasksLabel = ViewBindings.findChildViewById(rootView, id);
      if (completedTasksLabel == null) {
        break missingId;
      }

      id = R.id.documentsSection;
      LinearLayout documentsSection = ViewBindings.findChildViewById(rootView, id);
      if (documentsSection == null) {
        break missingId;
      }

      id = R.id.viewDocumentsButton;
      TextView viewDocumentsButton = ViewBindings.findChildViewById(rootView, id);
      if (viewDocumentsButton == null) {
        break missingId;
      }

      id = R.id.contactsRecyclerView;
      // RecyclerViews are only located here; this binding sets no adapter or layout manager.
      RecyclerView contactsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contactsRecyclerView == null) {
        break missingId;
      }

      id = R.id.lettersSection;
      LinearLayout lettersSection = ViewBindings.findChildViewById(rootView, id);
      if (lettersSection == null) {
        break missingId;
      }

      id = R.id.lettersRecyclerView;
      RecyclerView lettersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (lettersRecyclerView == null) {
        break missingId;
      }

      id = R.id.viewAllLettersButton;
      TextView viewAllLettersButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAllLettersButton == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several neighbouring
      // parameters share a type, such as the TextViews, so a swap would still type-check and bind
      // the wrong view.
      return new LoanDetailsV2Binding((LinearLayout) rootView, toolbarLayout, skeleton, scrollView, watermark, restrictedWatermark, loanContent, loanForAvatar, loanForName, loanCreatedOn, restrictedAccessLayout, requestAccessButton, progressSection, progressCard, progressRatio, progressSteps, tasksCard, tasksRatio, tasksArrow, outstandingTasksIcon, outstandingTasksCount, outstandingTasksLabel, completedTasksIcon, completedTasksCount, completedTasksLabel, documentsSection, viewDocumentsButton, contactsRecyclerView, lettersSection, lettersRecyclerView, viewAllLettersButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, so callers cannot tell it apart from
    // other null failures by type alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
