package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/**
 * The profile screen's toolbar (activity_profile.xml): the Toolbar and the shadow view drawn
 * under it, which start hidden. Root is the Toolbar.
 */
public final class ProfileToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarShadow;

  public ProfileToolbarBinding(@NonNull Toolbar toolbar, @NonNull View toolbarShadow) {
    this.rootView = toolbar;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }
}
