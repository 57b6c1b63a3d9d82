/*
 * Binds the splash layout, whose root is a FrameLayout, to 12 typed fields: four ThemedSplashView
 * instances, a logo, three texts, a ProgressBar, a button container and two buttons. inflate
 * creates the layout and hands its root to bind. bind resolves the 12 ids one after another and
 * builds the binding only when every lookup returned a view of the declared type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.auth.views.ThemedSplashView;
import com.ralmetia.loans.client.R;

/**
 * Binding for the launcher's splash (simple_nexus_main): four shapes, the logo, version, spinner, login buttons, privacy link and watermark.
 */
public final class SimpleNexusMainBinding implements ViewBinding {
  /**
   * The root is typed as FrameLayout, so getRoot returns it with that type and the cast in bind
   * requires it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The four shapes are separate fields of the same type, each tied to its own id. Nothing here
   * orders or groups them, so code that treats them as a set must name all four.
   */
  @NonNull
  public final ThemedSplashView shape1;

  @NonNull
  public final ThemedSplashView shape2;

  @NonNull
  public final ThemedSplashView shape3;

  @NonNull
  public final ThemedSplashView shape4;

  @NonNull
  public final ImageView splashLogo;

  @NonNull
  public final TextView versionText;

  /**
   * The spinner is only located; its visibility and progress stay as the layout sets them until
   * callers change them.
   */
  @NonNull
  public final ProgressBar progress;

  /**
   * Looked up on its own, like primaryBtn and secondaryBtn, which are also found from the root, so
   * the binding does not check that the buttons sit inside this container.
   */
  @NonNull
  public final LinearLayout loginButtons;

  @NonNull
  public final Button primaryBtn;

  @NonNull
  public final Button secondaryBtn;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView watermark;

  /**
   * Private, so instances come only from bind after all 12 non-null checks passed; the parameter
   * order matches the field order.
   */
  private SimpleNexusMainBinding(@NonNull FrameLayout rootView, @NonNull ThemedSplashView shape1, @NonNull ThemedSplashView shape2, @NonNull ThemedSplashView shape3, @NonNull ThemedSplashView shape4, @NonNull ImageView splashLogo, @NonNull TextView versionText, @NonNull ProgressBar progress, @NonNull LinearLayout loginButtons, @NonNull Button primaryBtn, @NonNull Button secondaryBtn, @NonNull TextView privacyPolicy, @NonNull TextView watermark) {
    this.rootView = rootView;
    this.shape1 = shape1;
    this.shape2 = shape2;
    this.shape3 = shape3;
    this.shape4 = shape4;
    this.splashLogo = splashLogo;
    this.versionText = versionText;
    this.progress = progress;
    this.loginButtons = loginButtons;
    this.primaryBtn = primaryBtn;
    this.secondaryBtn = secondaryBtn;
    this.privacyPolicy = privacyPolicy;
    this.watermark = watermark;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleNexusMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleNexusMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the splash root rather than parent; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.simple_nexus_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleNexusMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Shapes are looked up from shape1 to shape4, so if shape2 and shape4 are both missing, the
      // error names shape2 and shape4 is never searched for.
      id = R.id.shape1;
      ThemedSplashView shape1 = ViewBindings.findChildViewById(rootView, id);
      if (shape1 == null) {
        break missingId;
      }
      id = R.id.shape2;
      ThemedSplashView shape2 = ViewBindings.findChildViewById(rootView, id);
      if (shape2 == null) {
        break missingId;
      }
      id = R.id.shape3;
      ThemedSplashView shape3 = ViewBindings.findChildViewById(rootView, id);
      if (shape3 == null) {
        break missingId;
      }
      id = R.id.shape4;
      ThemedSplashView shape4 = ViewBindings.findChildViewById(rootView, id);
      if (shape4 == null) {
        break missingId;
      }
      id = R.id.splash_logo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }
      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      id = R.id.login_buttons;
      LinearLayout loginButtons = ViewBindings.findChildViewById(rootView, id);
      if (loginButtons == null) {
        break missingId;
      }
      id = R.id.primary_btn;
      // A view with this id that is not a Button throws ClassCastException at this assignment
      // instead of the missing-view exception.
      Button primaryBtn = ViewBindings.findChildViewById(rootView, id);
      if (primaryBtn == null) {
        break missingId;
      }
      id = R.id.secondary_btn;
      Button secondaryBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryBtn == null) {
        break missingId;
      }
      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }
      id = R.id.watermark;
      TextView watermark = ViewBindings.findChildViewById(rootView, id);
      if (watermark == null) {
        break missingId;
      }
      // A root of any type other than FrameLayout throws ClassCastException here, even though all
      // 12 lookups succeeded.
      return new SimpleNexusMainBinding((FrameLayout) rootView, shape1, shape2, shape3, shape4, splashLogo, versionText, progress, loginButtons, primaryBtn, secondaryBtn, privacyPolicy, watermark);
    }
    // Every break leaves id set to the lookup that failed. For example, a missing watermark is
    // reported only after the 11 earlier views were found, with the message ending in the
    // watermark id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
