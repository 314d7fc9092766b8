/*
 * Builds a thumbnail bitmap from background settings. It tries the stored image first, then the
 * gradient, then the plain color, and uses a fixed light grey when no background is given.
 */
package com.obvizo.v2.core.common.utils.ui

import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.graphics.drawable.toBitmap

import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground

object SettingsRulesUtils {


    fun generateDefaultThumb(thumbBackground: GBSettingsBackground?): Bitmap? {
        if(thumbBackground != null){
            // A missing image, or one the DataManager returns no bitmap for, leaves thumb null and
            // drops to the fallbacks.
            var thumb = thumbBackground.image?.let { DataManager.instance().getSettingsBitmap(it.imageUrl) }

            //fall back to the gradient or the color if the image isn't found
            if(thumb == null){
                thumb = if(thumbBackground.gradient.isEnabled){
                    val gradientDrawable = UiUtils.generateGradientBackground(thumbBackground.gradient)
                    // The gradient is drawn into a bitmap of only 2x2 pixels.
                    gradientDrawable.toBitmap(2,2)
                }else{
                    UiUtils.generateColorBitmap(thumbBackground.color)
                }
            }

            return thumb
        }else{

            return UiUtils.generateColorBitmap(Color.parseColor("#f1f1f1"))
        }
    }
}
