package com.obvizo.v2.core.articles.list.indicators

import android.graphics.Bitmap
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardStoryCell

/** Draws a story card's loaded picture as its background, or the parameters' default picture when the load fails */
class ImmersiveCardStoryImageCallback(
    private val cell: ImmersiveCardStoryCell,
    private val uiParameters: ImmersiveCardMetaCellUIParameters
) : DataManager.OnLoadItemImageBitmapListener {

    override fun onImageLoaded(url: String?, bitmap: Bitmap?) = show(bitmap)

    override fun onImageLoadFailed(url: String?) = show(uiParameters.mDefaultBitmap)

    private fun show(bitmap: Bitmap?) {
        cell.mImmersiveBackgroundHelper.backgroundBitmap = bitmap
        cell.invalidate()
    }
}
