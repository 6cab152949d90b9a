package com.lanredor.arktrader.data

import android.app.Activity
import android.app.AlertDialog
import com.lanredor.arktrader.R

/** String resources of the account-info dialog that ClientSubscriber shows. */
val RESID_ACCOUNT_INFO = R.string.account_info
val RESID_YOUR_ACCOUNT_IS_BEING_EDITED_BY_DEALER = R.string.account_edited_by_dealer
val RESID_SIGN_OUT = R.string.sign_out

object DialogUtil {
    /** A dialog that can't be cancelled; its one button runs onClick. */
    fun showInfoDialog(activity: Activity, title: String, message: String, button: String, onClick: () -> Unit) {
        // Back and outside taps don't close it; only the button does, and it runs onClick.
        AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
            .setPositiveButton(button) { _, _ -> onClick() }.show()
    }
}
