/*
 * Wraps an inflated suggestion_item layout and gives callers its one text view without a lookup by
 * ID. Both inflate overloads end in bind, which checks that the view exists and that the root is a
 * LinearLayout. A binding is never built with a missing view, because the private constructor is
 * reached only from bind.
 */
package databinding;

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
 * Binding for suggestion_item.xml: one suggested document name.
 */
public final class SuggestionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView docRequestTextView;

  private SuggestionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView docRequestTextView) {
    this.rootView = rootView;
    this.docRequestTextView = docRequestTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attaching is done by the
    // next step, and with attachToParent set the parent must not be null.
    View root = inflater.inflate(R.layout.suggestion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of the labeled block with id still holding its ID, so the
    // exception below names that resource.
    missingId: {
      id = R.id.docRequestTextView;
      TextView docRequestTextView = ViewBindings.findChildViewById(rootView, id);
      if (docRequestTextView == null) {
        break missingId;
      }

      return new SuggestionItemBinding((LinearLayout) rootView, docRequestTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
