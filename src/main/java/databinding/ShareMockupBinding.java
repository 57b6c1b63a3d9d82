/*
 * Wraps the share preview layout's root LinearLayout and four views: an ImageView and three
 * LinearLayout containers. The containers are only located here; bind adds no children to them, so
 * the preview content is whatever callers put in after binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binds share_mockup.xml: the phone screen of a share preview; ShareActivity fills the photo, the profile cards, the quick links and the get-started card.
 */
public final class ShareMockupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView profileImage;

  /**
   * Three of the four fields share the LinearLayout type. If two of their ids were swapped in the
   * layout, bind would still succeed and fill the wrong fields.
   */
  @NonNull
  public final LinearLayout profileContainer;

  @NonNull
  public final LinearLayout quickLinksContainer;

  @NonNull
  public final LinearLayout homeGetStarted;

  private ShareMockupBinding(@NonNull LinearLayout rootView, @NonNull ImageView profileImage, @NonNull LinearLayout profileContainer, @NonNull LinearLayout quickLinksContainer, @NonNull LinearLayout homeGetStarted) {
    this.rootView = rootView;
    this.profileImage = profileImage;
    this.profileContainer = profileContainer;
    this.quickLinksContainer = quickLinksContainer;
    this.homeGetStarted = homeGetStarted;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareMockupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareMockupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the preview root for bind's cast; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.share_mockup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareMockupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is checked first and the containers follow in field order. The first absent id
      // ends the search, so later ones are not checked.
      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_container;
      LinearLayout profileContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileContainer == null) {
        break missingId;
      }

      id = R.id.quick_links_container;
      LinearLayout quickLinksContainer = ViewBindings.findChildViewById(rootView, id);
      if (quickLinksContainer == null) {
        break missingId;
      }

      id = R.id.home_get_started;
      LinearLayout homeGetStarted = ViewBindings.findChildViewById(rootView, id);
      if (homeGetStarted == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root throws ClassCastException here.
      return new ShareMockupBinding((LinearLayout) rootView, profileImage, profileContainer, quickLinksContainer, homeGetStarted);
    }
    // id names the lookup that failed. For example, a missing home_get_started is reported only
    // after the other three views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
