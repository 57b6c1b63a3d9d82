/*
 * Binds education.xml, a screen with a toolbar, a profile name, a LinearLayout of learning entries
 * and a bottom navigation bar. The toolbar and bottom bar have their own bindings: bind finds each
 * by id and passes it to LearnToolbarBinding.bind or BottomNavBinding.bind, storing the nested
 * binding so callers reach their views through toolbar and bottomNav. Any missing id stops bind
 * with an exception naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for education.xml: toolbar, the user's name, the list of learning links and the bottom bar.
 */
public final class EducationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LearnToolbarBinding toolbar;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final LinearLayout educationButtonList;

  @NonNull
  public final BottomNavBinding bottomNav;

  private EducationBinding(@NonNull LinearLayout rootView, @NonNull LearnToolbarBinding toolbar, @NonNull TextView profileName, @NonNull LinearLayout educationButtonList, @NonNull BottomNavBinding bottomNav) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.profileName = profileName;
    this.educationButtonList = educationButtonList;
    this.bottomNav = bottomNav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EducationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EducationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.education, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EducationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      // Found as a plain View, because the nested binding, not this class, resolves its children.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Runs before the later lookups, so anything it throws surfaces before profileName or the
      // list is checked.
      LearnToolbarBinding toolbar = LearnToolbarBinding.bind(toolbarView);

      id = R.id.profileName;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      // Only the container is bound; its children are not looked up here.
      id = R.id.educationButtonList;
      LinearLayout educationButtonList = ViewBindings.findChildViewById(rootView, id);
      if (educationButtonList == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      // Found by the bottomNav id, then handed to its own binding below.
      View bottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }
      BottomNavBinding bottomNav = BottomNavBinding.bind(bottomNavView);

      // Requires the root to be a LinearLayout.
      return new EducationBinding((LinearLayout) rootView, toolbar, profileName, educationButtonList, bottomNav);
    }
    // Reached on any break and names the id that had no view, e.g. bottomNav if everything before
    // it was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
