package com.obvizo.v2.core.maps.list.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.fillers.MapVisualCardsFiller
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.data.Settings

class MapVisualCardsIndicator(cellConfigItem: GBCellConfigItem) : UniversalIndicator<GBCellConfigItem, VisualCardMetaCell.VisualCardMetaCellUIParameters, VisualCardMetaCell>(cellConfigItem) {

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<VisualCardMetaCell>?, adapter: GBBaseRecyclerAdapter<*>?,
                             uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // Check if the view exists
        if (viewHolder?.view == null) {
            return  // Cannot fill the view
        }

        // Get the view
        val cell = viewHolder.view

        // Cast to the maps item
        val post = objectData._gbData as? GBMaps ?: return


        // If the slideshow is enabled, we set all the images given for the post
        if (uiParameters.hasSlideshow) {
            // The number of slideshow images is capped by the per-section limit looked up with
            // this section id.
            cell.mMediaElementView.setPicturesInSlideshow(post.images, Settings.getGbsettingsSectionsSlideshowLimit(uiParameters.mId), uiParameters.mDefaultBitmap)
        } else { // Else we just set the thumbnail
            cell.mMediaElementView.setPictureInSlideshow(post.xLargeThumbnailByDensity, uiParameters.mDefaultBitmap)
        }

        // Fill the cell with strings that could be used
        MapVisualCardsFiller(cell).fillCellWithInfo(objectData, uiParameters)

        // Set up the distance
        if (!uiParameters.mDistanceDisabled) {
            // The first argument is true unless the item is subscription-only without the full
            // version. For example, a premium item that is not the full version passes false.
            cell.mMediaElementView.mDistanceView.setDistance(!post.isAvailableForSubscription || post.isFullVersion, post.distanceString)
        }

        // Manage the bookmark button
        val bookmarkIsVisible = uiParameters.mShowToolbar
        // Visibility is set before the check so a recycled cell hides the bookmark when the
        // toolbar is off.
        cell.mMediaElementView.mBookmarkView.visibility = if (bookmarkIsVisible) View.VISIBLE else View.GONE

        if (bookmarkIsVisible) {
            cell.mMediaElementView.mBookmarkView.setIsBookmark(DataManager.instance().isFavorite(post))
            // The cell's context must implement LifecycleOwner or this cast throws. The observer
            // lives until that owner is destroyed or the cell is bound again.
            FavoritesManager.favoriteUpdateLiveData.observeForView(cell.mMediaElementView.mBookmarkView, cell.context as LifecycleOwner, Observer { update -> cell.mMediaElementView.mBookmarkView.setIsBookmark(DataManager.instance().isFavorite(post)) })
            cell.mMediaElementView.mBookmarkView.setOnClickListener { view: View? ->
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, view)
                // The action is chosen from the stored favorite state at click time, then the icon
                // is updated to match.
                if (DataManager.instance().isFavorite(post)) {
                    DataManager.instance().deleteFavorite(post)
                    cell.mMediaElementView.mBookmarkView.setIsBookmark(false)
                } else {
                    DataManager.instance().addFavorite(post, uiParameters.uiParamsHelper.id)
                    cell.mMediaElementView.mBookmarkView.setIsBookmark(true)
                }
            }
        }
    }

    override fun getViewCell(context: Context, parent: ViewGroup): VisualCardMetaCell {
        return VisualCardMetaCell(context)
    }


    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<VisualCardMetaCell>?, uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        if (gbRecyclerViewHolder?.view == null) {
            return // Cannot fill the view
        }

        val cell = gbRecyclerViewHolder.view

        // Set the cell base size
        val cellLayoutParams = cell.layoutParams
        // The cell must already have layout params here. Its size is fixed from the cell config's
        // specific width and height.
        cellLayoutParams.width = cellConfigItem.specificWidth
        cellLayoutParams.height = cellConfigItem.specificHeight

        // Init the cell views
        MapVisualCardsFiller(cell).initCell(cellConfigItem, uiParameters, false)
    }

}
