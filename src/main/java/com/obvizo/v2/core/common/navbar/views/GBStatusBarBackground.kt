package com.obvizo.v2.core.common.navbar.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils

class GBStatusBarBackground @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Keeps the view height in sync with the top system/cutout inset
     */
    fun init() {
        // observe needs a lifecycle owner, so the height only follows insets for an
        // AppCompatActivity context.
        if (context is AppCompatActivity) {
            GBApplication.getSystemAndCutoutInsetsLiveData().observe(context as AppCompatActivity) { sysBarsInsetsCompat ->
                val params = this@GBStatusBarBackground.getLayoutParams()
                params.height = sysBarsInsetsCompat.top
                // The params are changed in place, so a new layout must be requested.
                this@GBStatusBarBackground.requestLayout()
            }
        }
    }

    /**
     * Calculate the status bar icons color according the color contrast
     * Set a half transparent background to the view
     */
    override fun setBackgroundColor(color: Int) {
        val newColor = UiUtils.addOpacity(color, 0.5f)
        super.setBackgroundColor(newColor)
        // Icon contrast is judged on the opaque input color, not the half-transparent one.
        updateStatusBarIconsColor(color)
    }

    private fun updateStatusBarIconsColor(color: Int) {
        val whiteContrast = ColorUtils.calculateContrast(Color.WHITE, color)
        val blackContrast = ColorUtils.calculateContrast(Color.BLACK, color)

        // Requires an Activity context, because the cast fails for any other context.
        val window = (context as Activity).window
        val controller = WindowCompat.getInsetsController(window, window.decorView) // get window decor view
        // On equal contrast, black icons are used.
        if (whiteContrast > blackContrast) {
            controller.isAppearanceLightStatusBars = false // White icons
        } else {
            controller.isAppearanceLightStatusBars = true  // Black icons
        }
    }
}
