/*
 * Checks under Robolectric which section RootActivity opens from its intent, and the start count
 * the application keeps in shared preferences.
 */
package com.obvizo.v2.core.roots

import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.obvizo.v2.CommonConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RootActivityTest {

    @Test
    fun showsTheGivenSectionElseTheRootsFirst() {
        val context = RuntimeEnvironment.getApplication()
        val given = Intent(context, RootActivity::class.java).putExtra("sectionId", "videos")
        assertEquals("videos", Robolectric.buildActivity(RootActivity::class.java, given).setup().get().mSectionId)
        // An activity built with no extra falls back to the home section.
        assertEquals("home", Robolectric.buildActivity(RootActivity::class.java).setup().get().mSectionId)
    }

    @Test
    fun theApplicationCountsItsStarts() {
        val prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // The default -1 tells an absent key from a stored count; one start is expected, as the
        // application is created once for the test.
        assertEquals(1, prefs.getInt("GB_START_COUNT", -1))
    }
}
