/*
 * Holds direct references to the views of the souk_cart_item layout, so callers can read and
 * update them without repeated id lookups. An instance comes either from inflate, which builds the
 * view tree and passes it to bind, or from bind alone when the tree already exists. bind resolves
 * each required id in turn and hands the results to the private constructor, which only stores
 * them. If any required child view is absent, bind throws NullPointerException naming the first id
 * it could not find, so a binding either has every field set or is never created.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
 * Meets the ViewBinding contract by returning the inflated root from getRoot. Every view field is
 * public and final, so the references cannot change once the constructor returns.
 */
public final class SoukCartItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind stores the same object here and in clParent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBranch;

  @NonNull
  public final Button btnRemove;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final ConstraintLayout clAmount;

  /**
   * Not found by id like the others. bind fills it by casting the root view, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final EditText etAmount;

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
   * One of two branch selectors: this one is a MaterialSpinner, spBranch2 is a platform Spinner,
   * and bind requires both to be present.
   */
  @NonNull
  public final MaterialSpinner spBranch;

  @NonNull
  public final Spinner spBranch2;

  /**
   * Sits alongside etAmount, and bind requires both amount inputs. Unlike the other shown binding,
   * this layout has an amount row and btnRemove.
   */
  @NonNull
  public final MaterialSpinner spinnerAmount;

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
   * Private, so the only way to get an instance is through bind, after every argument has already
   * been checked for null. The constructor itself performs no checks.
   */
  private SoukCartItemBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBranch,
      @NonNull Button btnRemove, @NonNull Guideline centerGuideline,
      @NonNull ConstraintLayout clAmount, @NonNull ConstraintLayout clParent,
      @NonNull EditText etAmount, @NonNull ImageView imgThumb, @NonNull TextView labelDelivery,
      @NonNull TextView labelMaking, @NonNull TextView labelPremium, @NonNull TextView labelScript,
      @NonNull TextView labelVat, @NonNull TextView labelWeight,
      @NonNull ConstraintLayout layoutBottom, @NonNull ConstraintLayout layoutMain,
      @NonNull MaterialSpinner spBranch, @NonNull Spinner spBranch2,
      @NonNull MaterialSpinner spinnerAmount, @NonNull TextView tvCollection,
      @NonNull TextView tvDelivery, @NonNull TextView tvDesc, @NonNull TextView tvMaking,
      @NonNull TextView tvName, @NonNull TextView tvPremium, @NonNull TextView tvPrice,
      @NonNull TextView tvScript, @NonNull TextView tvVat, @NonNull TextView tvWeight,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.btnBranch = btnBranch;
    this.btnRemove = btnRemove;
    this.centerGuideline = centerGuideline;
    this.clAmount = clAmount;
    this.clParent = clParent;
    this.etAmount = etAmount;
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
    this.spinnerAmount = spinnerAmount;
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
  public static SoukCartItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflater has no ViewGroup from which to build layout params, and
    // the root's layout_* attributes in the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoukCartItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent is still passed so the inflater can create
    // matching layout params for the root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.souk_cart_item, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. A null parent in that case throws
      // NullPointerException at this call.
      parent.addView(root);
    }
    // Every construction path ends in bind, so the same missing-view checks apply whether the tree
    // was just inflated or supplied by a caller.
    return bind(root);
  }

  @NonNull
  public static SoukCartItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: a failed lookup breaks out past the return and falls through to the throw
    // below. id is assigned before each lookup, so after a break it still holds the id that was
    // not found.
    missingId: {
      id = R.id.btn_branch;
      // Lookups run in alphabetical field order and stop at the first null, so when several views
      // are missing only the first one in that order is reported.
      Button btnBranch = ViewBindings.findChildViewById(rootView, id);
      if (btnBranch == null) {
        break missingId;
      }

      id = R.id.btn_remove;
      Button btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.center_guideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.cl_amount;
      ConstraintLayout clAmount = ViewBindings.findChildViewById(rootView, id);
      if (clAmount == null) {
        break missingId;
      }

      // The root is cast here rather than looked up, so no id is recorded for it. A root that is
      // not a ConstraintLayout fails with ClassCastException, not with the missing-view message.
      ConstraintLayout clParent = (ConstraintLayout) rootView;

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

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

      id = R.id.spinner_amount;
      MaterialSpinner spinnerAmount = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAmount == null) {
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
      // Typed as plain View, so any view class carrying this id satisfies the check.
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. rootView is cast again for the
      // private root field.
      return new SoukCartItemBinding((ConstraintLayout) rootView, btnBranch, btnRemove,
          centerGuideline, clAmount, clParent, etAmount, imgThumb, labelDelivery, labelMaking,
          labelPremium, labelScript, labelVat, labelWeight, layoutBottom, layoutMain, spBranch,
          spBranch2, spinnerAmount, tvCollection, tvDelivery, tvDesc, tvMaking, tvName, tvPremium,
          tvPrice, tvScript, tvVat, tvWeight, vDivider);
    }
    // Example: if tv_price is absent, the lookups through tv_premium succeed, id is left as
    // R.id.tv_price, and the message carries its full resource name, of the form
    // package:id/tv_price.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise on bind's result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
