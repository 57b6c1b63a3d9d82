/*
 * Binds a CardView-rooted assessment card: a findings image, a container, a caution row, and two
 * pairs of TextViews, assessment and label, marked first and last. The layout and all ids come
 * from the AppResources R class rather than the app's own R, so they must be defined there. bind
 * resolves the seven children in declared order and fails on the first absent id with a
 * NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds du_assessment_view.xml: its root and the views below, looked up by id.
 */
public final class AssessmentViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView findingsGraphic;

  /**
   * Both container and caution are LinearLayouts, so they are told apart only by their ids.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView assessmentFirst;

  @NonNull
  public final TextView labelFirst;

  @NonNull
  public final LinearLayout caution;

  @NonNull
  public final TextView assessmentLast;

  @NonNull
  public final TextView labelLast;

  private AssessmentViewBinding(@NonNull CardView rootView, @NonNull ImageView findingsGraphic, @NonNull LinearLayout container, @NonNull TextView assessmentFirst, @NonNull TextView labelFirst, @NonNull LinearLayout caution, @NonNull TextView assessmentLast, @NonNull TextView labelLast) {
    this.rootView = rootView;
    this.findingsGraphic = findingsGraphic;
    this.container = container;
    this.assessmentFirst = assessmentFirst;
    this.labelFirst = labelFirst;
    this.caution = caution;
    this.assessmentLast = assessmentLast;
    this.labelLast = labelLast;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AssessmentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssessmentViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The one-argument overload passes null here. With null, the root gets no parent-derived
    // layout params, and attachToParent must then be false.
    View root = inflater.inflate(R.layout.du_assessment_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssessmentViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids resolve through the imported AppResources R, the same class that supplied the
      // layout above.
      id = R.id.findings_graphic;
      ImageView findingsGraphic = ViewBindings.findChildViewById(rootView, id);
      if (findingsGraphic == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.assessment_first;
      TextView assessmentFirst = ViewBindings.findChildViewById(rootView, id);
      if (assessmentFirst == null) {
        break missingId;
      }

      id = R.id.label_first;
      TextView labelFirst = ViewBindings.findChildViewById(rootView, id);
      if (labelFirst == null) {
        break missingId;
      }

      id = R.id.caution;
      LinearLayout caution = ViewBindings.findChildViewById(rootView, id);
      if (caution == null) {
        break missingId;
      }

      id = R.id.assessment_last;
      TextView assessmentLast = ViewBindings.findChildViewById(rootView, id);
      if (assessmentLast == null) {
        break missingId;
      }

      id = R.id.label_last;
      TextView labelLast = ViewBindings.findChildViewById(rootView, id);
      if (labelLast == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException.
      return new AssessmentViewBinding((CardView) rootView, findingsGraphic, container, assessmentFirst, labelFirst, caution, assessmentLast, labelLast);
    }
    // getResourceName uses the root's Resources, so the name shown is the one registered for the
    // AppResources id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
