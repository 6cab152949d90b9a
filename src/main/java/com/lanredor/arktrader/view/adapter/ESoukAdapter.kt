/*
 * Feeds a RecyclerView with three kinds of souk rows: header, catalogue item and empty
 * placeholder, chosen by each item's itemType ordinal. setData replaces the list, rebuilds
 * priceViews with one TextView per row and recomputes isOneScript. Binding a catalogue row fills
 * its text, hides zero-valued charges, stores its price TextView at its position and wires the add
 * button to the cart listener. The adapter registers itself with JedisClient as an Observer when
 * it is built, and each update from there redraws every row. The branch picked in the spinner or
 * the button dialog is written back into the item's selectedBranch.
 */
package com.lanredor.arktrader.view.adapter

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.global.SoukItemType
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.data.repository.BranchRepository
import com.lanredor.arktrader.databinding.SoukEmptyItemBinding
import com.lanredor.arktrader.databinding.SoukHeaderItemBinding
import com.lanredor.arktrader.databinding.SoukItemBinding
import com.lanredor.arktrader.interfaces.SoukCartChangeListener
import com.lanredor.arktrader.view.ESoukImageActivity
import com.bumptech.glide.Glide
import com.jaredrummler.materialspinner.MaterialSpinner
import java.util.Observable
import java.util.Observer

/**
 * setData clears and refills items in place, so a list passed to the constructor is changed by
 * later setData calls.
 */
class ESoukAdapter(
    private var items: ArrayList<SoukItem> = ArrayList(),
    var recyclerView: RecyclerView,
    private val cartChangeListener: SoukCartChangeListener,

) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Observer {

    var amountsList = arrayListOf<Int>()
    /**
     * Indexed by adapter position and written during binding, so setData must size it to items
     * before any catalogue row is bound. With the initial empty list, the write at that index
     * would throw.
     */
    var priceViews = mutableListOf<TextView>()
    var itemLots: Double = 0.0
    /**
     * Computed by setData from oneScript(). When true, each catalogue row hides its script label
     * and value.
     */
    var isOneScript = false

    /**
     * Counts the distinct currencyIds above zero and reports true only when exactly one remains.
     * For example, ids 3, 3 and 0 give {3} and true. Ids 3 and 5 give false, and all-zero ids give
     * an empty set and false.
     */
    fun oneScript(): Boolean {
        val currencyIds = mutableListOf<Int>()
        items.forEach {

            if (it.currencyId>0 && !currencyIds.contains(it.currencyId)) {
                currencyIds.add(it.currencyId)
            }
        }

        return currencyIds.size == 1
    }
    init {
        amountsList = (1..100).toList() as ArrayList<Int>
        priceViews.clear()

        // Each notification from JedisClient triggers a full redraw. That rebinding recomputes
        // every price from the current currency.askWithSpread.
        JedisClient.addObserver(this)

    }

    /**
     * Ignores both arguments and always redraws the whole list.
     */
    override fun update(o: Observable?, arg: Any?) {
        notifyDataSetChanged()
    }

    inner class SoukItemHolder(val itemBinding: SoukItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(item: SoukItem, position: Int) {
            itemBinding.tvName.text = item.itemName
            itemBinding.tvDesc.text = item.itemDescription
            itemBinding.tvMaking.text = "${item.itemMakingCharges}"
            itemBinding.tvPremium.text = "${item.itemPremium}"
            itemBinding.tvWeight.text = "${item.itemWeight}"
            itemBinding.tvVat.text = "${item.itemVAT}"
            itemBinding.tvDelivery.text = "${item.itemDeliveryCharges}"


            itemBinding.tvScript.text = item.currency.name

            // A zero price factor prices the item by weight, otherwise the factor replaces the
            // weight. For example, with askWithSpread 60, weight 10 and factor 0 the price is 600,
            // while factor 2.5 gives 150.
            if (item.itemPriceFactor == 0.0) {
                itemBinding.tvPrice.text =
                    item.currency.formatPrice(item.itemWeight * item.currency.askWithSpread)

            } else {
                itemBinding.tvPrice.text =
                    item.currency.formatPrice(item.itemPriceFactor * item.currency.askWithSpread)

            }
            Glide.with(itemBinding.imgThumb.context).load(item.itemImageURL).into(itemBinding.imgThumb)



            // Opens the full image screen with the item's URL under the "imgURL" extra, started
            // from ATraderApp.mainActivity.
            itemBinding.imgThumb.setOnClickListener {
                val intent = Intent(ATraderApp.appContext, ESoukImageActivity::class.java)

                intent.putExtra("imgURL", item.itemImageURL)
                ATraderApp.mainActivity.startActivity(intent)
            }
            setupBranchSpinner(itemBinding.spBranch, item)
            priceViews[position] = itemBinding.tvPrice
            // The label text is chosen first, and the zero check below may still hide it. A
            // negative premium is shown as a discount.
            if (item.itemPremium < 0.0) {
                itemBinding.labelPremium.text = ATraderApp.appContext.getString(R.string.label_discount)
            } else {
                itemBinding.labelPremium.text = ATraderApp.appContext.getString(R.string.label_premium)

            }

            // Zero charges use INVISIBLE so the row keeps its layout space, unlike the script
            // fields, which use GONE.
            if (item.itemMakingCharges == 0.0) {
                itemBinding.labelMaking.visibility = View.INVISIBLE
                itemBinding.tvMaking.visibility = View.INVISIBLE
            } else {
                itemBinding.labelMaking.visibility = View.VISIBLE
                itemBinding.tvMaking.visibility = View.VISIBLE
            }

            if (item.itemPremium == 0.0) {
                itemBinding.labelPremium.visibility = View.INVISIBLE
                itemBinding.tvPremium.visibility = View.INVISIBLE
            } else {
                itemBinding.labelPremium.visibility = View.VISIBLE
                itemBinding.tvPremium.visibility = View.VISIBLE
            }
            if (item.itemDeliveryCharges == 0.0) {
                itemBinding.labelDelivery.visibility = View.INVISIBLE
                itemBinding.tvDelivery.visibility = View.INVISIBLE
            } else {
                itemBinding.labelDelivery.visibility = View.VISIBLE
                itemBinding.tvDelivery.visibility = View.VISIBLE
            }

            if (item.itemVAT == 0.0) {
                itemBinding.labelVat.visibility = View.INVISIBLE
                itemBinding.tvVat.visibility = View.INVISIBLE
            } else {
                itemBinding.labelVat.visibility = View.VISIBLE
                itemBinding.tvVat.visibility = View.VISIBLE
            }

            if (isOneScript) {
                itemBinding.labelScript.visibility = View.GONE
                itemBinding.tvScript.visibility = View.GONE
            } else {
                itemBinding.labelScript.visibility = View.VISIBLE
                itemBinding.tvScript.visibility = View.VISIBLE
            }

            itemBinding.btnBranch.setOnClickListener {
                showScriptFilterDialog(it, item)
            }

            // The names come out in BranchRepository.branchList order, filtered to this item's
            // ids. selectedBranch is an index into that filtered list. For example, with branch
            // ids [1,2,3,4] and available [4,2], index 1 names branch 4.
            item.availableBranchesId.sort()
            val branchNames = BranchRepository.branchList
                .filter { item.availableBranchesId.contains(it.id) }
                .map { it.name }

            // selectedBranch must lie within branchNames, or this lookup throws.
            itemBinding.btnBranch.text = branchNames[item.selectedBranch]
        }
    }

    inner class SoukEmptyItemHolder(val itemBinding: SoukEmptyItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

    /**
     * Builds the same filtered name list as bind, so spinner positions and selectedBranch share
     * one index space. A selection writes straight into the item, and a click drops the popup
     * under the spinner.
     */
    fun setupBranchSpinner(spinner: MaterialSpinner, item: SoukItem) {

        item.availableBranchesId.sort()
        val branchNames = BranchRepository.branchList
            .filter { item.availableBranchesId.contains(it.id) }
            .map { it.name }
        spinner.setItems(branchNames)
        spinner.selectedIndex = item.selectedBranch
        spinner.setOnItemSelectedListener<String> { _, position, _, _ ->
            item.selectedBranch = position

        }

        spinner.setOnClickListener {
            Log.e("setupObserver", ":item.itemName ${item.itemName}" + "branchNames " + branchNames)

            spinner.popupWindow.showAsDropDown(spinner)
        }
    }

    /**
     * Lists the item's branch names in the same order as the spinner. Choosing one stores its
     * index in the item and relabels the clicked view, which must be a Button for the cast to
     * succeed.
     */
    fun showScriptFilterDialog(view: View, item: SoukItem) {
        item.availableBranchesId.sort()
        val branchNames = BranchRepository.branchList
            .filter { item.availableBranchesId.contains(it.id) }
            .map { it.name }

        val items = branchNames.toTypedArray()
        val builder = AlertDialog.Builder(view.context)
        builder.setTitle(ATraderApp.appContext.getString(R.string.select_branch))
        builder.setItems(items) { dialog, which ->
            dialog.dismiss()
            item.selectedBranch = which
            (view as Button).text = items[item.selectedBranch]
        }
        builder.show()
    }

    /**
     * Returns the enum ordinal, which onCreateViewHolder maps back to a holder type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return item.itemType.ordinal
    }

    /**
     * Any ordinal other than header, catalogue or empty item throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int,
    ): RecyclerView.ViewHolder =
        if (viewType == SoukItemType.TYPE_HEADER.ordinal) {
            val headerBinding = SoukHeaderItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            SoukHeaderItemHolder(headerBinding)
        } else if (viewType == SoukItemType.TYPE_CATALOGUE.ordinal) {
            val itemBinding =
                SoukItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SoukItemHolder(itemBinding)
        } else if (viewType == SoukItemType.TYPE_EMPTY_ITEM.ordinal) {
            val itemBinding =
                SoukEmptyItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            SoukEmptyItemHolder(itemBinding)
        } else {
            throw IllegalArgumentException("Invalid view type")
        }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A header at position 0 is titled catalogue, and any later header is titled cart.
        // Empty-item holders need no binding.
        when (holder) {
            is SoukHeaderItemHolder -> {
                if (position == 0)
                    holder.bind(false)
                else
                    holder.bind(true)
            }

            is SoukItemHolder -> {
                val item = items[position]
                holder.bind(item, position)

                // The click reads items[position] when it fires, so it adds whichever item is at
                // that index at that time.
                holder.itemBinding.btnAdd.setOnClickListener {
                    cartChangeListener.onAddItem(items[position].id)
                }
                priceViews[position] = holder.itemBinding.tvPrice


            }
        }
    }

    override fun getItemCount() = items.size


    /**
     * notifyDataSetChanged only schedules the rebind, which runs in a later layout pass. That is
     * why isOneScript, set after it, is already current when the rows bind.
     */
    fun setData(list: List<SoukItem>) {
        items.clear()
        items.addAll(list)
        priceViews.clear()
        // one placeholder per row, replaced by the real price view once the row is bound
        priceViews = MutableList(items.size) { TextView(ATraderApp.appContext) }
        notifyDataSetChanged()
        isOneScript = oneScript()
    }

    inner class SoukHeaderItemHolder(val itemBinding: SoukHeaderItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        /**
         * Holds the header title only. The caller decides whether this header is the cart or the
         * catalogue.
         */
        fun bind(isCart: Boolean) {
            if (isCart)
                itemBinding.tvHeader.text = ATraderApp.appContext.getString(R.string.cart)
            else
                itemBinding.tvHeader.text = ATraderApp.appContext.getString(R.string.catalogue)

        }
    }

}
