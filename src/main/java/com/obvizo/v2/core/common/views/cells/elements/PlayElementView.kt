/*
 * Draws a play button as an image view with a sized, padded and tinted icon on a colored rounded
 * background. initUI reads a parameter object in steps. It resizes the view from a PlayIconSpecs
 * entry, then picks padding, works out the corner radius, loads the icon with a bundled fallback
 * and builds the background. The size and padding presets are held in the PlayIconSpecs enum.
 */
package com.obvizo.v2.core.common.views.cells.elements

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.utils.ui.setPadding
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

class PlayElementView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : GBImageView(context, attrs) {

    fun initUI(uiParameters: PlayElementUIParameters) {
        // This step expects the view to already have layout params, for example from being
        // inflated into a parent. Assigning them back makes the size change take effect.
        layoutParams = layoutParams.apply {
            width = uiParameters.playIconSpecs.iconSize
            height = uiParameters.playIconSpecs.iconSize
        }
        // A custom padding setting takes precedence over the preset. Otherwise the preset is used
        // on all four sides; DEFAULT, for example, gives 13 px in a 56 px square after getPx.
        uiParameters.playIconPadding?.also {
            setPadding(it)
        } ?: run {
            setPadding(
                uiParameters.playIconSpecs.iconPadding,
                uiParameters.playIconSpecs.iconPadding,
                uiParameters.playIconSpecs.iconPadding,
                uiParameters.playIconSpecs.iconPadding
            )
        }
        // A ROUND shape uses Float.MAX_VALUE, which toInt below turns into Int.MAX_VALUE. With no
        // shape the radius is 0.
        val radius = uiParameters.backgroundShape?.let {
            if (it.type == GBUIShape.ShapeType.ROUND) {
                Float.MAX_VALUE
            } else {
                it.getRadiusBasedOnType(false)
            }
        } ?: 0f

        // The icon is first requested as a settings bitmap named play and tinted with
        // playIconColor. If that returns null, the bundled play drawable is tinted with the same
        // color instead.
        setImageDrawable(UiUtils.generateSettingsColoredIconBitmap("play", uiParameters.playIconColor)?.let {
            BitmapDrawable(resources, it)
        } ?: UiUtils.createColoredDrawable(
            ResourcesCompat.getDrawable(resources, R.drawable.transversal_player_play_button, null),
            uiParameters.playIconColor
        ))
        // When no playBackground is set, a default GBSettingsBackground is used. Only its color
        // and opacity are applied here, not a gradient.
        val playBackground = uiParameters.playBackground ?: GBSettingsBackground()
        background = UiUtils.createRectangleBackground(
            UiUtils.addOpacity(playBackground.color, playBackground.opacity),
            radius.toInt()
        )
    }

    class PlayElementUIParameters : BaseElementUIParameters(){
        var playIconSpecs: PlayIconSpecs = PlayIconSpecs.DEFAULT
        var playIconColor: Int = 0
        var playIconPadding: GBSettingsPadding? = null
        var pauseIconColor: Int = 0
        var backgroundShape: GBSettingsShape? = null
        var playBackground: GBSettingsBackground? = null
        var pauseBackground: GBSettingsBackground? = null
    }

    /**
     * Each preset pairs a square icon size with equal padding on all sides, both passed through
     * getPx, and ranges from LARGE at 64 and 16 down to SMALLEST at 32 and 6.
     */
    enum class PlayIconSpecs(val iconSize: Int, val iconPadding: Int){
        LARGE(64.getPx(), 16.getPx()),
        DEFAULT(56.getPx(), 13.getPx()),
        SMALL(40.getPx(), 8.getPx()),
        SMALLEST(32.getPx(), 6.getPx())
    }
}
