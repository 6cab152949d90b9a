/*
 * Holds typed references to a summary panel: a goods container, ten label TextViews and nine value
 * TextViews under a LinearLayout root. Both inflate overloads build the layout and pass its root
 * to bind. bind looks up all twenty children by id in a fixed order and throws naming the first
 * one missing, so a binding exists only when every view is present. The fields are assigned once
 * in the constructor and never reassigned.
 */
package com.lanredor.arktrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/** View binding for the souk_summary layout. */
public final class SoukSummaryBinding implements ViewBinding {
  /**
   * The outermost view of the layout, returned by getRoot; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ConstraintLayout found by id under the root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout clGoods;

  /**
   * Each lbl field has a tv field with the same suffix, such as lblVat and tvVat, except
   * lblGoodsCharges, which has none.
   */
  @NonNull
  public final TextView lblDelivery;

  @NonNull
  public final TextView lblFreeMargin;

  @NonNull
  public final TextView lblGoodsCharges;

  @NonNull
  public final TextView lblMaking;

  @NonNull
  public final TextView lblOpenDeals;

  @NonNull
  public final TextView lblPremium;

  @NonNull
  public final TextView lblTotal;

  @NonNull
  public final TextView lblTotalCharges;

  @NonNull
  public final TextView lblTotalGoods;

  @NonNull
  public final TextView lblVat;

  /**
   * The nine tv fields mirror the lbl suffixes delivery, free margin, making, open deals, premium,
   * total, total charges, total goods and vat.
   */
  @NonNull
  public final TextView tvDelivery;

  @NonNull
  public final TextView tvFreeMargin;

  @NonNull
  public final TextView tvMaking;

  @NonNull
  public final TextView tvOpenDeals;

  @NonNull
  public final TextView tvPremium;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalCharges;

  @NonNull
  public final TextView tvTotalGoods;

  @NonNull
  public final TextView tvVat;

  /**
   * Only bind calls this private constructor, after every lookup has succeeded, so no field is
   * ever null.
   */
  private SoukSummaryBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clGoods,
      @NonNull TextView lblDelivery, @NonNull TextView lblFreeMargin,
      @NonNull TextView lblGoodsCharges, @NonNull TextView lblMaking,
      @NonNull TextView lblOpenDeals, @NonNull TextView lblPremium, @NonNull TextView lblTotal,
      @NonNull TextView lblTotalCharges, @NonNull TextView lblTotalGoods, @NonNull TextView lblVat,
      @NonNull TextView tvDelivery, @NonNull TextView tvFreeMargin, @NonNull TextView tvMaking,
      @NonNull TextView tvOpenDeals, @NonNull TextView tvPremium, @NonNull TextView tvTotal,
      @NonNull TextView tvTotalCharges, @NonNull TextView tvTotalGoods, @NonNull TextView tvVat) {
    this.rootView = rootView;
    this.clGoods = clGoods;
    this.lblDelivery = lblDelivery;
    this.lblFreeMargin = lblFreeMargin;
    this.lblGoodsCharges = lblGoodsCharges;
    this.lblMaking = lblMaking;
    this.lblOpenDeals = lblOpenDeals;
    this.lblPremium = lblPremium;
    this.lblTotal = lblTotal;
    this.lblTotalCharges = lblTotalCharges;
    this.lblTotalGoods = lblTotalGoods;
    this.lblVat = lblVat;
    this.tvDelivery = tvDelivery;
    this.tvFreeMargin = tvFreeMargin;
    this.tvMaking = tvMaking;
    this.tvOpenDeals = tvOpenDeals;
    this.tvPremium = tvPremium;
    this.tvTotal = tvTotal;
    this.tvTotalCharges = tvTotalCharges;
    this.tvTotalGoods = tvTotalGoods;
    this.tvVat = tvVat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoukSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoukSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; the root is added to it below only
    // when attachToParent is true, and then the parent must not be null.
    View root = inflater.inflate(R.layout.souk_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoukSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Every break leaves id holding the id that was just tried; the code after the block turns it
    // into a resource name, so the error identifies exactly one view even when several are
    // missing.
    missingId: {
      // cl_goods is checked first, so a layout lacking it fails on that id before any label is
      // examined.
      id = R.id.cl_goods;
      ConstraintLayout clGoods = ViewBindings.findChildViewById(rootView, id);
      if (clGoods == null) {
        break missingId;
      }

      // The ten labels are looked up before the nine values; for example, if both lbl_vat and
      // tv_delivery are missing, the message names lbl_vat.
      id = R.id.lbl_delivery;
      TextView lblDelivery = ViewBindings.findChildViewById(rootView, id);
      if (lblDelivery == null) {
        break missingId;
      }

      id = R.id.lbl_free_margin;
      TextView lblFreeMargin = ViewBindings.findChildViewById(rootView, id);
      if (lblFreeMargin == null) {
        break missingId;
      }

      id = R.id.lbl_goods_charges;
      TextView lblGoodsCharges = ViewBindings.findChildViewById(rootView, id);
      if (lblGoodsCharges == null) {
        break missingId;
      }

      id = R.id.lbl_making;
      TextView lblMaking = ViewBindings.findChildViewById(rootView, id);
      if (lblMaking == null) {
        break missingId;
      }

      id = R.id.lbl_open_deals;
      TextView lblOpenDeals = ViewBindings.findChildViewById(rootView, id);
      if (lblOpenDeals == null) {
        break missingId;
      }

      id = R.id.lbl_premium;
      TextView lblPremium = ViewBindings.findChildViewById(rootView, id);
      if (lblPremium == null) {
        break missingId;
      }

      id = R.id.lbl_total;
      TextView lblTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblTotal == null) {
        break missingId;
      }

      id = R.id.lbl_total_charges;
      TextView lblTotalCharges = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalCharges == null) {
        break missingId;
      }

      id = R.id.lbl_total_goods;
      TextView lblTotalGoods = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalGoods == null) {
        break missingId;
      }

      id = R.id.lbl_vat;
      TextView lblVat = ViewBindings.findChildViewById(rootView, id);
      if (lblVat == null) {
        break missingId;
      }

      id = R.id.tv_delivery;
      TextView tvDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvDelivery == null) {
        break missingId;
      }

      id = R.id.tv_free_margin;
      TextView tvFreeMargin = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeMargin == null) {
        break missingId;
      }

      id = R.id.tv_making;
      TextView tvMaking = ViewBindings.findChildViewById(rootView, id);
      if (tvMaking == null) {
        break missingId;
      }

      id = R.id.tv_open_deals;
      TextView tvOpenDeals = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenDeals == null) {
        break missingId;
      }

      id = R.id.tv_premium;
      TextView tvPremium = ViewBindings.findChildViewById(rootView, id);
      if (tvPremium == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tv_total_charges;
      TextView tvTotalCharges = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCharges == null) {
        break missingId;
      }

      id = R.id.tv_total_goods;
      TextView tvTotalGoods = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalGoods == null) {
        break missingId;
      }

      id = R.id.tv_vat;
      TextView tvVat = ViewBindings.findChildViewById(rootView, id);
      if (tvVat == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout root; any other type throws ClassCastException, and
      // only after all twenty lookups have passed.
      return new SoukSummaryBinding((LinearLayout) rootView, clGoods, lblDelivery, lblFreeMargin,
          lblGoodsCharges, lblMaking, lblOpenDeals, lblPremium, lblTotal, lblTotalCharges,
          lblTotalGoods, lblVat, tvDelivery, tvFreeMargin, tvMaking, tvOpenDeals, tvPremium,
          tvTotal, tvTotalCharges, tvTotalGoods, tvVat);
    }
    // getResourceName resolves the id to its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
