/*
 * Turns the scanner layout into typed view references. inflate builds the view tree and hands its
 * root to bind. bind looks up each child by id in a fixed order and either returns a binding
 * holding all six or throws, naming the first id it could not find. The fields are final and set
 * once in the private constructor, so a binding can only be obtained through inflate or bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for scanner.xml: the scanner hub's three choices (take a picture, send a file, drafts and sent), each a label with its icon in a group.
 */
public final class ScannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView takePictureButton;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references, so one
   * call shows or hides them all.
   */
  @NonNull
  public final Group pictureGroup;

  @NonNull
  public final TextView sendFileButton;

  @NonNull
  public final Group sendFileGroup;

  @NonNull
  public final TextView draftsButton;

  @NonNull
  public final Group draftsGroup;

  private ScannerBinding(@NonNull LinearLayout rootView, @NonNull TextView takePictureButton, @NonNull Group pictureGroup, @NonNull TextView sendFileButton, @NonNull Group sendFileGroup, @NonNull TextView draftsButton, @NonNull Group draftsGroup) {
    this.rootView = rootView;
    this.takePictureButton = takePictureButton;
    this.pictureGroup = pictureGroup;
    this.sendFileButton = sendFileButton;
    this.sendFileGroup = sendFileGroup;
    this.draftsButton = draftsButton;
    this.draftsGroup = draftsGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes produce no LayoutParams and the
    // caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets LayoutParams that fit it. Attaching is done by
    // hand below, so the returned view is always the layout's root and not the parent.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break out of this labeled block reports exactly
    // the view that failed. For example, without sendFileButton the message names it even if the
    // drafts views are also absent.
    missingId: {
      id = R.id.takePictureButton;
      TextView takePictureButton = ViewBindings.findChildViewById(rootView, id);
      if (takePictureButton == null) {
        break missingId;
      }

      id = R.id.pictureGroup;
      Group pictureGroup = ViewBindings.findChildViewById(rootView, id);
      if (pictureGroup == null) {
        break missingId;
      }

      id = R.id.sendFileButton;
      TextView sendFileButton = ViewBindings.findChildViewById(rootView, id);
      if (sendFileButton == null) {
        break missingId;
      }

      id = R.id.sendFileGroup;
      Group sendFileGroup = ViewBindings.findChildViewById(rootView, id);
      if (sendFileGroup == null) {
        break missingId;
      }

      id = R.id.draftsButton;
      TextView draftsButton = ViewBindings.findChildViewById(rootView, id);
      if (draftsButton == null) {
        break missingId;
      }

      id = R.id.draftsGroup;
      Group draftsGroup = ViewBindings.findChildViewById(rootView, id);
      if (draftsGroup == null) {
        break missingId;
      }

      return new ScannerBinding((LinearLayout) rootView, takePictureButton, pictureGroup, sendFileButton, sendFileGroup, draftsButton, draftsGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
