/*
 * Lists what the Firebase stats module hands the app: its event provider, its commerce-stats
 * receiver, a call that starts the provider, and a switch for tracking consent.
 */
package com.obvizo.v2.externalstats.module.firebasestats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

/** The Firebase stats module's bridge */
interface IFirebaseStatsModuleInterface {
    fun getFirebaseStatsManager(): AbsBaseStatsProvider

    fun getFirebaseCommerceStatsManager(): ICommerceStatsInterface

    fun initFirebaseProvider()

    fun updateTrackingConsent(consent: Boolean)
}
