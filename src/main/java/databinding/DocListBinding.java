/*
 * Binds doc_list: a LinearLayout root holding an included toolbar, wrapped in
 * ScannerToolbarBinding, and a RecyclerView. bind first finds the view with id toolbar and binds
 * it, then finds docList. As a result, a failure inside the toolbar binding surfaces before the
 * list is checked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.loans.client.R;

/**
 * Binding for doc_list.xml: toolbar and the list of scanned documents.
 */
public final class DocListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the view found under R.id.toolbar; its own children are reached through this binding.
   */
  @NonNull
  public final ScannerToolbarBinding toolbar;

  /**
   * No adapter or layout manager is set here; bind only finds the view.
   */
  @NonNull
  public final RecyclerView docList;

  private DocListBinding(@NonNull LinearLayout rootView, @NonNull ScannerToolbarBinding toolbar, @NonNull RecyclerView docList) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.docList = docList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Built without attaching; attachToParent true then adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.doc_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Any exception ScannerToolbarBinding.bind throws propagates unchanged, ahead of the docList
      // check.
      ScannerToolbarBinding toolbar = ScannerToolbarBinding.bind(toolbarView);

      id = R.id.docList;
      RecyclerView docList = ViewBindings.findChildViewById(rootView, id);
      if (docList == null) {
        break missingId;
      }

      return new DocListBinding((LinearLayout) rootView, toolbar, docList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
