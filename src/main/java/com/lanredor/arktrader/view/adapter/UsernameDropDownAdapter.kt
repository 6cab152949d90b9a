/*
 * Shows saved account names in username_item rows. A tap on a name or its delete icon reports the
 * name and its index in UnPwRepository.accountNameServerList to the matching callback, and
 * updateView swaps the whole list.
 */
package com.lanredor.arktrader.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.repository.UnPwRepository

/** The saved accounts ("user @ server") under the username field: a tap picks one, the bin deletes it. */
class UsernameDropDownAdapter(
    context: Context,
    names: ArrayList<String>,
    private val onSelect: (String, Int) -> Unit,
    private val onDelete: (String, Int) -> Unit
) : ArrayAdapter<String>(context, R.layout.username_item, ArrayList(names)) {

    fun updateView(names: ArrayList<String>) {
        clear()
        addAll(names)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is, so the text and both listeners are set on every call.
        val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.username_item, parent, false)
        val name = getItem(position) ?: ""
        // indexOf returns -1 when the name is no longer among the saved accounts at tap time.
        val index = { UnPwRepository.accountNameServerList.indexOf(name) } // the row's place among all saved accounts, when tapped
        row.findViewById<TextView>(R.id.tv_username).text = name
        // The listeners are replaced on each bind, so a reused row never reports the name it
        // showed before.
        row.findViewById<TextView>(R.id.tv_username).setOnClickListener { onSelect(name, index()) }
        row.findViewById<View>(R.id.img_delete).setOnClickListener { onDelete(name, index()) }
        return row
    }
}
