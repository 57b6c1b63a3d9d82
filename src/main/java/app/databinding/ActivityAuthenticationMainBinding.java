/*
 * Ties the sign-in layout to typed fields. inflate() creates the view tree from the layout
 * resource, bind() finds each required child by id and fails if any is absent, and the constructor
 * only stores the references. getRoot() returns the top ScrollView, which a caller passes to
 * setContentView or adds to a parent. The binding holds no state besides these view references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for the sign-in flow screen (activity_authentication_main): the step's image, title, subtitle, fields, buttons, links and progress.
 */
public final class ActivityAuthenticationMainBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot(), so the ViewBinding contract returns the typed
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView authImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final LinearLayout linkContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView loadingText;

  private ActivityAuthenticationMainBinding(@NonNull ScrollView rootView, @NonNull ImageView authImage, @NonNull TextView title, @NonNull TextView subtitle, @NonNull LinearLayout inputContainer, @NonNull Button primaryButton, @NonNull Button secondaryButton, @NonNull LinearLayout linkContainer, @NonNull ProgressBar progress, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.authImage = authImage;
    this.title = title;
    this.subtitle = subtitle;
    this.inputContainer = inputContainer;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.linkContainer = linkContainer;
    this.progress = progress;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthenticationMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes in the XML have no container to be resolved
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthenticationMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested, so the parent only
    // supplies layout params and the view is added by hand below.
    View root = inflater.inflate(R.layout.activity_authentication_main, parent, false);
    if (attachToParent) {
      // Attaching needs a parent, so callers passing true must supply one.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthenticationMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labeled block leaves id
    // naming the first view not found. Lookups run in a fixed order and stop at the first miss.
    missingId: {
      id = R.id.auth_image;
      ImageView authImage = ViewBindings.findChildViewById(rootView, id);
      if (authImage == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }
      id = R.id.input_container;
      LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }
      id = R.id.primary_button;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }
      id = R.id.secondary_button;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }
      id = R.id.link_container;
      LinearLayout linkContainer = ViewBindings.findChildViewById(rootView, id);
      if (linkContainer == null) {
        break missingId;
      }
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }
      // Reached only after all nine views are found, and the cast assumes the layout's root is a
      // ScrollView.
      return new ActivityAuthenticationMainBinding((ScrollView) rootView, authImage, title, subtitle, inputContainer, primaryButton, secondaryButton, linkContainer, progress, loadingText);
    }
    // Turns the failed id into its resource name so the exception names the view. For example, a
    // missing progress bar gives a name ending in id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
