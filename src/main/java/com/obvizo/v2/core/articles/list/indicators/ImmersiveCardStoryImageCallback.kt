package com.obvizo.v2.core.articles.list.indicators

import android.graphics.Bitmap
import com.obvizo.v2.R
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardStoryCell

/** Draws a story card's loaded picture as its background, or the parameters' default picture when the load fails */
class ImmersiveCardStoryImageCallback(
    private val cell: ImmersiveCardStoryCell,
    private val uiParameters: ImmersiveCardMetaCellUIParameters
) : DataManager.OnLoadItemImageBitmapListener {

    override fun onImageLoaded(url: String?, bitmap: Bitmap?) = show(url, bitmap)

    override fun onImageLoadFailed(url: String?) = show(url, uiParameters.mDefaultBitmap)

    /** Only while the cell still waits for this URL: a late answer for an item it showed before is dropped */
    private fun show(url: String?, bitmap: Bitmap?) {
        if (cell.getTag(R.id.immersive_background_url) != url) return
        cell.mImmersiveBackgroundHelper.backgroundBitmap = bitmap
        cell.invalidate()
    }
}
