/*
 * Binds profile_links: a LinearLayout root holding five required children, namely a plain header
 * View, two TextView titles and two ListCard lists. inflate creates the root and passes it to
 * bind, which walks the ids in order. bind returns a fully populated binding or throws on the
 * first missing id. Titles and lists come in pairs, social then web, and each is stored in its own
 * public field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralmetia.contacts.views.ListCard;
import com.ralmetia.loans.client.AppResources.R;

/**
 * Binds profile_links.xml: its root and the views below, looked up by id.
 */
public final class ProfileLinksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as View, so any view class may sit at profile_links_header.
   */
  @NonNull
  public final View linksHeader;

  @NonNull
  public final TextView socialLinksTitle;

  @NonNull
  public final ListCard socialLinksList;

  @NonNull
  public final TextView webLinksTitle;

  @NonNull
  public final ListCard webLinksList;

  private ProfileLinksBinding(@NonNull LinearLayout rootView, @NonNull View linksHeader, @NonNull TextView socialLinksTitle, @NonNull ListCard socialLinksList, @NonNull TextView webLinksTitle, @NonNull ListCard webLinksList) {
    this.rootView = rootView;
    this.linksHeader = linksHeader;
    this.socialLinksTitle = socialLinksTitle;
    this.socialLinksList = socialLinksList;
    this.webLinksTitle = webLinksTitle;
    this.webLinksList = webLinksList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileLinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileLinksBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for the LayoutParams but never attached by the inflater; the addView
    // branch needs a non-null parent.
    View root = inflater.inflate(R.layout.profile_links, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileLinksBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.profile_links_header;
      View linksHeader = ViewBindings.findChildViewById(rootView, id);
      if (linksHeader == null) {
        break missingId;
      }

      // Titles and lists are checked in pairs: social title, social list, web title, web list; a
      // missing web list is named only after the other four are found.
      id = R.id.profile_links_social_title;
      TextView socialLinksTitle = ViewBindings.findChildViewById(rootView, id);
      if (socialLinksTitle == null) {
        break missingId;
      }

      id = R.id.profile_links_social_list;
      ListCard socialLinksList = ViewBindings.findChildViewById(rootView, id);
      if (socialLinksList == null) {
        break missingId;
      }

      id = R.id.profile_links_web_title;
      TextView webLinksTitle = ViewBindings.findChildViewById(rootView, id);
      if (webLinksTitle == null) {
        break missingId;
      }

      id = R.id.profile_links_web_list;
      ListCard webLinksList = ViewBindings.findChildViewById(rootView, id);
      if (webLinksList == null) {
        break missingId;
      }

      return new ProfileLinksBinding((LinearLayout) rootView, linksHeader, socialLinksTitle, socialLinksList, webLinksTitle, webLinksList);
    }
    // id still holds the failing lookup's value, so this converts it to the package-qualified
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
