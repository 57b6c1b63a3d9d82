/*
 * Binds one appraisal event row, an already inflated LinearLayout, to typed fields; there is no
 * inflate method, so bind is the only entry point. bind looks up five children by id in a fixed
 * order and throws with the resource name of the first missing one.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.AppResources.R;

public final class AppraisalEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notReadBadge;

  @NonNull
  public final ImageView pdfIconView;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Field names differ from the view ids: title and subTitle come from appraisal_event_title and
   * appraisal_event_sub_title, and notReadBadge comes from appraisal_not_read_badge. The details
   * container is passed in but not stored.
   */
  private AppraisalEventBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout appraisalEventDetails,
      @NonNull TextView appraisalEventSubTitle, @NonNull TextView appraisalEventTitle,
      @NonNull TextView notReadBadge, @NonNull ImageView pdfIconView) {
    this.rootView = rootView;
    this.notReadBadge = notReadBadge;
    this.pdfIconView = pdfIconView;
    this.subTitle = appraisalEventSubTitle;
    this.title = appraisalEventTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppraisalEventBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      // The details container must exist for bind to succeed even though no field keeps it.
      // Because it is checked first, it is the id reported when several views are missing.
      id = R.id.appraisal_event_details;
      LinearLayout appraisalEventDetails = ViewBindings.findChildViewById(rootView, id);
      if (appraisalEventDetails == null) {
        break missingId;
      }

      id = R.id.appraisal_event_sub_title;
      TextView appraisalEventSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (appraisalEventSubTitle == null) {
        break missingId;
      }

      id = R.id.appraisal_event_title;
      TextView appraisalEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (appraisalEventTitle == null) {
        break missingId;
      }

      id = R.id.appraisal_not_read_badge;
      TextView notReadBadge = ViewBindings.findChildViewById(rootView, id);
      if (notReadBadge == null) {
        break missingId;
      }

      id = R.id.pdf_icon_view;
      ImageView pdfIconView = ViewBindings.findChildViewById(rootView, id);
      if (pdfIconView == null) {
        break missingId;
      }

      return new AppraisalEventBinding((LinearLayout) rootView, appraisalEventDetails,
          appraisalEventSubTitle, appraisalEventTitle, notReadBadge, pdfIconView);
    }
    // id still holds the failed lookup's id. For example, if only the icon is absent, it is
    // R.id.pdf_icon_view, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
