/*
 * Holds typed references to the mail list screen's RecyclerView and SearchView, found under a
 * LinearLayout root. inflate builds the layout and passes its root to bind, which looks up the two
 * views and throws on the first one missing.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/** View binding for the mails_fragment layout. */
public final class MailsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMails;

  @NonNull
  public final SearchView searchMails;

  private MailsFragmentBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvMails,
      @NonNull SearchView searchMails) {
    this.rootView = rootView;
    this.rvMails = rvMails;
    this.searchMails = searchMails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false makes the inflater size the root for that parent without adding
    // it; the addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.mails_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MailsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The list is looked up before the search view, so when both are absent the error names
    // rv_mails.
    missingId: {
      id = R.id.rv_mails;
      RecyclerView rvMails = ViewBindings.findChildViewById(rootView, id);
      if (rvMails == null) {
        break missingId;
      }

      id = R.id.search_mails;
      SearchView searchMails = ViewBindings.findChildViewById(rootView, id);
      if (searchMails == null) {
        break missingId;
      }

      return new MailsFragmentBinding((LinearLayout) rootView, rvMails, searchMails);
    }
    // id is the last one tried, so the message carries that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
