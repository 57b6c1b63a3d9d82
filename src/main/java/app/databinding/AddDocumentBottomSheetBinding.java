/*
 * Binds the bottom sheet that offers ways to add a document. Its LinearLayout root holds a dismiss
 * ImageButton and three ConstraintLayout Group helpers. bind looks up the dismiss button, then the
 * take-picture, select-file and select-photo groups, in that order. It builds the binding only if
 * all four exist, and otherwise throws a NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for add_document_bottom_sheet.xml: the ways to add a document (take a picture, choose a file, choose a photo), each an icon and label in a group, and the close button.
 */
public final class AddDocumentBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton dismissButton;

  /**
   * A Group is a ConstraintLayout helper, not a container: setting its visibility applies to each
   * view it references, so one call shows or hides an option's views together.
   */
  @NonNull
  public final Group takePictureGroup;

  @NonNull
  public final Group selectFileGroup;

  @NonNull
  public final Group selectPhotoGroup;

  private AddDocumentBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageButton dismissButton, @NonNull Group takePictureGroup, @NonNull Group selectFileGroup, @NonNull Group selectPhotoGroup) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.takePictureGroup = takePictureGroup;
    this.selectFileGroup = selectFileGroup;
    this.selectPhotoGroup = selectPhotoGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddDocumentBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddDocumentBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.add_document_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddDocumentBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dismissButton;
      ImageButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.takePictureGroup;
      // The cast target is androidx.constraintlayout.widget.Group. A view with this id but of
      // another class throws ClassCastException.
      Group takePictureGroup = ViewBindings.findChildViewById(rootView, id);
      if (takePictureGroup == null) {
        break missingId;
      }

      id = R.id.selectFileGroup;
      Group selectFileGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectFileGroup == null) {
        break missingId;
      }

      id = R.id.selectPhotoGroup;
      Group selectPhotoGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotoGroup == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new AddDocumentBottomSheetBinding((LinearLayout) rootView, dismissButton, takePictureGroup, selectFileGroup, selectPhotoGroup);
    }
    // id still holds the last id tried, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
