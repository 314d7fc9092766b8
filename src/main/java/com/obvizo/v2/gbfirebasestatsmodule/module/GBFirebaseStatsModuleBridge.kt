/*
 * Hands out one FirebaseStatsManager object through the Firebase stats module interface, both as
 * the general stats provider and as the commerce stats interface. Provider setup is passed
 * straight to it.
 */
package com.obvizo.v2.gbfirebasestatsmodule.module

import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.module.firebasestats.interfaces.IFirebaseStatsModuleInterface
import com.obvizo.v2.gbfirebasestatsmodule.core.FirebaseStatsManager
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

class GBFirebaseStatsModuleBridge: IFirebaseStatsModuleInterface {
    override fun getFirebaseStatsManager(): AbsBaseStatsProvider {
        return FirebaseStatsManager
    }

    override fun getFirebaseCommerceStatsManager(): ICommerceStatsInterface {
        return FirebaseStatsManager
    }

    override fun initFirebaseProvider() {
        FirebaseStatsManager.initProvider()
    }

    override fun updateTrackingConsent(consent: Boolean) {
        // Tracking is on only when both values are true: consent true while the Google Analytics
        // setting is off still leaves it disabled.
        FirebaseStatsManager.isTrackingEnabled = Settings.getGbsettingsStatsGoogleAnalyticsEnabled() && consent
    }
}
