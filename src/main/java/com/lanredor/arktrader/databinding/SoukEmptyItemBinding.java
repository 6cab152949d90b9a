/*
 * Wraps a layout whose root is a single TextView, so the binding has no child fields and bind only
 * casts the root.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanredor.arktrader.R;

/** View binding for the souk_empty_item layout. */
public final class SoukEmptyItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SoukEmptyItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SoukEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoukEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below when asked.
    View root = inflater.inflate(R.layout.souk_empty_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoukEmptyItemBinding bind(@NonNull View rootView) {
    // With no children to look up, a null root is the only failure checked here; a root of another
    // type fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SoukEmptyItemBinding((TextView) rootView);
  }
}
