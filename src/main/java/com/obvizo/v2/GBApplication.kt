package com.obvizo.v2

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvizo.gbuikit.GBUIKit
import com.obvizo.v2.data.Settings
import com.obvizo.v2.core.common.utils.activityresult.ActivityResultManager
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.models.GBInsets
import com.obvizo.v2.core.data.models.GBWindowInsets
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.modules.playReview.ReviewActionManager

/**
 * The app's start: loads the settings, counts the app starts and sets up the managers.
 */
class GBApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        GBUIKit.init(this)
        Settings.load(this)
        countAppStart()
        DataManager.init(this, Settings.getGbsettingsContentserverUrl())
        FavoritesManager.init(this)
        registerActivityLifecycleCallbacks(ActivityResultManager)
        StatsManager.getInstance().initProviders() // the active stats modules
        ReviewActionManager.initManager() // the review module, its info fetched ahead
    }

    /**
     * GB_START_COUNT goes up by one at each start; the review popup reads it and sets it back to 0.
     */
    private fun countAppStart() {
        val prefs = getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        prefs.edit().putInt(START_COUNT_KEY, prefs.getInt(START_COUNT_KEY, 0) + 1).apply()
    }

    companion object {
        private const val START_COUNT_KEY = "GB_START_COUNT"

        private lateinit var instance: GBApplication

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext

        @JvmStatic
        fun getAppResources(): Resources = instance.resources

        /** This build is the app itself, never the sandbox preview, so its files take no prefix. */
        @JvmStatic
        fun isSandboxApp(): Boolean = false

        @JvmStatic
        fun getSandboxDirPrefix(): String = ""

        // The window's system-bar and cutout insets, fed by the activity on screen (GBNavbarActivity)
        private val systemAndCutoutInsets = MutableLiveData(GBWindowInsets(GBInsets(0, 0, 0, 0), false))

        /** Observed with an activity as owner; it changes only when the insets or the keyboard's visibility do */
        @JvmStatic
        fun getSystemAndCutoutInsetsLiveData(): LiveData<GBWindowInsets> = systemAndCutoutInsets

        @JvmStatic
        fun getCurrentSystemAndCutoutInsetsValue(): GBWindowInsets = systemAndCutoutInsets.value!!

        /** Takes the insets the window hands to its decor view; call on the main thread */
        @JvmStatic
        fun onWindowInsets(insets: WindowInsetsCompat) {
            val type = WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
            val bars = insets.getInsets(type)
            val value = GBWindowInsets(GBInsets(bars.left, bars.top, bars.right, bars.bottom), insets.isVisible(WindowInsetsCompat.Type.ime()))
            if (value != systemAndCutoutInsets.value) systemAndCutoutInsets.value = value
        }
    }
}
