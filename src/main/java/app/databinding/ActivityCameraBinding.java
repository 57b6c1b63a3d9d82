/*
 * Gives the camera screen typed access to its views. inflate() builds the layout with no parent
 * and passes it to bind(), which looks up eight required children in a fixed order and throws on
 * the first one absent. The constructor just stores the references, and getRoot() returns the
 * outer FrameLayout for setContentView or similar use.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmetia.loans.client.R;

/**
 * Binding of the camera screen: the frame the preview goes in, the four corner marks of the scan
 * guide and the back, capture and flash buttons.
 */
public final class ActivityCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cameraContainer;

  @NonNull
  public final ImageView scanGuideTopLeft;

  @NonNull
  public final ImageView scanGuideTopRight;

  @NonNull
  public final ImageView scanGuideBottomLeft;

  @NonNull
  public final ImageView scanGuideBottomRight;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton captureButton;

  @NonNull
  public final ImageButton flashButton;

  private ActivityCameraBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout cameraContainer,
      @NonNull ImageView scanGuideTopLeft, @NonNull ImageView scanGuideTopRight,
      @NonNull ImageView scanGuideBottomLeft, @NonNull ImageView scanGuideBottomRight,
      @NonNull ImageButton backButton, @NonNull ImageButton captureButton, @NonNull ImageButton flashButton) {
    this.rootView = rootView;
    this.cameraContainer = cameraContainer;
    this.scanGuideTopLeft = scanGuideTopLeft;
    this.scanGuideTopRight = scanGuideTopRight;
    this.scanGuideBottomLeft = scanGuideBottomLeft;
    this.scanGuideBottomRight = scanGuideBottomRight;
    this.backButton = backButton;
    this.captureButton = captureButton;
    this.flashButton = flashButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no overload taking a parent, so the view is always created detached and the root's
    // XML layout params are not resolved against a container.
    return bind(inflater.inflate(R.layout.activity_camera, null, false));
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it holds the id of the missing view. The
    // lookups go container, then the four guide corners, then the back, capture and flash buttons.
    missingId: {
      id = R.id.camera_container;
      FrameLayout cameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.scan_guide_top_left;
      ImageView scanGuideTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (scanGuideTopLeft == null) {
        break missingId;
      }

      id = R.id.scan_guide_top_right;
      ImageView scanGuideTopRight = ViewBindings.findChildViewById(rootView, id);
      if (scanGuideTopRight == null) {
        break missingId;
      }

      id = R.id.scan_guide_bottom_left;
      ImageView scanGuideBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (scanGuideBottomLeft == null) {
        break missingId;
      }

      id = R.id.scan_guide_bottom_right;
      ImageView scanGuideBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (scanGuideBottomRight == null) {
        break missingId;
      }

      // The button ids carry a camera_ prefix that the field names drop, so match layout changes
      // by the id, not the field name.
      id = R.id.camera_back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.camera_capture_button;
      ImageButton captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.camera_flash_button;
      ImageButton flashButton = ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast requires the layout root to be a
      // FrameLayout, or a ClassCastException follows.
      return new ActivityCameraBinding((FrameLayout) rootView, cameraContainer, scanGuideTopLeft,
          scanGuideTopRight, scanGuideBottomLeft, scanGuideBottomRight, backButton, captureButton, flashButton);
    }
    // getResourceName gives the full package:id/name string, so the message identifies, for
    // example, scan_guide_top_left when that corner is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
