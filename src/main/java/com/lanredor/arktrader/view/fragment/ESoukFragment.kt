/*
 * Shows the souk catalogue and the cart in two RecyclerViews filled from SoukItemRepository. On
 * resume it observes the souk-items notification and requests the items, and each notification
 * redraws both lists; on pause it stops observing. The SoukCartChangeListener callbacks change the
 * cart in the repository and redraw only the cart. The chosen payment is passed to the cart
 * adapter.
 */
package com.lanredor.arktrader.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.interfaces.SoukCartChangeListener
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.view.adapter.ESoukAdapter
import com.lanredor.arktrader.view.adapter.ESoukCartAdapter
import java.util.Observer

/** The e-Souk: the catalogue, the cart with its summary, and how the cart is paid. */
class ESoukFragment : BaseFragment(), SoukCartChangeListener {
    private lateinit var catalogueAdapter: ESoukAdapter
    private lateinit var cartAdapter: ESoukCartAdapter

    /**
     * Redraws on the UI thread whatever thread posts the notification; when the fragment has no
     * activity, the update is dropped.
     */
    private val soukItemsObserver = Observer { _, _ -> activity?.runOnUiThread { refresh() } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.esouk_fragment, container, false)
        toolBar()?.text = getString(R.string.e_souk)
        val rvCatalogue = view.findViewById<RecyclerView>(R.id.rv_catalogue)
        val rvCart = view.findViewById<RecyclerView>(R.id.rv_cart)
        catalogueAdapter = ESoukAdapter(ArrayList(), rvCatalogue, this)
        cartAdapter = ESoukCartAdapter(ArrayList(), rvCart, this)
        rvCatalogue.layoutManager = LinearLayoutManager(context)
        rvCatalogue.adapter = catalogueAdapter
        rvCart.layoutManager = LinearLayoutManager(context)
        rvCart.adapter = cartAdapter
        view.findViewById<RadioGroup>(R.id.rg_payment).setOnCheckedChangeListener { _, checkedId ->
            cartAdapter.indexPayment = if (checkedId == R.id.rb_pay_positions) 1 else 0
            cartAdapter.notifyDataSetChanged()
        }
        refresh()
        return view
    }

    override fun onResume() {
        super.onResume()
        // The observer is added before the request, so a quick reply is not missed.
        NotificationService.instance.addObserver(Constants.GETSOUKITEMS_NOTIFICATION, soukItemsObserver)
        // The callback is empty because the items reach the screen through the notification
        // observed above.
        SoukItemRepository.getSoukItems(object : RequestCallBack {
            override fun onSuccess(message: String) {}
            override fun onFailure(t: Throwable) {}
        })
    }

    override fun onPause() {
        super.onPause()
        NotificationService.instance.removeObserver(Constants.GETSOUKITEMS_NOTIFICATION, soukItemsObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both adapters are removed from JedisClient's observers when the view goes, so they get
        // no updates after it is gone.
        JedisClient.deleteObserver(catalogueAdapter)
        JedisClient.deleteObserver(cartAdapter)
    }

    private fun refresh() {
        catalogueAdapter.setData(SoukItemRepository.catalogueRows())
        cartAdapter.setData(SoukItemRepository.cartRows())
    }

    override fun onAddItem(itemId: Int) {
        SoukItemRepository.addToCart(itemId)
        cartAdapter.setData(SoukItemRepository.cartRows())
    }

    override fun onRemoveItem(itemId: Int) {
        SoukItemRepository.removeFromCart(itemId)
        cartAdapter.setData(SoukItemRepository.cartRows())
    }
}
