/*
 * Inflates or wraps the crop layout and finds its five child views by id, keeping them with the
 * FrameLayout root. Both inflate methods end in bind, the only caller of the private constructor,
 * so every instance holds all five views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;
import com.ralmetia.scanner.views.CropImageView;
import com.ralmetia.scanner.views.MagnifierView;

/**
 * Binding for activity_crop.xml: the page with its crop handles, the magnifier, and the retake, crop and tips buttons.
 */
public final class ActivityCropBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final MagnifierView magnifierView;

  @NonNull
  public final Button retakeButton;

  @NonNull
  public final Button cropButton;

  @NonNull
  public final Button tipsButton;

  private ActivityCropBinding(@NonNull FrameLayout rootView, @NonNull CropImageView cropImageView, @NonNull MagnifierView magnifierView, @NonNull Button retakeButton, @NonNull Button cropButton, @NonNull Button tipsButton) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.magnifierView = magnifierView;
    this.retakeButton = retakeButton;
    this.cropButton = cropButton;
    this.tipsButton = tipsButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater creates no layout params for the root.
   */
  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; when attachToParent is true the root is added
    // here, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it runs, so when a view is missing the break leaves id naming
    // that view for the exception below; the first missing view ends the search.
    missingId: {
      id = R.id.cropImageView;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.magnifierView;
      MagnifierView magnifierView = ViewBindings.findChildViewById(rootView, id);
      if (magnifierView == null) {
        break missingId;
      }

      id = R.id.retakeButton;
      Button retakeButton = ViewBindings.findChildViewById(rootView, id);
      if (retakeButton == null) {
        break missingId;
      }

      id = R.id.cropButton;
      Button cropButton = ViewBindings.findChildViewById(rootView, id);
      if (cropButton == null) {
        break missingId;
      }

      id = R.id.tipsButton;
      Button tipsButton = ViewBindings.findChildViewById(rootView, id);
      if (tipsButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityCropBinding((FrameLayout) rootView, cropImageView, magnifierView, retakeButton, cropButton, tipsButton);
    }
    // getResourceName turns the numeric id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
