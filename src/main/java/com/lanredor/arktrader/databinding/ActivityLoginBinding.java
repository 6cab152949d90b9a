/*
 * Binds the login screen's layout to typed fields, with a ScrollView as the root. The one-argument
 * inflate calls the three-argument one, which inflates the layout, attaches it only on request and
 * then calls bind. bind finds the eleven views one at a time in field order and throws
 * NullPointerException naming the first one that is missing, so a returned binding holds all of
 * them.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/** View binding for the activity_login layout. */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns it typed as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnReal;

  @NonNull
  public final CheckBox chbRemember;

  @NonNull
  public final EditText etPassword;

  /**
   * Typed as AutoCompleteTextView rather than EditText like etPassword, so its adapter and
   * suggestion methods can be used without a cast.
   */
  @NonNull
  public final AutoCompleteTextView etUsername;

  @NonNull
  public final Button registerBtn;

  @NonNull
  public final LinearLayout serverLayout;

  @NonNull
  public final TextView textServer;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvOr;

  @NonNull
  public final TextView tvUseBiometrics;

  /**
   * Only bind calls this, after all eleven lookups have succeeded.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnLogin,
      @NonNull Button btnReal, @NonNull CheckBox chbRemember, @NonNull EditText etPassword,
      @NonNull AutoCompleteTextView etUsername, @NonNull Button registerBtn,
      @NonNull LinearLayout serverLayout, @NonNull TextView textServer,
      @NonNull TextView tvForgetPassword, @NonNull TextView tvOr,
      @NonNull TextView tvUseBiometrics) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnReal = btnReal;
    this.chbRemember = chbRemember;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.registerBtn = registerBtn;
    this.serverLayout = serverLayout;
    this.textServer = textServer;
    this.tvForgetPassword = tvForgetPassword;
    this.tvOr = tvOr;
    this.tvUseBiometrics = tvUseBiometrics;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView object that bind received, not a copy.
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // The result comes back detached; the caller places getRoot, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false even when attaching is wanted; a given parent still sets
    // the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this block with id set to the view just looked up, so the code after the
    // block knows which lookup failed.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_real;
      Button btnReal = ViewBindings.findChildViewById(rootView, id);
      if (btnReal == null) {
        break missingId;
      }

      id = R.id.chb_remember;
      CheckBox chbRemember = ViewBindings.findChildViewById(rootView, id);
      if (chbRemember == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      // If a view with this id has an unrelated type, this assignment fails with
      // ClassCastException rather than with the missing-view error.
      AutoCompleteTextView etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.register_btn;
      Button registerBtn = ViewBindings.findChildViewById(rootView, id);
      if (registerBtn == null) {
        break missingId;
      }

      id = R.id.server_layout;
      LinearLayout serverLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverLayout == null) {
        break missingId;
      }

      id = R.id.text_server;
      TextView textServer = ViewBindings.findChildViewById(rootView, id);
      if (textServer == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_or;
      TextView tvOr = ViewBindings.findChildViewById(rootView, id);
      if (tvOr == null) {
        break missingId;
      }

      id = R.id.tv_use_biometrics;
      TextView tvUseBiometrics = ViewBindings.findChildViewById(rootView, id);
      if (tvUseBiometrics == null) {
        break missingId;
      }

      // Reached only when all eleven views were found. A root that is not a ScrollView throws
      // ClassCastException on the cast.
      return new ActivityLoginBinding((ScrollView) rootView, btnLogin, btnReal, chbRemember,
          etPassword, etUsername, registerBtn, serverLayout, textServer, tvForgetPassword, tvOr,
          tvUseBiometrics);
    }
    // getResourceName gives the full name, such as package:id/tv_or when tv_or is missing, so the
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
