/*
 * Tests how the client reacts to account messages published on a live Redis server. After sign-in,
 * MainActivity is subscribed to clients_reflection_1001, the user's own channel, as well as the
 * shared clients_reflection channel. Token 7 signs out unless multi-session is on. An edit
 * carrying this device's redisKey unsubscribes and later shows the account-edited dialog, and one
 * naming another device shows none. Other tokens reach JedisClient's observers, while messages for
 * other users, bad JSON or a missing id change nothing.
 */
package com.lanredor.arktrader.data

import android.app.AlertDialog
import android.os.Looper
import android.os.SystemClock
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Broker
import com.lanredor.arktrader.R
import com.lanredor.arktrader.latestDialogMessage
import com.lanredor.arktrader.signIn
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.waitUntil
import host.HostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import redis.clients.jedis.HostAndPort
import redis.clients.jedis.Jedis
import java.time.Duration
import java.util.Observer

/** Live account messages through the real redis-server, sent with PUBLISH. */
@RunWith(HostRunner::class)
class ClientSubscriberTest {
    private val redis = Jedis(HostAndPort.from(Broker.redisHost))
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    private var reflections = 0
    /**
     * Counts only notifications delivered on the main looper, so a rise shows that the reflection
     * reached the observers on the main thread.
     */
    private val observer = Observer { _, _ -> if (Looper.myLooper() == Looper.getMainLooper()) reflections++ }

    @Before
    fun signInAndSubscribe() {
        signIn()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Redis drops messages that have no subscriber, so the tests wait until exactly one
        // subscription exists before publishing.
        waitUntil("the subscription") { subscribers("clients_reflection_1001") == 1L }
        JedisClient.addObserver(observer)
    }

    @After
    fun close() {
        JedisClient.deleteObserver(observer)
        // Unsubscribing and closing the connection give each test a fresh subscription.
        JedisClient.unSubscribe()
        redis.close()
    }

    private fun subscribers(channel: String) = redis.pubsubNumSub(channel)[channel]

    private fun publish(channel: String, message: String) = redis.publish(channel, message)

    /** A reflection for the observers after the messages under test: once it is in, they were handled. */
    private fun sentinel() {
        val before = reflections
        // Redis passes messages from one publishing connection to a subscriber in publish order,
        // which is why the sentinel arrives after the messages under test.
        publish("clients_reflection", """{"FUNCTION_TOKEN":"3"}""")
        waitUntil("the sentinel") { reflections == before + 1 }
    }

    @Test
    fun token7SignsOutUnlessTheUserHasMultiSession() {
        publish("clients_reflection_1001", """{"FUNCTION_TOKEN":"7","AFFECTED_ID":"1001"}""")
        waitUntil("the unsubscribe") { subscribers("clients_reflection_1001") == 0L }
        // The sign-out starts LoginActivity from the application context, so the next started
        // activity is read there.
        waitUntil("the login screen") { shadowOf(ATraderApp.appContext as android.app.Application).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(ATraderApp.appContext as android.app.Application).nextStartedActivity.component!!.className)
        signIn("multi", "multi123") // a user whose sign-in reply has multi-session on
        waitUntil("the subscription") { subscribers("clients_reflection_1005") == 1L }
        publish("clients_reflection_1005", """{"FUNCTION_TOKEN":"7","AFFECTED_ID":"1005"}""")
        // The sentinel shows the token-7 message was handled, and a subscriber count that stays at
        // 1 shows that multi-session kept the subscription.
        sentinel()
        assertEquals(1L, subscribers("clients_reflection_1005"))
    }

    @Test
    fun editForThisDeviceShowsTheAccountInfoDialog() {
        publish("clients_reflection", """{"FUNCTION_TOKEN":"14","AFFECTED_ID":"1001","data":{"redisKey":"another-device"}}""")
        sentinel()
        // That edit names another device's redisKey, so no dialog follows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        publish("clients_reflection_1001", """{"FUNCTION_TOKEN":"16","AFFECTED_ID":"1001","data":{"redisKey":"${AppManager.getInstance().redisKey}"}}""")
        waitUntil("the unsubscribe") { subscribers("clients_reflection_1001") == 0L }
        val unsubscribed = SystemClock.uptimeMillis()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // the subscriber's thread schedules the dialog just after the unsubscribe: the clock moves until it shows
        waitUntil("the dialog") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); latestDialogMessage() != null }
        // At least 2000 ms of main-looper time passed between the unsubscribe and the dialog.
        assertTrue(SystemClock.uptimeMillis() - unsubscribed >= 2000)
        assertEquals(main.getString(R.string.account_edited_by_dealer), latestDialogMessage())
        // Pressing the positive button finishes MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun editWithNoScreenInFrontOnlyUnsubscribes() {
        controller.pause()
        // onMessage is called directly, with the activity paused, instead of publishing.
        ClientSubscriber().onMessage("clients_reflection_1001", """{"FUNCTION_TOKEN":"14","AFFECTED_ID":"1001"}""")
        waitUntil("the unsubscribe") { subscribers("clients_reflection_1001") == 0L }
        // Three seconds of looper time is longer than the dialog delay seen in the edit test, yet
        // no dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun otherTokensReachTheObserversOnTheMainThread() {
        val before = reflections
        publish("clients_reflection_1001", """{"FUNCTION_TOKEN":"21","AFFECTED_ID":"1001"}""")
        waitUntil("the reflection") { reflections == before + 1 }
    }

    @Test
    fun otherUsersOtherChannelsAndBadJsonChangeNothing() {
        val before = reflections
        // In order: a reflection on another user's channel, a sign-out for user 1003, a non-JSON
        // payload, and an edit with no AFFECTED_ID; only the sentinel may count.
        publish("clients_reflection_1003", """{"FUNCTION_TOKEN":"21"}""")
        publish("clients_reflection", """{"FUNCTION_TOKEN":"7","AFFECTED_ID":"1003"}""")
        publish("clients_reflection_1001", "not json")
        publish("clients_reflection_1001", """{"FUNCTION_TOKEN":"14"}""")
        sentinel()
        assertEquals(before + 1, reflections)
        assertEquals(1L, subscribers("clients_reflection_1001"))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
