/*
 * Rounds a view's corners by giving it an outline provider and clipping the view to that outline.
 */
package com.obvizo.gbuikit.components.thumbnail

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

object GBUIThumbnail {

    /**
     * Clips the view, and what it draws, to the shape's rounded outline.
     */
    fun manageShape(view: View, shape: GBUIShape) {
        val radius = GBUiUtils.getRadiusForShape(view.context, shape)
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The radius is capped at half the smaller side, so a ROUND shape gives a pill or
                // a circle; for a 100 × 60 view the radius is 30.
                val limit = minOf(view.width, view.height) / 2f
                outline.setRoundRect(0, 0, view.width, view.height, minOf(radius, limit))
            }
        }
        // A zero radius (SHARP) leaves clipping off.
        view.clipToOutline = radius > 0f
        view.invalidateOutline()
    }
}
