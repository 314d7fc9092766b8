/*
 * Checks that UniversalUIParameters takes its values from whichever helper it is given. A section
 * helper reads the named section's settings. A widget helper reads the widget's own settings, but
 * takes the section id and Disqus settings from the section it names. A legacy widget helper uses
 * the global gutter for content spacing. Expected sizes go through dpToPx, so they hold at any
 * test density.
 */
package com.obvizo.v2.core.common

import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.getSectionId
import com.obvizo.v2.core.common.cell_parameters.sectionId
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalLegacyWidgetUIParametersHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A cell's UI parameters filled from its section's or its widget's settings */
@RunWith(RobolectricTestRunner::class)
class UIParametersTest {

    @Test
    fun aSectionCellTakesItsSectionsSettings() {
        // The same id goes to the parameters and the section helper, and both getSectionId() and
        // the sectionId property are expected to return it.
        val params = UniversalUIParameters("articles", UniversalSectionUIParametersHelper("articles"))
        assertEquals(12.dpToPx, params.mMarginLeft)
        assertTrue(params.hasHorizontalMargins())
        assertEquals(SettingsConstants.ThumbFormat.WIDE, params.mThumbFormat)
        assertEquals(6.dpToPx, params.contentSpacing)
        assertEquals(10.dpToPx, params.rootSpacing)
        assertEquals(8.dpToPx, params.rootPadding.paddingLeft)
        assertEquals(17, params.mTitleFont.size)
        assertEquals("articles", params.getSectionId())
        assertEquals("articles", params.sectionId)
    }

    @Test
    fun widgetsTakeTheirOwnSettingsAndTheirSectionsDisqus() {
        // The widget id and the section id differ here, so each assertion shows which source a
        // value came from: the spacings come from the widget and Disqus from "videos".
        val params = UniversalUIParameters("home_articles", UniversalWidgetUIParametersHelper("home_articles", "videos"))
        assertEquals("videos", params.sectionId)
        assertTrue(params.mDisqusEnabled)
        assertEquals("obvizo-videos", params.mDisqusShortName)
        assertEquals(8.dpToPx, params.contentSpacing)
        assertEquals(12.dpToPx, params.rootSpacing)
        assertTrue(params.mShouldInterpretShape)
        // Built with the same ids as above, but the legacy helper's content spacing follows the
        // global gutter setting instead of the widget's 8 dp.
        val legacy = UniversalUIParameters("home_articles", UniversalLegacyWidgetUIParametersHelper("home_articles", "videos"))
        assertEquals(Settings.getGbsettingsGutter().dpToPx, legacy.contentSpacing)
        // The id "none" gives false where "home_articles" gave true with the same section, so this
        // flag follows the widget id and not the section.
        assertFalse(UniversalUIParameters("none", UniversalWidgetUIParametersHelper("none", "videos")).mShouldInterpretShape)
    }
}
