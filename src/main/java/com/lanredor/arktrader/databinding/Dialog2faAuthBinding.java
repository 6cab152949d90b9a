/*
 * Binds the two-factor dialog layout. inflate builds the view and adds it to a parent only on
 * request. bind requires btn_verify and et_code, throwing NullPointerException with the missing
 * view's resource name, before wrapping the LinearLayout root.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/** View binding for the dialog_2fa_auth layout. */
public final class Dialog2faAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnVerify;

  @NonNull
  public final EditText etCode;

  private Dialog2faAuthBinding(@NonNull LinearLayout rootView, @NonNull Button btnVerify,
      @NonNull EditText etCode) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.etCode = etCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Dialog2faAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // The view comes back unattached; the caller puts getRoot where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Dialog2faAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_2fa_auth, parent, false);
    // parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Dialog2faAuthBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn_verify is checked first, so if both views are missing, the message names btn_verify.
      id = R.id.btn_verify;
      Button btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the layout's root is a LinearLayout.
      return new Dialog2faAuthBinding((LinearLayout) rootView, btnVerify, etCode);
    }
    // id holds the id whose lookup failed, because each break happens right after that id is set.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
