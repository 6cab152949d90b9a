/*
 * Each test signs in, opens MainActivity on the mails screen and waits for the two mails fetched
 * into MailRepository before touching the RecyclerView. Rows are checked through freshly bound
 * view holders, except for the long press, which needs a row that is laid out on screen. The tests
 * cover search filtering, opening a mail through its fetched body, a fetch error, leaving the
 * screen before the body arrives, and the long-press menu that toggles read state or reloads all
 * mails.
 */
package com.lanredor.arktrader.view

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.Mail
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.repository.MailRepository
import com.lanredor.arktrader.databinding.PopupMailBinding
import com.lanredor.arktrader.latestDialogMessage
import com.lanredor.arktrader.signIn
import com.lanredor.arktrader.view.fragment.MailsFragment
import com.lanredor.arktrader.waitUntil
import host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(HostRunner::class)
class MailsTest {
    private lateinit var main: MainActivity
    private lateinit var fragment: MailsFragment
    private lateinit var list: RecyclerView

    @Before
    fun openMails() {
        signIn()
        // The repository list is shared across tests, so emptying it first makes the wait below
        // count only the list fetched for this activity.
        MailRepository.mailList.value = arrayListOf()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        main.navigate(Constants.NAV_ID_MAILS)
        waitUntil("the mails") {
            main.findViewById<RecyclerView>(R.id.rv_mails)?.adapter?.itemCount == 2
        }
        fragment = main.supportFragmentManager.findFragmentById(R.id.container) as MailsFragment
        list = main.findViewById(R.id.rv_mails)
    }

    /**
     * Binds a new holder of view type 0 instead of reading the laid-out child, so any position can
     * be checked whether or not it is on screen; the unchecked cast lets bindViewHolder take the
     * adapter's own holder type, and the returned view is not attached to the list.
     */
    private fun row(position: Int) = list.adapter!!.createViewHolder(list, 0).also {
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(it, position)
    }.itemView

    @Test
    fun mailsAreListedAndSearchFiltersThem() {
        assertEquals("Welcome to Ark Trader", row(0).findViewById<TextView>(R.id.tv_subject).text.toString())
        val search = main.findViewById<SearchView>(R.id.search_mails)
        // Passing false filters without submitting; the lowercase "margin" is expected to match
        // "Margin notice" and nothing else.
        search.setQuery("margin", false)
        waitUntil("one match") { list.adapter!!.itemCount == 1 }
        assertEquals("Margin notice", row(0).findViewById<TextView>(R.id.tv_subject).text.toString())
        search.setQuery("nothing like this", false)
        waitUntil("no match") { list.adapter!!.itemCount == 0 }
    }

    @Test
    fun tappingAMailFetchesItsBodyAndOpensIt() {
        // Row 1 is the margin mail, whose body the opened screen shows below.
        row(1).performClick()
        waitUntil("the mail screen") { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ReadMailActivity::class.java.name, intent.component!!.className)
        val mail = Robolectric.buildActivity(ReadMailActivity::class.java, intent).setup().get()
        assertEquals("Your margin level is below 150%. Please review your positions.",
            mail.findViewById<TextView>(R.id.tv_body).text.toString())
        // Mail 3 is not on the server, so the fetch ends in an error dialog instead of a new
        // screen.
        fragment.onCellClickListener(Mail(mailId = 3), 0)
        waitUntil("the error") { latestDialogMessage() == "Mail not found" }
        // Emptied so that the wait below can see the new fetch land.
        MailRepository.mailBodies.clear()
        row(0).performClick()
        main.navigate(Constants.NAV_ID_SOUK) // away before the body comes
        // Runs the fragment swap now, so the mails fragment is gone before the body reply is
        // handled on the main looper; no activity may start after that.
        main.supportFragmentManager.executePendingTransactions()
        waitUntil("the body") { MailRepository.mailBodies.isNotEmpty() }
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /** A long press as a finger makes it: DOWN on the row, held past the long-press time, then UP. */
    private fun longPress(position: Int) {
        // Needs the row laid out, which is why the wait in the long-press test also checks
        // findViewByPosition.
        val row = list.layoutManager!!.findViewByPosition(position)!!
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // Advances the looper clock by 800 ms, past the long-press timeout, so the long-press
        // callback fires before UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        // Reuses the DOWN time so UP closes the same gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun longPressMenuMarksTheRowsMailAndReloadsAll() {
        main.findViewById<SearchView>(R.id.search_mails).setQuery("margin", false)
        waitUntil("one match") { list.adapter!!.itemCount == 1 && list.layoutManager!!.findViewByPosition(0) != null }
        // Mail 2 is the only one matching "margin"; single fails if it is missing or duplicated.
        val mail = MailRepository.mailList.value!!.single { it.mailId == 2 }
        longPress(0)
        // A long press must show the menu without also opening the mail.
        assertNull(shadowOf(main).nextStartedActivity)
        val menu = PopupMailBinding.bind(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cl_layout))
        // The menu offers the opposite of the mail's current read state.
        assertEquals(main.getString(if (mail.mailRead) R.string.mark_as_unread else R.string.mark_as_read), menu.tvMarkRead.text.toString())
        menu.llRead.performClick()
        waitUntil("the new read state") { MailRepository.mailList.value!!.single { it.mailId == 2 }.mailRead != mail.mailRead }
        // Emptied so that only the "all" action can fill the list again; the count returns to 1
        // rather than 2 because the "margin" query still filters it.
        MailRepository.mailList.value = arrayListOf()
        fragment.showMailMenu(mail)
        PopupMailBinding.bind(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cl_layout)).llAll.performClick()
        waitUntil("all mails again") { list.adapter!!.itemCount == 1 }
    }
}
