package com.obvizo.v2.gbfirebasestatsmodule.core

import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.obvizo.v2.GBApplication
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

/** Hands the app's events to Firebase Analytics while tracking is enabled */
object FirebaseStatsManager : AbsBaseStatsProvider(), ICommerceStatsInterface {

    private var mAnalytics: FirebaseAnalytics? = null

    /** Off until the module's bridge is told that consent is given */
    var isTrackingEnabled = false

    fun initProvider() {
        mAnalytics = FirebaseAnalytics.getInstance(GBApplication.getAppContext())
    }

    override fun trackEvent(name: String, params: Map<String, String?>) {
        if (isTrackingEnabled) mAnalytics?.logEvent(name, bundleOf(*params.toList().toTypedArray()))
    }
}
