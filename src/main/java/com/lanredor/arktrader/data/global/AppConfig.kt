package com.lanredor.arktrader.data.global

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.WindowManager
import com.lanredor.arktrader.ATraderApp

/** Applies the user's display settings to each screen as it is created. */
object AppConfig {
    fun setActivityModes(activity: Activity) {
        // Portrait is forced unless the user allows landscape; otherwise the activity's
        // orientation is left as it is.
        if (!ATraderApp.prefs.pull(Constants.IS_LANDSCAPE_ALLOWED, false))
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Keeps the screen on while this activity's window is shown; nothing here clears the flag.
        if (ATraderApp.prefs.pull(Constants.IS_ALWAYS_ON, false))
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
