/*
 * Feeds a RecyclerView with a mixed list of souk entries, where each entry's itemType ordinal
 * picks its row: header, catalogue, cart, summary or empty. Cart rows show a unit price, let the
 * user pick a count from 1 to 100 and a branch, and pass removal requests to the
 * SoukCartChangeListener. The summary row walks every cart entry to total the goods value and the
 * premium, making, delivery and VAT charges; when indexPayment is 1 it also prices lots against
 * the user's open buy positions. setData loads the entries: it resizes priceViews, which every
 * bind writes into by position, and recomputes isOneScript, which hides the script label. The
 * adapter registers itself with JedisClient as an Observer, so any notification from it rebinds
 * every row.
 */
package com.lanredor.arktrader.view.adapter

import android.app.AlertDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.global.SoukItemType
import com.lanredor.arktrader.data.model.NetDeal
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.repository.BranchRepository
import com.lanredor.arktrader.databinding.SoukCartItemBinding
import com.lanredor.arktrader.databinding.SoukEmptyItemBinding
import com.lanredor.arktrader.databinding.SoukHeaderItemBinding
import com.lanredor.arktrader.databinding.SoukItemBinding
import com.lanredor.arktrader.databinding.SoukSummaryBinding
import com.lanredor.arktrader.interfaces.SoukCartChangeListener
import com.lanredor.arktrader.view.ESoukImageActivity
import com.bumptech.glide.Glide
import com.jaredrummler.materialspinner.MaterialSpinner

import java.util.Observable
import java.util.Observer

/**
 * items is the list instance the adapter reads by position; setData clears and refills this same
 * instance rather than replacing it.
 */
class ESoukCartAdapter(
    private var items: ArrayList<SoukItem> = ArrayList(),
    var recyclerView: RecyclerView,
    private val cartChangeListener: SoukCartChangeListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Observer {

    /**
     * Working lot count that the summary bind sets for one cart entry at a time and
     * getOpenDealAmount then lowers, so its value only means something inside one pass of that
     * loop. Example: count 3 and weight 10 with a price factor of 0 gives 30 lots.
     */
    var itemLots = 0.0
    /**
     * For each adapter position, holds the price TextView last bound there. Binds assign by index
     * and never append, so the list must already be as long as items.
     */
    var priceViews: MutableList<TextView> = mutableListOf()

    /**
     * Choices for the amount spinner: index i stands for a count of i + 1, which limits itemCount
     * to 1..100.
     */
    var amountsList: ArrayList<Int> = (1..100).toList() as ArrayList<Int>
    /**
     * True when items hold exactly one distinct positive currencyId, as computed by oneScript in
     * setData. When set, catalogue and cart rows hide their script label and value.
     */
    var isOneScript = false
    /**
     * Chooses how the cart is valued. 0 adds the goods value to the total and shows the goods
     * section. 1 hides per-item prices and prices lots against open deals. Any other value does
     * neither and also hides the goods section.
     */
    var indexPayment = 0

    init {
        priceViews.clear()
        // After registration, JedisClient notifications reach update() below.
        JedisClient.addObserver(this)
    }

    /**
     * Ignores both arguments and rebinds every row, so prices and summary totals are recomputed
     * from the current item and currency values.
     */
    override fun update(o: Observable?, arg: Any?) {
        notifyDataSetChanged()
    }

    /**
     * The branch list keeps BranchRepository.branchList's order, filtered to ids found in the
     * item's availableBranchesId; the sort only reorders that id list in place. selectedBranch is
     * an index into the filtered names, not a branch id, and picking an entry stores its position
     * there.
     */
    fun setupBranchSpinner(spinner: MaterialSpinner, item: SoukItem) {
        item.availableBranchesId.sort()
        val availableBranches = BranchRepository.branchList.filter {
            item.availableBranchesId.contains(it.id)
        }
        val branchNames = availableBranches.map {
            it.name
        }

        spinner.setItems(branchNames)
        spinner.selectedIndex = item.selectedBranch
        spinner.setOnItemSelectedListener { view: MaterialSpinner?, position: Int, id: Long, selectedItem: Any? ->
            item.selectedBranch = position
        }
    }

    /**
     * Builds the same filtered branch list as setupBranchSpinner and shows it as a dialog. Picking
     * entry "which" stores that index in selectedBranch and writes the branch name onto the
     * clicked view, which must be a Button or the cast throws.
     */
    fun showScriptFilterDialog(view: View, item: SoukItem) {
        item.availableBranchesId.sort()
        val availableBranches = BranchRepository.branchList.filter {
            item.availableBranchesId.contains(it.id)
        }
        val branchNames = availableBranches.map {
            it.name
        }.toTypedArray<CharSequence>()
        val builder = AlertDialog.Builder(view.context)
        builder.setTitle(ATraderApp.appContext.getString(R.string.select_branch))
        builder.setItems(branchNames) { dialog, which ->
            dialog.dismiss()
            item.selectedBranch = which
            (view as Button).text = branchNames[item.selectedBranch]
        }
        builder.show()
    }

    /**
     * itemCount must be between 1 and 100 so that itemCount - 1 is a valid spinner index. Picking
     * the third entry, for example, sets itemCount to 3. The listener only writes the item, so the
     * summary row shows the new count the next time it is bound.
     */
    fun setupAmountSpinner(spinner: MaterialSpinner, item: SoukItem) {
        spinner.setItems(amountsList)
        spinner.selectedIndex = item.itemCount - 1
        spinner.setOnItemSelectedListener { view: MaterialSpinner?, position: Int, id: Long, selectedItem: Any? ->
            item.itemCount = position + 1
        }
    }

    /**
     * viewType is the itemType ordinal returned by getItemViewType. Each of the five known types
     * inflates its own binding without attaching it to the parent, and any other value throws.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == SoukItemType.TYPE_HEADER.ordinal) {
            val itemBinding = SoukHeaderItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = SoukHeaderItemHolder(itemBinding)
        } else if (viewType == SoukItemType.TYPE_CATALOGUE.ordinal) {
            val itemBinding = SoukItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = SoukItemHolder(itemBinding)
        } else if (viewType == SoukItemType.TYPE_CART.ordinal) {
            val itemBinding = SoukCartItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = SoukCartItemHolder(itemBinding)
        } else if (viewType == SoukItemType.TYPE_SUMMARY.ordinal) {
            val itemBinding = SoukSummaryBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = SoukSummaryItemHolder(itemBinding)
        } else if (viewType == SoukItemType.TYPE_EMPTY_ITEM.ordinal) {
            val itemBinding = SoukEmptyItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = SoukEmptyItemHolder(itemBinding)
        } else {
            throw IllegalArgumentException("Invalid view type")
        }
        return holder
    }

    /**
     * Header rows are always bound with true, so they show the cart title. Summary rows recompute
     * their totals on every bind. Empty rows need no data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SoukHeaderItemHolder) {
            holder.bind(true)
        } else if (holder is SoukCartItemHolder) {
            val item = items[position]
            holder.bind(item, position)
            // Reads items[position] with the position captured at bind time and passes only the
            // entry's id; the adapter changes nothing itself and relies on the listener to update
            // the data.
            holder.itemBinding.btnRemove.setOnClickListener {
                cartChangeListener.onRemoveItem(items[position].id)
            }

            //persist 'price' text view
            priceViews[position] = holder.itemBinding.tvPrice
        } else if (holder is SoukSummaryItemHolder) {
            holder.bind()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The enum ordinal doubles as the view type, so onCreateViewHolder and this method stay
     * consistent as long as both compare against SoukItemType ordinals.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].itemType.ordinal
    }


    /**
     * Shows the cart title for true and the catalogue title for false.
     */
    inner class SoukHeaderItemHolder(val itemBinding: SoukHeaderItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(isCart: Boolean) {
            if (isCart) {
                itemBinding.tvHeader.text = ATraderApp.appContext.getString(R.string.cart)
            } else {
                itemBinding.tvHeader.text = ATraderApp.appContext.getString(R.string.catalogue)
            }
        }
    }

    /**
     * Fills a catalogue row. It shares the price, label and branch logic with the cart row, but
     * has no amount spinner, remove button or payment-mode check.
     */
    inner class SoukItemHolder(val itemBinding: SoukItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(item: SoukItem, position: Int) {
            itemBinding.tvName.text = item.itemName
            itemBinding.tvDesc.text = item.itemDescription
            itemBinding.tvMaking.text = item.itemMakingCharges.toString()
            itemBinding.tvPremium.text = item.itemPremium.toString()
            itemBinding.tvWeight.text = item.itemWeight.toString()
            itemBinding.tvVat.text = item.itemVAT.toString()
            itemBinding.tvDelivery.text = item.itemDeliveryCharges.toString()
            itemBinding.tvScript.text = item.currency.name

            // A price factor of 0 falls back to the weight as the multiplier. With askWithSpread
            // 50, weight 2 and factor 0, the item's currency formats 100; with factor 1.5 it
            // formats 75 whatever the weight.
            if (item.itemPriceFactor == 0.0) {
                itemBinding.tvPrice.text =
                    item.currency.formatPrice(item.currency.askWithSpread * item.itemWeight)
            } else {
                itemBinding.tvPrice.text =
                    item.currency.formatPrice(item.currency.askWithSpread * item.itemPriceFactor)
            }

            // Glide loads the image URL into the thumbnail. A tap passes the same URL under the
            // "imgURL" extra to ESoukImageActivity, started from ATraderApp.mainActivity.
            Glide.with(itemBinding.imgThumb.context).load(item.itemImageURL).into(itemBinding.imgThumb)
            itemBinding.imgThumb.setOnClickListener {
                val inImg =
                    Intent(ATraderApp.appContext, ESoukImageActivity::class.java)
                inImg.putExtra("imgURL", item.itemImageURL)
                ATraderApp.mainActivity.startActivity(inImg)
            }

            //persist 'price' text view
            priceViews[position] = itemBinding.tvPrice

            // A negative premium is labelled as a discount. Zero-valued charges use INVISIBLE
            // rather than GONE, so their label and value keep their space in the row layout.
            if (item.itemPremium < 0) {
                itemBinding.labelPremium.text =
                    ATraderApp.appContext.getString(R.string.label_discount)
            } else {
                itemBinding.labelPremium.text =
                    ATraderApp.appContext.getString(R.string.label_premium)
            }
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
            // When every entry shares one script, the script label is removed with GONE.
            if (isOneScript) {
                itemBinding.labelScript.visibility = View.GONE
                itemBinding.tvScript.visibility = View.GONE
            } else {
                itemBinding.labelScript.visibility = View.VISIBLE
                itemBinding.tvScript.visibility = View.VISIBLE
            }
            itemBinding.btnBranch.setOnClickListener { v -> showScriptFilterDialog(v, item) }

            // selectedBranch must be smaller than the number of matching branches; with no match,
            // or a larger index, the lookup below throws.
            item.availableBranchesId.sort()
            val availableBranches = BranchRepository.branchList.filter {
                item.availableBranchesId.contains(it.id)
            }
            val branchNames = availableBranches.map {
                it.name
            }
            itemBinding.btnBranch.text = branchNames[item.selectedBranch]
        }
    }

    /**
     * Binds one cart entry: price, thumbnail, amount spinner, delete icon, charge labels and
     * branch button.
     */
    inner class SoukCartItemHolder(val itemBinding: SoukCartItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        init {
            // Keeps this holder out of RecyclerView's recycled pool, so its views, spinner and
            // listeners belong to a single cart row.
            setIsRecyclable(false)
        }

        fun bind(item: SoukItem, position: Int) {
            itemBinding.tvName.text = item.itemName
            itemBinding.tvDesc.text = item.itemDescription
            itemBinding.tvMaking.text = item.itemMakingCharges.toString()
            itemBinding.tvPremium.text = item.itemPremium.toString()
            itemBinding.tvWeight.text = item.itemWeight.toString()
            itemBinding.tvVat.text = item.itemVAT.toString()
            itemBinding.tvDelivery.text = item.itemDeliveryCharges.toString()
            itemBinding.tvScript.text = item.currency.name

            //main price calc
            if (item.itemPriceFactor == 0.0) {
                itemBinding.tvPrice.text =
                    item.currency.formatPrice(item.currency.askWithSpread * item.itemWeight)
            } else {
                itemBinding.tvPrice.text =
                    item.currency.formatPrice(item.currency.askWithSpread * item.itemPriceFactor)
            }

            Glide.with(itemBinding.imgThumb.context).load(item.itemImageURL).into(itemBinding.imgThumb)
            itemBinding.imgThumb.setOnClickListener {
                val inImg = Intent(ATraderApp.appContext, ESoukImageActivity::class.java)
                inImg.putExtra("imgURL", item.itemImageURL)
                ATraderApp.mainActivity.startActivity(inImg)
            }

            //set up spinner
            setupAmountSpinner(itemBinding.spinnerAmount, item)

            //persist 'price' text view
            priceViews[position] = itemBinding.tvPrice

            // The "is_night_mode" preference, defaulting to false, picks the white delete icon
            // over the normal one.
            if (ATraderApp.prefs.pull("is_night_mode", false)) {
                itemBinding.btnRemove.setBackgroundResource(R.drawable.ic_mail_delete_white)
            } else {
                itemBinding.btnRemove.setBackgroundResource(R.drawable.ic_mail_delete)
            }

            // A negative premium is relabelled as a discount, and zero charges become INVISIBLE
            // but keep their layout space.
            if (item.itemPremium < 0) {
                itemBinding.labelPremium.text =
                    ATraderApp.appContext.getString(R.string.label_discount)
            } else {
                itemBinding.labelPremium.text =
                    ATraderApp.appContext.getString(R.string.label_premium)
            }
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

            // When indexPayment is 1, the row's unit price is removed from the layout.
            if (indexPayment == 1) {
                itemBinding.tvPrice.visibility = View.GONE
            } else {
                itemBinding.tvPrice.visibility = View.VISIBLE
            }
            if (isOneScript) {
                itemBinding.labelScript.visibility = View.GONE
                itemBinding.tvScript.visibility = View.GONE
            } else {
                itemBinding.labelScript.visibility = View.VISIBLE
                itemBinding.tvScript.visibility = View.VISIBLE
            }
            itemBinding.btnBranch.setOnClickListener { v -> showScriptFilterDialog(v, item) }

            // Labels the button with the chosen branch name. selectedBranch must index into the
            // filtered names or this throws.
            item.availableBranchesId.sort()
            val availableBranches = BranchRepository.branchList.filter {
                item.availableBranchesId.contains(it.id)
            }
            val branchNames = availableBranches.map {
                it.name
            }
            itemBinding.btnBranch.text = branchNames[item.selectedBranch]
        }
    }

    /**
     * Replaces the contents of items, then rebuilds priceViews to match the new size.
     * notifyDataSetChanged requests a relayout rather than binding at once, so rows bound
     * afterwards see the isOneScript value computed on the next line.
     */
    fun setData(_items: List<SoukItem>) {
        items.clear()
        items.addAll(_items)

        priceViews.clear()
        // One detached placeholder TextView is created per item, so that priceViews[position] in the
        // bind methods never falls outside the list. This must run whenever items changes size.
        priceViews = MutableList(items.size) { TextView(ATraderApp.appContext) }

        notifyDataSetChanged()
        isOneScript = oneScript()
    }

    /**
     * Scans every entry whatever its type, counting each distinct currencyId above 0 once. Ids [3,
     * 3, 0] give true, [3, 5] give false, and a list with no positive id gives false.
     */
    fun oneScript(): Boolean {
        var scriptIds = arrayListOf<Int>()

        items.forEach {
            if (it.currencyId > 0) {
                if (!scriptIds.contains(it.currencyId)) {
                    scriptIds.add(it.currencyId)
                }
            }
        }

        return scriptIds.size == 1
    }

    /**
     * Shows the cart totals, with labels that depend on the user's currency sign and on
     * indexPayment.
     */
    inner class SoukSummaryItemHolder(val itemBinding: SoukSummaryBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind() {
            //compute total values
            var _total = 0.0
            var _totalCharges = 0.0
            var _freeMargin = 0.0
            var _openDealsAmount = 0.0
            var _totalGoods = 0.0
            var _totalPremium = 0.0
            var _totalMaking = 0.0
            var _totalDelivery = 0.0
            var _totalVAT = 0.0

            // Only cart entries count. Worked example with indexPayment 0: count 2, weight 5,
            // factor 0, askWithSpread 100, premium 3, making 4, delivery 1 and VAT 10 give 10 lots
            // and a goods value of 1000. Charges are (3 + 4 + 1) * 2 = 16, VAT 1.6 and total
            // charges 17.6, so the total becomes 17.6 + 1000 = 1017.6.
            items.forEach(fun(item: SoukItem) {
                if (item.itemType == SoukItemType.TYPE_CART) {
                    val _itemCurrency = item.currency

                    // Lots are count times the price factor, or count times the weight when the
                    // factor is 0; the result goes into the shared itemLots for getOpenDealAmount.
                    if (item.itemPriceFactor == 0.0) {
                        itemLots = item.itemCount * item.itemWeight
                    } else {
                        itemLots = item.itemCount * item.itemPriceFactor
                    }

                    var _itemOpenDealsAmount = 0.0
                    // getOpenDealAmount runs before the free margin is computed and lowers
                    // itemLots. Example: 10 lots against open trades of 4 at 90 and 3 at 95 gives
                    // 645 in open deals and leaves 3 lots, so at askWithSpread 100 the free margin
                    // is 300 and the goods value 945.
                    if (indexPayment == 1) {
                        _itemOpenDealsAmount = getOpenDealAmount(item)
                    }

                    // lots left over after covering open deals
                    val _itemFreeMargin = itemLots * _itemCurrency.askWithSpread
                    // The goods value combines lots priced at the current ask with lots priced at
                    // their open positions.
                    val _itemTotalGoods =
                        _itemFreeMargin + _itemOpenDealsAmount
                    val _itemGoodsPremium =
                        item.itemPremium * item.itemCount
                    val _itemGoodsMaking =
                        item.itemMakingCharges * item.itemCount
                    val _itemGoodsDelivery =
                        item.itemDeliveryCharges * item.itemCount

                    // Premium, making and delivery are per unit, so each is multiplied by
                    // itemCount before summing.
                    val _itemCharges = _itemGoodsPremium + _itemGoodsMaking + _itemGoodsDelivery
                    // itemVAT is a percentage applied to the charges only, never to the goods
                    // value. Example: 10 on charges of 16 adds 1.6.
                    val _itemGoodsVAT = item.itemVAT * _itemCharges / 100
                    val _itemTotalCharges = _itemCharges + _itemGoodsVAT

                    // The per-item total holds charges only; the goods value is added once after
                    // the loop, depending on indexPayment.
                    val _itemTotal = _itemTotalCharges

                    _total += _itemTotal
                    _totalCharges += _itemTotalCharges
                    _freeMargin += _itemFreeMargin
                    _openDealsAmount += _itemOpenDealsAmount
                    _totalGoods += _itemTotalGoods
                    _totalPremium += _itemGoodsPremium
                    _totalMaking += _itemGoodsMaking
                    _totalDelivery += _itemGoodsDelivery
                    _totalVAT += _itemGoodsVAT
                }
            })

            // Only indexPayment 0 includes the goods value in the total shown to the user.
            if (indexPayment == 0) {
                _total += _totalGoods
            }

            // Totals are formatted by AppManager rather than by an item's currency, since one
            // summary can span several currencies.
            itemBinding.tvTotal.text = AppManager.instance.formatPrice(_total)
            itemBinding.tvFreeMargin.text = AppManager.instance.formatPrice(_freeMargin)
            itemBinding.tvOpenDeals.text = AppManager.instance.formatPrice(_openDealsAmount)
            itemBinding.tvTotalGoods.text = AppManager.instance.formatPrice(_totalGoods)
            itemBinding.tvPremium.text = AppManager.instance.formatPrice(_totalPremium)
            itemBinding.tvMaking.text = AppManager.instance.formatPrice(_totalMaking)
            itemBinding.tvDelivery.text = AppManager.instance.formatPrice(_totalDelivery)
            itemBinding.tvVat.text = AppManager.instance.formatPrice(_totalVAT)
            itemBinding.tvTotalCharges.text = AppManager.instance.formatPrice(_totalCharges)

            // The sign of the summed premium picks the premium or discount wording. Zero totals
            // below use GONE, so empty charge lines collapse, unlike the per-item rows.
            if (_totalPremium < 0) {
                itemBinding.lblPremium.text =
                    ATraderApp.appContext.getString(R.string.label_discount)
            } else {
                itemBinding.lblPremium.text =
                    ATraderApp.appContext.getString(R.string.label_premium)
            }
            if (_totalMaking == 0.0) {
                itemBinding.lblMaking.visibility = View.GONE
                itemBinding.tvMaking.visibility = View.GONE
            } else {
                itemBinding.lblMaking.visibility = View.VISIBLE
                itemBinding.tvMaking.visibility = View.VISIBLE
            }
            if (_totalPremium == 0.0) {
                itemBinding.lblPremium.visibility = View.GONE
                itemBinding.tvPremium.visibility = View.GONE
            } else {
                itemBinding.lblPremium.visibility = View.VISIBLE
                itemBinding.tvPremium.visibility = View.VISIBLE
            }
            if (_totalDelivery == 0.0) {
                itemBinding.lblDelivery.visibility = View.GONE
                itemBinding.tvDelivery.visibility = View.GONE
            } else {
                itemBinding.lblDelivery.visibility = View.VISIBLE
                itemBinding.tvDelivery.visibility = View.VISIBLE
            }
            if (_totalVAT == 0.0) {
                itemBinding.lblVat.visibility = View.GONE
                itemBinding.tvVat.visibility = View.GONE
            } else {
                itemBinding.lblVat.visibility = View.VISIBLE
                itemBinding.tvVat.visibility = View.VISIBLE
            }
            // lblGoodsCharges goes with the total charges line, so it is shown and hidden together
            // with it.
            if (_totalCharges == 0.0) {
                itemBinding.lblTotalCharges.visibility = View.GONE
                itemBinding.tvTotalCharges.visibility = View.GONE
                itemBinding.lblGoodsCharges.visibility = View.GONE
            } else {
                itemBinding.lblTotalCharges.visibility = View.VISIBLE
                itemBinding.tvTotalCharges.visibility = View.VISIBLE
                itemBinding.lblGoodsCharges.visibility = View.VISIBLE
            }
            // Open deals and free margin are computed above but their rows are always hidden here.
            itemBinding.lblOpenDeals.visibility = View.GONE
            itemBinding.tvOpenDeals.visibility = View.GONE
            itemBinding.lblFreeMargin.visibility = View.GONE
            itemBinding.tvFreeMargin.visibility = View.GONE

            // The goods section, clGoods together with its label and value, is visible only when
            // indexPayment is 0.
            if (indexPayment == 0) {
                itemBinding.clGoods.visibility = View.VISIBLE
                itemBinding.lblTotalGoods.visibility = View.VISIBLE
                itemBinding.tvTotalGoods.visibility = View.VISIBLE
            } else {
                itemBinding.clGoods.visibility = View.GONE
                itemBinding.lblTotalGoods.visibility = View.GONE
                itemBinding.tvTotalGoods.visibility = View.GONE
            }

            //set specific currency labels
            setLabelCurrency(itemBinding, _totalPremium < 0)
        }

        /**
         * Runs last in bind, so its premium label replaces the text chosen by the earlier sign
         * check. A non-empty currencySign builds each label from the souk_* strings via
         * labelWithSign. Otherwise the souk_summary_* strings are used as they are, except the
         * discount label, which still goes through labelWithSign.
         */
        fun setLabelCurrency(summaryBinding: SoukSummaryBinding, isDiscount: Boolean) {
            var user = AppManager.instance.currentUser()

            if (user.currencySign.length > 0) {
                summaryBinding.lblTotal.text =
                    labelWithSign(ATraderApp.appContext.getString(R.string.souk_total)
                    , user.currencySign)
                summaryBinding.lblFreeMargin.text =
                    labelWithSign(ATraderApp.appContext.getString(R.string.souk_free_margin)
                        , user.currencySign)
                summaryBinding.lblOpenDeals.text =
                    labelWithSign(ATraderApp.appContext.getString(R.string.souk_opened_deals)
                        , user.currencySign)
                summaryBinding.lblTotalGoods.text =
                    labelWithSign(ATraderApp.appContext.getString(R.string.souk_total_goods)
                        , user.currencySign)
                if (isDiscount) {
                    summaryBinding.lblPremium.text =
                        labelWithSign(ATraderApp.appContext.getString(R.string.souk_discount)
                            , user.currencySign)
                } else {
                    summaryBinding.lblPremium.text =
                        labelWithSign(ATraderApp.appContext.getString(R.string.souk_premium)
                            , user.currencySign)
                }
                summaryBinding.lblMaking.text =
                    labelWithSign(ATraderApp.appContext.getString(R.string.souk_making)
                        , user.currencySign)
                summaryBinding.lblDelivery.text =
                    labelWithSign(ATraderApp.appContext.getString(R.string.souk_delivery)
                        , user.currencySign)
                summaryBinding.lblVat.text =
                    labelWithSign(ATraderApp.appContext.getString(R.string.souk_vat)
                        , user.currencySign)
                summaryBinding.lblTotalCharges.text =
                    labelWithSign(ATraderApp.appContext.getString(R.string.souk_total_charges)
                        , user.currencySign)
            } else {
                summaryBinding.lblTotal.text =
                    ATraderApp.appContext.getString(R.string.souk_summary_total)
                summaryBinding.lblFreeMargin.text =
                    ATraderApp.appContext.getString(R.string.souk_summary_free_margin)
                summaryBinding.lblOpenDeals.text =
                    ATraderApp.appContext.getString(R.string.souk_summary_opened_deals)
                summaryBinding.lblTotalGoods.text =
                    ATraderApp.appContext.getString(R.string.souk_summary_total_goods)
                if (isDiscount) {
                    summaryBinding.lblPremium.text = labelWithSign(ATraderApp.appContext.getString(R.string.label_discount)
                        , user.currencySign)
                } else {
                    summaryBinding.lblPremium.text =
                        ATraderApp.appContext.getString(R.string.souk_summary_premium)
                }
                summaryBinding.lblMaking.text =
                    ATraderApp.appContext.getString(R.string.souk_summary_making)
                summaryBinding.lblDelivery.text =
                    ATraderApp.appContext.getString(R.string.souk_summary_delivery)
                summaryBinding.lblVat.text =
                    ATraderApp.appContext.getString(R.string.souk_summary_vat)
                summaryBinding.lblTotalCharges.text =
                    ATraderApp.appContext.getString(R.string.souk_summary_total_charges)
            }
        }


        /**
         * Finds the first buy net deal whose symbol id equals the item's currencyId, skipping
         * deals without a symbol. It then consumes that deal's source positions in order against
         * itemLots and returns the sum of posPrice times the lots taken. With no matching deal it
         * returns 0 and leaves itemLots unchanged.
         */
        fun getOpenDealAmount(item: SoukItem): Double {
            val _openDeals = AppManager.instance.getBuyNetDeals()
            val _dealIter = _openDeals.iterator()
            var _itemDeals: NetDeal? = null
            var deal: NetDeal
            var _dealSymbol: Symbol?

            while (_dealIter.hasNext()) {
                deal = _dealIter.next()
                _dealSymbol = deal.symbol
                if (_dealSymbol != null && _dealSymbol.id == item.currencyId) {
                    _itemDeals = deal
                    break
                }
            }

            var _calcAmount = 0.0

            if (_itemDeals != null) {
                // toMutableList builds a new list, so removing consumed trades below does not
                // alter the deal's own sourcePositions.
                val _itemTrades = _itemDeals.sourcePositions.toMutableList()
                var _trade: Trade

                // consumes the adapter's itemLots against the open positions
                while (_itemTrades.size > 0 && itemLots > 0.0) {
                    _trade = _itemTrades[0]
                    _itemTrades.removeAt(0)

                    // A trade larger than the remaining lots is only partly used. Example: with 3
                    // lots left and a trade of 5 at 95, only 3 * 95 = 285 is added. itemLots then
                    // drops to 0, which ends the loop after continue.
                    if (_trade.amount > itemLots) {
                        _calcAmount += _trade.posPrice * itemLots

                        itemLots = 0.0

                        continue
                    }

                    // A trade that fits is used whole and its amount is taken off the remaining
                    // lots.
                    _calcAmount += _trade.posPrice * _trade.amount
                    itemLots -= _trade.amount
                }
            }

            return _calcAmount
        }

        /**
         * Fills the currency_sign_format string with the label as its first argument and the sign
         * as its second.
         */
        private fun labelWithSign(label:String, sign:String) : String {
            var _template = ATraderApp.appContext.getString(R.string.currency_sign_format)
            return String.format(_template, label, sign)
        }

        /**
         * Fills the label_colon_format string with the label as its single argument.
         */
        private fun labelWithColon(label:String) : String {
            var _template = ATraderApp.appContext.getString(R.string.label_colon_format)
            return String.format(_template, label)
        }
    }

    /**
     * Holds the empty-row layout as inflated; onBindViewHolder sets nothing on it.
     */
    inner class SoukEmptyItemHolder(val itemBinding: SoukEmptyItemBinding) :
            RecyclerView.ViewHolder(itemBinding.root)
}
