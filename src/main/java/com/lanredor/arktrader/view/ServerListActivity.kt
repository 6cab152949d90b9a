/*
 * Lists the servers from ServersRepository by company name in a plain ListView; a tap selects that
 * server and closes the screen. The cached list shows at once, and a successful fetchServers fills
 * it again, while a failure goes to AppManager.showError.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.repository.ServersRepository

/** The broker's servers; the one picked becomes the current server. */
class ServerListActivity : BaseActivity() {
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        val listView = ListView(this)
        setContentView(listView)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        listView.adapter = adapter
        // The position indexes servers() directly, which works because showServers adds the rows
        // in that same order.
        listView.setOnItemClickListener { _, _, position, _ ->
            ServersRepository.getInstance().selectServer(ServersRepository.getInstance().servers()[position])
            finish()
        }
        showServers()
        ServersRepository.getInstance().fetchServers(object : RequestCallBack {
            override fun onSuccess(message: String) = showServers()
            override fun onFailure(t: Throwable) = AppManager.getInstance().showError(t, null)
        })
    }

    private fun showServers() {
        // Clearing first keeps a refresh from appending a second copy of every server.
        adapter.clear()
        adapter.addAll(ServersRepository.getInstance().servers().map { it.companyName })
    }
}
