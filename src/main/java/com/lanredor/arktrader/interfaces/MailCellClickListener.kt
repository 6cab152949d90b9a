/*
 * Callback for a tapped mail row, given the mail and its position.
 */
package com.lanredor.arktrader.interfaces

import com.lanredor.arktrader.data.model.Mail

interface MailCellClickListener {
    fun onCellClickListener(mail: Mail, position: Int)
}
