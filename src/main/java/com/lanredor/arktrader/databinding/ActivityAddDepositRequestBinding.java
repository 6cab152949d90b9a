/*
 * Binds the deposit-request form layout to typed fields. inflate builds the layout without
 * attaching it, adds it to the parent only when asked, and then hands it to bind. bind looks up
 * the ten views one at a time and stops at the first one it cannot find, throwing an error that
 * names that view's id. Otherwise it builds the binding with the root cast to LinearLayout. A
 * binding therefore exists only when every view was found.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

/** View binding for the activity_add_deposit_request layout. */
public final class ActivityAddDepositRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bSubmit;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final ImageView imgThumb;

  /**
   * This field comes from the material spinner library. Like every field here, it is set once and
   * is not null once bind returns.
   */
  @NonNull
  public final MaterialSpinner spinnerBranch;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvDetails;

  /**
   * Private, so only bind creates a binding, and only after finding every view.
   */
  private ActivityAddDepositRequestBinding(@NonNull LinearLayout rootView, @NonNull Button bSubmit,
      @NonNull Button btnCopy, @NonNull EditText etAmount, @NonNull EditText etComment,
      @NonNull ImageView imgThumb, @NonNull MaterialSpinner spinnerBranch, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull TextView tvAccount, @NonNull TextView tvDetails) {
    this.rootView = rootView;
    this.bSubmit = bSubmit;
    this.btnCopy = btnCopy;
    this.etAmount = etAmount;
    this.etComment = etComment;
    this.imgThumb = imgThumb;
    this.spinnerBranch = spinnerBranch;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvAccount = tvAccount;
    this.tvDetails = tvDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddDepositRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must add getRoot to its own view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddDepositRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the parent supply the root's layout parameters, while the
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_add_deposit_request, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddDepositRequestBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump straight to the throw below, with id still
    // holding the view that was missing.
    missingId: {
      id = R.id.bSubmit;
      // Lookups run in field order, so when several views are missing, the error names the first
      // one; here bSubmit comes before btn_copy.
      Button bSubmit = ViewBindings.findChildViewById(rootView, id);
      if (bSubmit == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      Button btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.et_comment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.img_thumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.spinner_branch;
      MaterialSpinner spinnerBranch = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBranch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityAddDepositRequestBinding((LinearLayout) rootView, bSubmit, btnCopy,
          etAmount, etComment, imgThumb, spinnerBranch, toolbar, toolbarTitle, tvAccount,
          tvDetails);
    }
    // If et_comment were missing, id would be R.id.et_comment here, and the message would end with
    // its full resource name, in the form package:id/et_comment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
