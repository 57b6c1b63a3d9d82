/*
 * Binds radio_group, whose only view is its LinearLayout root; bind does no child lookups and just
 * wraps the root after a null check.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralmetia.loans.client.AppResources.R;

/**
 * Binding for the radio_group layout: a vertical LinearLayout that SNUIRadioGroup fills with its
 * option cards. It has no child views of its own.
 */
public final class RadioGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private RadioGroupBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the document's other bindings, parent only sets the LayoutParams, and attaching goes
    // through addView.
    View root = inflater.inflate(R.layout.radio_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioGroupBinding bind(@NonNull View rootView) {
    // Apart from the cast, this is the only failure: a null root throws NullPointerException with
    // the message rootView instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a LinearLayout throws ClassCastException here.
    return new RadioGroupBinding((LinearLayout) rootView);
  }
}
