/*
 * Binds the views of the souk_item layout to typed final fields so callers reach each child
 * directly. inflate creates the view tree, with or without a parent, and always finishes by
 * calling bind. bind checks each required id against the tree and then calls the private
 * constructor, which only stores the references. A missing child ends the process with a
 * NullPointerException that names the id, so no instance exists with an absent view.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Compared with the cart binding in this package, this layout has btnAdd and no amount inputs or
 * remove button. Otherwise the two share the same view ids.
 */
public final class SoukItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. It holds the same ConstraintLayout as clParent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnBranch;

  @NonNull
  public final Guideline centerGuideline;

  /**
   * Filled by casting the root in bind, not by an id lookup, so it always equals getRoot().
   */
  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final TextView labelDelivery;

  @NonNull
  public final TextView labelMaking;

  @NonNull
  public final TextView labelPremium;

  @NonNull
  public final TextView labelScript;

  @NonNull
  public final TextView labelVat;

  @NonNull
  public final TextView labelWeight;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutMain;

  /**
   * Paired with spBranch2, a platform Spinner. Both branch selectors must exist for bind to
   * succeed.
   */
  @NonNull
  public final MaterialSpinner spBranch;

  @NonNull
  public final Spinner spBranch2;

  @NonNull
  public final TextView tvCollection;

  @NonNull
  public final TextView tvDelivery;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvMaking;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPremium;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvScript;

  @NonNull
  public final TextView tvVat;

  @NonNull
  public final TextView tvWeight;

  @NonNull
  public final View vDivider;

  /**
   * Callable only from bind, which has already ensured that no argument is null. The constructor
   * does nothing but assign fields.
   */
  private SoukItemBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAdd,
      @NonNull Button btnBranch, @NonNull Guideline centerGuideline,
      @NonNull ConstraintLayout clParent, @NonNull ImageView imgThumb,
      @NonNull TextView labelDelivery, @NonNull TextView labelMaking,
      @NonNull TextView labelPremium, @NonNull TextView labelScript, @NonNull TextView labelVat,
      @NonNull TextView labelWeight, @NonNull ConstraintLayout layoutBottom,
      @NonNull ConstraintLayout layoutMain, @NonNull MaterialSpinner spBranch,
      @NonNull Spinner spBranch2, @NonNull TextView tvCollection, @NonNull TextView tvDelivery,
      @NonNull TextView tvDesc, @NonNull TextView tvMaking, @NonNull TextView tvName,
      @NonNull TextView tvPremium, @NonNull TextView tvPrice, @NonNull TextView tvScript,
      @NonNull TextView tvVat, @NonNull TextView tvWeight, @NonNull View vDivider) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnBranch = btnBranch;
    this.centerGuideline = centerGuideline;
    this.clParent = clParent;
    this.imgThumb = imgThumb;
    this.labelDelivery = labelDelivery;
    this.labelMaking = labelMaking;
    this.labelPremium = labelPremium;
    this.labelScript = labelScript;
    this.labelVat = labelVat;
    this.labelWeight = labelWeight;
    this.layoutBottom = layoutBottom;
    this.layoutMain = layoutMain;
    this.spBranch = spBranch;
    this.spBranch2 = spBranch2;
    this.tvCollection = tvCollection;
    this.tvDelivery = tvDelivery;
    this.tvDesc = tvDesc;
    this.tvMaking = tvMaking;
    this.tvName = tvName;
    this.tvPremium = tvPremium;
    this.tvPrice = tvPrice;
    this.tvScript = tvScript;
    this.tvVat = tvVat;
    this.tvWeight = tvWeight;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoukItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. Without a parent, the root's XML layout
    // params are ignored by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoukItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater generate layout params
    // suited to parent without adding the view yet.
    View root = inflater.inflate(R.layout.souk_item, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, in which case parent must be non-null or this call
      // throws NullPointerException.
      parent.addView(root);
    }
    // Shared exit with the bind-only path, so inflated and caller-supplied trees go through
    // identical checks.
    return bind(root);
  }

  @NonNull
  public static SoukItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any lookup that yields null breaks out of this block to the throw at its end. Because id is
    // set before each lookup, it names the failing view at that point.
    missingId: {
      id = R.id.btn_add;
      // Views are checked in alphabetical field order, and the first null stops the search, so
      // only one missing id is ever reported even if several are absent.
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_branch;
      Button btnBranch = ViewBindings.findChildViewById(rootView, id);
      if (btnBranch == null) {
        break missingId;
      }

      id = R.id.center_guideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      // Taken from the root by cast, so it has no id check. A root of any other type throws
      // ClassCastException here instead of the missing-view error.
      ConstraintLayout clParent = (ConstraintLayout) rootView;

      id = R.id.img_thumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.label_delivery;
      TextView labelDelivery = ViewBindings.findChildViewById(rootView, id);
      if (labelDelivery == null) {
        break missingId;
      }

      id = R.id.label_making;
      TextView labelMaking = ViewBindings.findChildViewById(rootView, id);
      if (labelMaking == null) {
        break missingId;
      }

      id = R.id.label_premium;
      TextView labelPremium = ViewBindings.findChildViewById(rootView, id);
      if (labelPremium == null) {
        break missingId;
      }

      id = R.id.label_script;
      TextView labelScript = ViewBindings.findChildViewById(rootView, id);
      if (labelScript == null) {
        break missingId;
      }

      id = R.id.label_vat;
      TextView labelVat = ViewBindings.findChildViewById(rootView, id);
      if (labelVat == null) {
        break missingId;
      }

      id = R.id.label_weight;
      TextView labelWeight = ViewBindings.findChildViewById(rootView, id);
      if (labelWeight == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_main;
      ConstraintLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.sp_branch;
      MaterialSpinner spBranch = ViewBindings.findChildViewById(rootView, id);
      if (spBranch == null) {
        break missingId;
      }

      id = R.id.sp_branch2;
      Spinner spBranch2 = ViewBindings.findChildViewById(rootView, id);
      if (spBranch2 == null) {
        break missingId;
      }

      id = R.id.tv_collection;
      TextView tvCollection = ViewBindings.findChildViewById(rootView, id);
      if (tvCollection == null) {
        break missingId;
      }

      id = R.id.tv_delivery;
      TextView tvDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvDelivery == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_making;
      TextView tvMaking = ViewBindings.findChildViewById(rootView, id);
      if (tvMaking == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_premium;
      TextView tvPremium = ViewBindings.findChildViewById(rootView, id);
      if (tvPremium == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_script;
      TextView tvScript = ViewBindings.findChildViewById(rootView, id);
      if (tvScript == null) {
        break missingId;
      }

      id = R.id.tv_vat;
      TextView tvVat = ViewBindings.findChildViewById(rootView, id);
      if (tvVat == null) {
        break missingId;
      }

      id = R.id.tv_weight;
      TextView tvWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvWeight == null) {
        break missingId;
      }

      id = R.id.v_divider;
      // Declared as View, so the check passes for any view type carrying this id.
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Reached only after all lookups above succeeded. The root is cast once more to fill the
      // private rootView field.
      return new SoukItemBinding((ConstraintLayout) rootView, btnAdd, btnBranch, centerGuideline,
          clParent, imgThumb, labelDelivery, labelMaking, labelPremium, labelScript, labelVat,
          labelWeight, layoutBottom, layoutMain, spBranch, spBranch2, tvCollection, tvDelivery,
          tvDesc, tvMaking, tvName, tvPremium, tvPrice, tvScript, tvVat, tvWeight, vDivider);
    }
    // Example: with img_thumb absent, btn_add, btn_branch and center_guideline are found, id stays
    // R.id.img_thumb, and its full resource name, of the form package:id/img_thumb, goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means callers never hold a binding with a null field, matching the @NonNull
    // annotations on every view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
