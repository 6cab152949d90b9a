/*
 * Base activity that other screens extend for shared UI: a blocking progress dialog, error dialogs
 * titled with the current server name, keyboard hiding, activity switching, intro tap targets and
 * request callbacks. The progress dialog is the only state kept. Each callback here calls
 * hideProgressHUD before showing the server's answer.
 */
package com.lanredor.arktrader.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.repository.UnPwRepository

/** What every screen shares: the progress HUD, error dialogs, the keyboard and the intro. */
open class BaseActivity : AppCompatActivity() {
    private var progressHUD: AlertDialog? = null

    fun showProgressHUD() {
        // A second call while the dialog is up does nothing, so overlapping requests share one
        // dialog and one hide closes it.
        if (progressHUD?.isShowing == true) return
        // Not cancelable, so the user can't dismiss it with back; only hideProgressHUD removes it.
        progressHUD = AlertDialog.Builder(this).setView(ProgressBar(this)).setCancelable(false).show()
    }

    fun hideProgressHUD() {
        progressHUD?.dismiss()
        progressHUD = null
    }

    fun showErrorDialog(msg: String) {
        AlertDialog.Builder(this).setTitle(AppManager.getInstance().currentServerName).setMessage(msg)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    fun hideKeyboard() {
        // Without a focused view there is no window token to use, so nothing happens.
        currentFocus?.let { hideKeyboardFrom(this, it) }
    }

    fun hideKeyboardFrom(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun openActivityWithFinish(cls: Class<*>, clearTask: Boolean) {
        val intent = Intent(this, cls)
        // With both flags the target starts a new task and the old one is cleared, so back cannot
        // return to earlier screens.
        if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Not cancelable, so the intro stays until its target is tapped.
     */
    fun setIntroTargetsView(view: View, title: String, desc: String): TapTarget? =
        TapTarget.forView(view, title, desc).transparentTarget(true).cancelable(false)

    fun showIntroScreens(target: TapTarget, onDone: () -> Unit) {
        TapTargetView.showFor(this, target, object : TapTargetView.Listener() {
            override fun onTargetClick(view: TapTargetView) {
                // super dismisses the target view before onDone runs.
                super.onTargetClick(view)
                onDone()
            }
        })
    }

    /** The trimmed text of a form's field. */
    protected fun field(id: Int) = findViewById<EditText>(id).text.toString().trim()

    /** A form's reply: the server's answer is shown, and a success closes the screen once read. */
    protected fun closeWithAnswer() = object : RequestCallBack {
        override fun onSuccess(message: String) {
            hideProgressHUD()
            AlertDialog.Builder(this@BaseActivity).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> finish() }.show()
        }

        override fun onFailure(t: Throwable) {
            hideProgressHUD()
            showErrorDialog(t.message ?: "")
        }
    }

    suspend fun deleteUserFromDbAction(position: Int) = UnPwRepository.deleteAccount(position)

    /** Shows the server's answer to a resent verification code. */
    fun resendTokenCallback(activity: BaseActivity) = object : RequestCallBack {
        override fun onSuccess(message: String) {
            activity.hideProgressHUD()
            // The success message goes through the error dialog as well, so it is shown with the
            // server name as title.
            activity.showErrorDialog(message)
        }

        override fun onFailure(t: Throwable) {
            activity.hideProgressHUD()
            activity.showErrorDialog(t.message ?: "")
        }
    }

    /** A verified email closes the verify dialog; a refusal keeps it open with the reason. */
    fun verifyEmailCallback(activity: BaseActivity, dialog: AlertDialog) = object : RequestCallBack {
        override fun onSuccess(message: String) {
            activity.hideProgressHUD()
            // The dialog is dismissed before the message is shown, so the message appears over the
            // activity.
            dialog.dismiss()
            activity.showErrorDialog(message)
        }

        override fun onFailure(t: Throwable) {
            activity.hideProgressHUD()
            activity.showErrorDialog(t.message ?: "")
        }
    }
}
