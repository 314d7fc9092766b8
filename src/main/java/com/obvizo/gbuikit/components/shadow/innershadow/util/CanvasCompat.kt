package com.obvizo.gbuikit.components.shadow.innershadow.util

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Region
import android.os.Build

object CanvasCompat {

    /**
     * Removes the path's area from the clip, on every API level.
     */
    @Suppress("DEPRECATION")
    fun clipOutPath(canvas: Canvas, path: Path): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(path)
        } else {
            canvas.clipPath(path, Region.Op.DIFFERENCE)
        }
    }
}
