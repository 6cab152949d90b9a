/*
 * Feeds a RecyclerView with mails, keeping allMails as the full set and mails as the rows shown
 * after filtering. A mail matches when its subject or sender contains the text, ignoring case.
 * setData replaces the full set and applies the stored query again, while getFilter's results
 * replace the shown rows directly. A row tap passes the mail and its bind-time position to the
 * listener.
 */
package com.lanredor.arktrader.view.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.Mail
import com.lanredor.arktrader.interfaces.MailCellClickListener

/** The mail list; unread mails in bold, and a search query keeps the mails whose subject or sender hold it. */
class MailAdapter(
    private var mails: ArrayList<Mail>,
    private val listener: MailCellClickListener
) : RecyclerView.Adapter<MailAdapter.MailHolder>(), Filterable {
    /**
     * A copy, so filtering can narrow mails without losing the full set.
     */
    private var allMails = ArrayList(mails)
    private var query = ""

    class MailHolder(view: View) : RecyclerView.ViewHolder(view) {
        val subject: TextView = view.findViewById(R.id.tv_subject)
        val sender: TextView = view.findViewById(R.id.tv_sender)
    }

    fun setData(list: List<Mail>) {
        allMails = ArrayList(list)
        // Applying the stored query again lets new data keep the current search; an empty query
        // keeps every mail, since any string contains "".
        mails = matching(query)
        notifyDataSetChanged()
    }

    /** The mail shown in the row at [position], as filtered. */
    fun mailAt(position: Int): Mail? = mails.getOrNull(position)

    /**
     * Only stores the text for the next setData; the shown rows change through getFilter.
     */
    fun setQuery(query: String) {
        this.query = query
    }

    private fun matching(text: String): ArrayList<Mail> = allMails.filter {
        it.subject.contains(text, true) || it.sender.contains(text, true)
    }.toCollection(ArrayList())

    override fun getFilter(): Filter = object : Filter() {
        // A null constraint counts as empty and keeps all mails; "inv" keeps a subject "Invoice"
        // because case is ignored.
        override fun performFiltering(constraint: CharSequence?): FilterResults =
            FilterResults().apply { values = matching(constraint?.toString() ?: "") }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The list built in performFiltering replaces the shown rows; allMails stays whole.
            mails = results.values as ArrayList<Mail>
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MailHolder(LayoutInflater.from(parent.context).inflate(R.layout.mail_item, parent, false))

    override fun onBindViewHolder(holder: MailHolder, position: Int) {
        val mail = mails[position]
        holder.subject.text = mail.subject
        holder.subject.setTypeface(null, if (mail.mailRead) Typeface.NORMAL else Typeface.BOLD)
        holder.sender.text = "${mail.sender}  ${mail.date}"
        holder.itemView.setOnClickListener { listener.onCellClickListener(mail, position) }
    }

    override fun getItemCount() = mails.size
}
