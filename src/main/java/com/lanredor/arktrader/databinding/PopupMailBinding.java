/*
 * Holds typed references to the mail popup's views: two icons, two rows, a text label and the root
 * itself. bind looks up five children by id in order and throws naming the first one missing; the
 * root needs no lookup. clLayout and getRoot() return the same ConstraintLayout, so either can be
 * used to size or show the popup.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/** View binding for the popup_mail layout. */
public final class PopupMailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a child view: bind stores the root here, so it always equals rootView.
   */
  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final ImageView imgAll;

  @NonNull
  public final ImageView imgRead;

  @NonNull
  public final LinearLayout llAll;

  @NonNull
  public final LinearLayout llRead;

  @NonNull
  public final TextView tvMarkRead;

  private PopupMailBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clLayout,
      @NonNull ImageView imgAll, @NonNull ImageView imgRead, @NonNull LinearLayout llAll,
      @NonNull LinearLayout llRead, @NonNull TextView tvMarkRead) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.imgAll = imgAll;
    this.imgRead = imgRead;
    this.llAll = llAll;
    this.llRead = llRead;
    this.tvMarkRead = tvMarkRead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives the root its layout params; the view is attached below only if
    // attachToParent is set, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_mail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any id is checked, so a root that is not a ConstraintLayout fails
      // here with ClassCastException rather than with the missing-view message below.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      id = R.id.img_all;
      // The lookup order img_all, img_read, ll_all, ll_read, tv_mark_read decides which id the
      // error reports when several are absent.
      ImageView imgAll = ViewBindings.findChildViewById(rootView, id);
      if (imgAll == null) {
        break missingId;
      }

      id = R.id.img_read;
      ImageView imgRead = ViewBindings.findChildViewById(rootView, id);
      if (imgRead == null) {
        break missingId;
      }

      id = R.id.ll_all;
      LinearLayout llAll = ViewBindings.findChildViewById(rootView, id);
      if (llAll == null) {
        break missingId;
      }

      id = R.id.ll_read;
      LinearLayout llRead = ViewBindings.findChildViewById(rootView, id);
      if (llRead == null) {
        break missingId;
      }

      id = R.id.tv_mark_read;
      TextView tvMarkRead = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkRead == null) {
        break missingId;
      }

      return new PopupMailBinding((ConstraintLayout) rootView, clLayout, imgAll, imgRead, llAll,
          llRead, tvMarkRead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
