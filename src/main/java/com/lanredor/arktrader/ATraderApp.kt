/*
 * Sets up, once per process, the shared objects in the companion: the application context, a Prefs
 * wrapper over one private settings file, and a Realm configuration for the three cached model
 * classes. The Realm opens on the first read of realm and is then reused. The app also registers
 * for activity lifecycle callbacks so that currentActivity can return the resumed activity, or
 * null between a pause and the next resume. onCreate must run before the lateinit fields it sets
 * are read, or those reads throw.
 */
package com.lanredor.arktrader

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.model.realm.ServerRealm
import com.lanredor.arktrader.data.model.realm.SymbolRealm
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.view.MainActivity
import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration

/**
 * The application: app-wide context, settings and Realm configuration, and the screen in front.
 */
class ATraderApp : Application(), Application.ActivityLifecycleCallbacks {

    /** The app's settings, read and written by key. */
    class Prefs(context: Context) {
        /**
         * Every Prefs instance opens the same private file, so a value pushed through one is seen
         * by any other.
         */
        private val prefs: SharedPreferences = context.getSharedPreferences("ark_prefs", Context.MODE_PRIVATE)

        /**
         * The elvis turns a stored null into the default; a key stored under another type makes
         * these getters throw ClassCastException.
         */
        fun pull(key: String, default: String): String = prefs.getString(key, default) ?: default
        fun pull(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)
        /**
         * apply updates the in-memory values at once and writes the file in the background, so a
         * pull right after a push already sees the new value.
         */
        fun push(key: String, value: String) = prefs.edit().putString(key, value).apply()
        fun push(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    }

    companion object {
        lateinit var appContext: Context
        lateinit var prefs: Prefs
        lateinit var realmConfig: RealmConfiguration
        lateinit var mainActivity: MainActivity
        var isDedicatedApp = false
        private var resumedActivity: Activity? = null
        private var openRealm: Realm? = null

        /** The app's Realm, opened once for realmConfig. */
        val realm: Realm
            get() = openRealm ?: Realm.open(realmConfig).also { openRealm = it }

        fun currentActivity(): Activity? = resumedActivity
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        prefs = Prefs(this)
        realmConfig = RealmConfiguration.Builder(schema = setOf(SymbolRealm::class, ServerRealm::class, UnPwRealm::class))
            .directory(filesDir.path)
            .schemaVersion(Constants.REALM_SCHEMA_VERSION)
            .build()
        // Dropping any earlier handle makes the realm getter open a new Realm with the
        // configuration just built.
        openRealm = null
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // The identity check means only a pause of the recorded activity clears it; a pause of any
        // other activity leaves the recorded one in place.
        if (resumedActivity === activity) resumedActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
