/*
 * Wraps one inflated loan card and keeps its ten inner views in final fields, so callers reach
 * them without repeated id lookups. Both inflate overloads build the view tree and hand its root
 * to bind. bind finds each required view by id in a fixed order, then either builds the binding or
 * throws an exception that names the first id it could not find. An instance holds only these
 * references, and none of them changes after construction.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralmetia.loans.client.AppResources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for loan_line_v2: one loan card of the partner loan list (borrowers, status, document ratio, created date).
 */
public final class ItemLoanBinding implements ViewBinding {
  /**
   * The inflated layout's top view. bind casts it to FrameLayout, so a layout whose root is
   * another class fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView createdOnText;

  @NonNull
  public final LinearLayout documentsSection;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final TextView loanForText;

  /**
   * The card is found through the same child lookup as the other views, so it sits below the
   * FrameLayout root rather than being the root itself.
   */
  @NonNull
  public final CardView loanListItemCardview;

  @NonNull
  public final TextView ratioText;

  @NonNull
  public final LinearLayout secondaryStatusSection;

  @NonNull
  public final View sectionDivider;

  @NonNull
  public final TextView statusText;

  /**
   * Private, so instances come only from bind, after every argument has been checked non-null.
   */
  private ItemLoanBinding(@NonNull FrameLayout rootView, @NonNull TextView createdOnText, @NonNull LinearLayout documentsSection, @NonNull LinearLayout footer, @NonNull View footerDivider, @NonNull TextView loanForText, @NonNull CardView loanListItemCardview, @NonNull TextView ratioText, @NonNull LinearLayout secondaryStatusSection, @NonNull View sectionDivider, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.createdOnText = createdOnText;
    this.documentsSection = documentsSection;
    this.footer = footer;
    this.footerDivider = footerDivider;
    this.loanForText = loanForText;
    this.loanListItemCardview = loanListItemCardview;
    this.ratioText = ratioText;
    this.secondaryStatusSection = secondaryStatusSection;
    this.sectionDivider = sectionDivider;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root's layout
    // attributes, so the root gets them only once some caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLoanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params that suit
    // parent, while attaching is left to the explicit addView below, which runs only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.loan_line_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoanBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so when a break leaves the block it still
    // names the view that was missing.
    int id;
    // Each lookup breaks out of this labelled block on null, so reaching its end means all ten
    // views were found.
    missingId: {
      id = R.id.created_on_text;
      // The explicit cast throws ClassCastException if the view under this id is not a TextView;
      // the same holds for each typed lookup below.
      TextView createdOnText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (createdOnText == null) {
        break missingId;
      }

      id = R.id.documents_section;
      LinearLayout documentsSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (documentsSection == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.footer_divider;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = R.id.loan_for_text;
      TextView loanForText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loanForText == null) {
        break missingId;
      }

      id = R.id.loan_list_item_cardview;
      CardView loanListItemCardview = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (loanListItemCardview == null) {
        break missingId;
      }

      id = R.id.ratio_text;
      TextView ratioText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ratioText == null) {
        break missingId;
      }

      id = R.id.secondary_status_section;
      LinearLayout secondaryStatusSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondaryStatusSection == null) {
        break missingId;
      }

      id = R.id.section_divider;
      View sectionDivider = ViewBindings.findChildViewById(rootView, id);
      if (sectionDivider == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. Several neighbours share a
      // type, so swapping two of them would still compile.
      return new ItemLoanBinding((FrameLayout) rootView, createdOnText, documentsSection, footer, footerDivider, loanForText, loanListItemCardview, ratioText, secondaryStatusSection, sectionDivider, statusText);
    }
    // Example: if footer_divider is absent, id still holds R.id.footer_divider, getResourceName
    // gives its full "package:id/footer_divider" name, and the message ends with it. The five
    // lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
