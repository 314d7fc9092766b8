/*
 * Checks the intent that NavigationAndDetailsFactory builds for a sound detail: ACTION_VIEW on the
 * chosen item's url, with extras for the section, the index, a copy of the item list and the
 * parent id.
 */
package com.obvizo.v2.core.common.routes

import android.content.Intent
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.SettingsConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NavigationAndDetailsFactoryTest {

    /**
     * Items are parsed from JSON with only an id, a type and a url, and the url is built from the
     * id.
     */
    private fun item(id: String) = GBItem.fromJson(ObjectMapper().readTree("""{"id":"$id","type":"sound","url":"https://example.com/$id"}"""), null)

    @Test
    fun theChosenItemOpensAtItsUrlWithItsSectionListAndIndex() {
        val list = mutableListOf(item("s1"), item("s2"))
        // Index 1 picks s2; the service and -1 arguments are passed but not checked here.
        val intent = NavigationAndDetailsFactory.createSoundDetailIntent("sounds", list, 1, RuntimeEnvironment.getApplication(),
            SettingsConstants.Service.PODCAST, -1, "home")
        // The caller's list is cleared before any extra is read, so the list extra must not depend
        // on it.
        list.clear()
        assertEquals(Intent.ACTION_VIEW to "https://example.com/s2", intent.action to intent.dataString)
        assertEquals("sounds", intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_SECTION_ID))
        assertEquals(1, intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_INDEX, 0))
        // The intent keeps its own copy: later changes to the caller's list do not shift the index it holds.
        assertEquals(listOf("s1", "s2"), (intent.getSerializableExtra(NavigationAndDetailsFactory.EXTRA_ITEMS) as List<*>).map { (it as GBItem).id })
        assertEquals("home", intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_PARENT_ID))
    }
}
