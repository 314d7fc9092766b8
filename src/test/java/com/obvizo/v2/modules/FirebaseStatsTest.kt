package com.obvizo.v2.modules

import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.gbfirebasestatsmodule.core.FirebaseStatsManager
import com.obvizo.v2.gbfirebasestatsmodule.module.GBFirebaseStatsModuleBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Replaces the loaded settings (the application loads settings.json again before the next test) */
fun useSettings(json: String) {
    Settings::class.java.getDeclaredField("root").apply { isAccessible = true }.set(null, ObjectMapper().readTree(json))
}

/** The Firebase stats module, started by the app, takes the app's events while tracking runs */
@RunWith(RobolectricTestRunner::class)
class FirebaseStatsTest {

    private fun firebaseEvents() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    @Test
    fun theAppsEventsReachFirebaseOnlyWithConsent() {
        val bridge = GBFirebaseStatsModuleBridge()
        assertSame(bridge.getFirebaseStatsManager(), bridge.getFirebaseCommerceStatsManager())
        bridge.updateTrackingConsent(false)
        StatsManager.getInstance().trackItemFavorite(null, "articles", null)
        assertEquals(emptyList<String>(), firebaseEvents())
        bridge.updateTrackingConsent(true)
        StatsManager.getInstance().trackItemFavorite(null, "articles", null)
        assertEquals(listOf("item_favorite {id=null, section=articles, thumbnail=null, type=null}"), firebaseEvents())
    }

    @Test
    fun trackingNeedsTheSettingAndConsent() {
        val bridge = GBFirebaseStatsModuleBridge()
        bridge.updateTrackingConsent(true)
        assertTrue(FirebaseStatsManager.isTrackingEnabled)
        useSettings("""{"gbsettings": {"stats": {"google": {"analytics": {"enabled": false}}}}}""")
        bridge.updateTrackingConsent(true)
        assertFalse(FirebaseStatsManager.isTrackingEnabled)
    }
}
