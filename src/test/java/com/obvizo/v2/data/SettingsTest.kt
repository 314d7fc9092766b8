/*
 * Checks the settings getters, the models built from JSON nodes and the background rules against
 * the settings that Settings and WidgetsSettings serve. Each test either reads a value by section
 * or widget id through a getter, or parses a short JSON string with json and hands the node to a
 * model's constructor, then compares the result. The tests keep no state of their own, so they can
 * run in any order.
 */
package com.obvizo.v2.data

import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground.TransparencyEffectType
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.widgets.WidgetsSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings read by their getters' paths, the models built from them, and the UI parameters' background rules */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * A fresh ObjectMapper parses the text into a JsonNode for each call; malformed text throws,
     * which fails the test.
     */
    private fun json(text: String) = ObjectMapper().readTree(text)

    @Test
    fun aGettersNameIsItsPathAndAMissingKeyIsNeutral() {
        // The boolean picks the unit: false gives the stored 12, true gives 12 converted from dp
        // to pixels, and an unknown section gives 0.
        assertEquals(12, Settings.getGbsettingsSectionsMarginLeft("articles", false))
        assertEquals(12.dpToPx, Settings.getGbsettingsSectionsMarginLeft("articles", true))
        assertEquals(0, Settings.getGbsettingsSectionsMarginLeft("none", true))
        assertEquals("", Settings.getGbsettingsSectionsTitle("none"))
        assertEquals(SettingsConstants.ThumbFormat.WIDE, Settings.getGbsettingsSectionsThumbFormat("articles"))
        assertEquals(SettingsConstants.ThumbFormat.RATIO_43, WidgetsSettings.getGbsettingsWidgetsThumbFormat("home_articles"))
        assertEquals(SettingsConstants.ThumbPosition.RIGHT, WidgetsSettings.getGbsettingsSectionsThumbposition("home_articles"))
        assertEquals(16.dpToPx, WidgetsSettings.getGbsettingsWidgetsMargin("home_articles", true).marginLeft)
        // A thumbnail background is null when unset, so that the default thumbnail is a placeholder
        assertNull(Settings.getGbsettingsSectionsThumbBackground("videos"))
        // A missing column count reads as one column rather than zero.
        assertEquals(1, Settings.getGbsettingsSectionsListNbcolumns("none"))
        assertEquals("OK", Languages.getOk())
    }

    @Test
    fun legacyFallbacksTakeTheOwnersThenTheAppsKey() {
        // The articles section sets its own custom shape with radius 12, so its value wins over
        // the app's.
        val custom = Settings.getGbsettingsSectionsListCellShapeWithLegacyFallback("articles")
        assertEquals(GBUIShape.ShapeType.CUSTOM to 12, custom.type to custom.radius)
        // videos sets no shape at all: the app's
        assertEquals(GBUIShape.ShapeType.ROUNDED, Settings.getGbsettingsSectionsListCellShapeWithLegacyFallback("videos").type)
        // The widget's shadow and the section's list shadow are read from separate keys, so one
        // can be on while the other is off.
        assertTrue(WidgetsSettings.getGbsettingsWidgetsShadowWithFallback("home_articles").enabled)
        assertFalse(Settings.getGbsettingsSectionsListShadow("articles").enabled)
    }

    @Test
    fun modelsFromTheirNodes() {
        val shape = GBSettingsShape(json("""{"type": "CUSTOM", "radius": 5}"""))
        // A custom type keeps its own radius of 5; with no node, a ROUNDED type gives 8, and an
        // unrecognised type string gives 0.
        assertEquals(5, shape.getRadiusBasedOnType(true))
        assertEquals(8, GBSettingsShape(null, GBUIShape.ShapeType.ROUNDED).getRadiusBasedOnType(true))
        assertEquals(0, GBSettingsShape(json("""{"type": "unknown"}""")).getRadiusBasedOnType(false))

        val font = GBSettingsFont(json("""{"size": 15, "lineHeight": 1.4, "letterSpacing": 0.1}"""))
        // The reset calls return a new font: line height becomes -1 and letter spacing 0, while
        // the size of 15 carries over.
        val reset = font.resetLineHeight().resetLetterSpacing()
        assertEquals(-1f to 0f, reset.lineHeight to reset.letterSpacingEm)
        assertEquals(1.4f, font.lineHeight) // the receiver keeps its values
        assertEquals(15, reset.size)
    }

    @Test
    fun backgroundsFromJson() {
        val defaults = GBSettingsBackground(json("{}"))
        // An empty object gives colour 0, full opacity and the NORMAL effect.
        assertEquals(0, defaults.color)
        assertEquals(1f, defaults.opacity)
        assertEquals(TransparencyEffectType.NORMAL, defaults.transparencyEffectType)
        assertEquals(TransparencyEffectType.BLUR, GBSettingsBackground(json("""{"transparencyEffect": "blur"}""")).transparencyEffectType)
        // The effect name is matched case by case, so "blur" gives BLUR and "Blur" falls back to
        // NORMAL.
        assertEquals(TransparencyEffectType.NORMAL, GBSettingsBackground(json("""{"transparencyEffect": "Blur"}""")).transparencyEffectType)

        // Transparency follows the opacity alone: a colour with zero alpha is not transparent, and
        // only an opacity of exactly 0 is, while 0.001 is not.
        assertFalse(GBSettingsBackground(json("""{"color": "#00FFFFFF"}""")).isTransparent)
        assertFalse(GBSettingsBackground(json("""{"color": "#FFFFFF", "opacity": 0.001}""")).isTransparent)
        assertTrue(GBSettingsBackground(json("""{"color": "#FFFFFF", "opacity": 0}""")).isTransparent)

        // Without JSON the builder hands back the default object itself, with the overrides written into it
        val given = GBSettingsBackground()
        val built = GBSettingsBackground.Builder(null, given).setDefaultColor(7).build()
        assertSame(given, built)
        assertEquals(7, given.color)
        // JSON over a default shares the default's gradient and image
        val withGradient = GBSettingsBackground(json("""{"colorGradient": {"colors": ["#000000", "#FFFFFF"]}, "image": {"url": "/files/a.png"}}"""))
        assertTrue(withGradient.gradient.isEnabled)
        // Only the colour comes from this JSON; the gradient and the image are the very objects of
        // withGradient.
        val over = GBSettingsBackground(json("""{"color": "#FF0000"}"""), withGradient)
        assertSame(withGradient.gradient, over.gradient)
        assertSame(withGradient.image, over.image)
    }
}
