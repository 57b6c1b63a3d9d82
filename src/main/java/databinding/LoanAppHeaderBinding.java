/*
 * Binds the header of the newer loan application screen, holding its container and exit button.
 * bind finds container, then exitButton, among the root's descendants and throws naming the first
 * one that is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for loan_app_header.xml: the header of the newer loan application screen, with its exit button.
 */
public final class LoanAppHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout inside the root, found by id; it is distinct from rootView, which
   * findChildViewById cannot return.
   */
  @NonNull
  public final LinearLayout container;

  /**
   * Shares the exitButton id with LoanAppToolbarBinding, but each lookup is scoped to the root
   * passed to bind, so the shared id resolves within each layout separately.
   */
  @NonNull
  public final ImageButton exitButton;

  private LoanAppHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull ImageButton exitButton) {
    this.rootView = rootView;
    this.container = container;
    this.exitButton = exitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoanAppHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoanAppHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false at inflate time and addView runs only when asked, which keeps the parent's
    // layout params without attaching the view twice.
    View root = inflater.inflate(R.layout.loan_app_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoanAppHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.exitButton;
      ImageButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      // Any root other than a LinearLayout throws ClassCastException.
      return new LoanAppHeaderBinding((LinearLayout) rootView, container, exitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
