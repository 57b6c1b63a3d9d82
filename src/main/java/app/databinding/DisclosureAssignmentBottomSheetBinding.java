/*
 * Holds the eleven views of the disclosure assignment bottom sheet: four texts (title, subtitle,
 * description, due date) and seven action buttons (accept, view, print, scan, upload, contact,
 * additional). inflate builds the sheet's view tree and bind resolves every child by id before the
 * holder exists, so an instance is only created once all eleven are found. Callers set text and
 * click listeners through the public fields; the class keeps nothing beyond these references and
 * the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binds disclosure_assignment_bottom_sheet (the disclosure assignment sheet): the assignment's title, subtitle, description and due date, and a button per action.
 */
public final class DisclosureAssignmentBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView dueDateText;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final Button viewButton;

  @NonNull
  public final Button printButton;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final Button uploadButton;

  @NonNull
  public final Button contactButton;

  @NonNull
  public final Button additionalButton;

  /**
   * Argument order must match the order used in bind's final call; swapping two Button parameters
   * would still compile but bind each field to the other button.
   */
  private DisclosureAssignmentBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView descriptionText, @NonNull TextView dueDateText, @NonNull Button acceptButton, @NonNull Button viewButton, @NonNull Button printButton, @NonNull Button scanButton, @NonNull Button uploadButton, @NonNull Button contactButton, @NonNull Button additionalButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.descriptionText = descriptionText;
    this.dueDateText = dueDateText;
    this.acceptButton = acceptButton;
    this.viewButton = viewButton;
    this.printButton = printButton;
    this.scanButton = scanButton;
    this.uploadButton = uploadButton;
    this.contactButton = contactButton;
    this.additionalButton = additionalButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisclosureAssignmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the sheet's root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisclosureAssignmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when non-null, only informs layout params here; attaching happens in the next step,
    // only on request, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.disclosure_assignment_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisclosureAssignmentBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // The eleven lookups run in a fixed order; the first null breaks out with id left at that
    // view, so with several views absent only the earliest is reported, e.g. due_date_text ahead
    // of any button.
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.due_date_text;
      TextView dueDateText = ViewBindings.findChildViewById(rootView, id);
      if (dueDateText == null) {
        break missingId;
      }

      // Buttons are looked up after the four texts, in the same order they are passed to the
      // constructor.
      id = R.id.accept_button;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.view_button;
      Button viewButton = ViewBindings.findChildViewById(rootView, id);
      if (viewButton == null) {
        break missingId;
      }

      id = R.id.print_button;
      Button printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      id = R.id.scan_button;
      Button scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.upload_button;
      Button uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.contact_button;
      Button contactButton = ViewBindings.findChildViewById(rootView, id);
      if (contactButton == null) {
        break missingId;
      }

      id = R.id.additional_button;
      Button additionalButton = ViewBindings.findChildViewById(rootView, id);
      if (additionalButton == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the root cast requires a LinearLayout.
      return new DisclosureAssignmentBottomSheetBinding((LinearLayout) rootView, titleText, subtitleText, descriptionText, dueDateText, acceptButton, viewButton, printButton, scanButton, uploadButton, contactButton, additionalButton);
    }
    // getResourceName turns the int id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
