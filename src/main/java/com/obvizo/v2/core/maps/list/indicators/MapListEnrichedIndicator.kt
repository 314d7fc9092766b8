/*
 * Binds a GBMaps item into an EnrichedMetaCell for a recycler list. refreshCell runs the base
 * refresh, stops early if the holder has no view or the bound data is not a GBMaps, then wires two
 * bookmark buttons, starts an asynchronous thumbnail load, and fills the title, two templated info
 * lines and the address. Each text view is set VISIBLE only when its option is on and the resolved
 * text is valid, and GONE otherwise, so text left from an item previously bound to a recycled cell
 * is hidden. The bookmark buttons read and write favorites through DataManager and follow
 * FavoritesManager's LiveData, so a favorite change made elsewhere updates them.
 */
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
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.common.views.cells.elements.BookmarkElementView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell

class MapListEnrichedIndicator(cellConfig: GBCellConfigItem) : UniversalIndicator<GBCellConfigItem, EnrichedMetaCell.EnrichedMetaCellUIParameters, EnrichedMetaCell>(cellConfig) {

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<EnrichedMetaCell>?, adapter: GBBaseRecyclerAdapter<*>?,
                             uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // Covers both a null holder and a holder whose view is null; nothing is filled in either
        // case.
        if (viewHolder?.view == null) {
            return // Cannot fill the view
        }

        val cell = viewHolder.view

        // Cast to the maps item
        val enriched = objectData._gbData as? GBMaps ?: return

        // Manage bookmark button
        manageBookmarkButtons(cell.mBookmarkView, enriched, uiParameters)

        // Also manage the bookmark button shown without thumbnail
        manageBookmarkButtons(cell.getCurrentNoThumbBookmark(), enriched, uiParameters)

        // Stays false when thumbnails are turned off or the density-specific URL is not valid; the
        // check after the load block then hides the media area and its bookmark.
        var canShowMedia = false

        // Load large thumbnail by density only if the option is enabled
        if (uiParameters.mShowThumb) {
            if (Utils.isStringValid(enriched.getLargeThumbnailByDensity())) {
                canShowMedia = true

                // Manage the bookmark button
                cell.mBookmarkView.visibility = if (uiParameters.mShowToolbar) View.VISIBLE else View.GONE

                // Media is shown before the image arrives. The failure listener below reverses
                // this.
                cell.updateMediaViewVisibility(true, false)

                GBImageLoader.init()
                        .url(enriched.getLargeThumbnailByDensity())
                        .displayInto(cell.getVisibleThumb())
                        .addImagePlugin(FadeDisplayImagePlugin())
                        .useCache()
                        .noResize()
                        .listener(object : ImageFileListener {
                            override fun onImageFileLoadSuccess(imageResponse: GBImageResponse) { /* Not used */
                            }

                            // Applies the same state as the no-media branch below, so a URL that
                            // fails to load ends up looking like an item with no thumbnail.
                            override fun onImageFileLoadFailed(imageResponse: GBImageResponse) {
                                cell.updateMediaViewVisibility(false, uiParameters.mShowToolbar)
                                cell.mBookmarkView.visibility = View.GONE
                            }

                            override fun onImageFileLoadStarted() { /* Not used */
                            }
                        })
                        .loadImage()
            }
        }

        // Also runs when mShowThumb is false, hiding any media a recycled cell showed for an
        // earlier item.
        if (!canShowMedia) {
            cell.updateMediaViewVisibility(false, uiParameters.mShowToolbar)
            cell.mBookmarkView.visibility = View.GONE
        }

        // Values initializations
        var nextIsVisible = false

        // Prepare title
        val title = cell.mTitleView
        if (Utils.isStringNonNull(enriched.getTitle())) {
            // Items available for subscription also pass the configured title font size to the
            // premium configuration; other items use the overload without a size.
            if (enriched.isAvailableForSubscription) {
                title.configurePremiumItem(uiParameters.mTitleFont.size, enriched.getTitle())
            } else {
                title.configurePremiumItem(enriched.getTitle())
            }
            nextIsVisible = true
        }

        // A null title leaves nextIsVisible false, so the title view is hidden.
        title.visibility = if (nextIsVisible) View.VISIBLE else View.GONE

        // Prepare info top
        nextIsVisible = false
        val infosTop: String?
        val infoTop = cell.mInfoTop
        // Shown only if the option is on, the template is valid and the item's tag replacement
        // also yields valid text. For example, if every tag in the template resolves to an invalid
        // string, the line is hidden.
        if (uiParameters.mShowInfosTop && Utils.isStringValid(uiParameters.mInfosTopTemplate)) {
            infosTop = enriched.replaceTagsInString(uiParameters.mInfosTopTemplate)
            if (Utils.isStringValid(infosTop)) {
                infoTop.setText(infosTop)
                nextIsVisible = true
            }
        }
        infoTop.visibility = if (nextIsVisible) View.VISIBLE else View.GONE

        // Prepare info bottom
        val infosBottomTemplate = uiParameters.mInfosBottomTemplate
        nextIsVisible = false
        val infosBottom: String?
        val infoBottom = cell.mInfoBottom
        // Follows the same three-step rule as the top info line, using the bottom template.
        if (uiParameters.mShowInfosBottom && Utils.isStringValid(infosBottomTemplate)) {
            infosBottom = enriched.replaceTagsInString(infosBottomTemplate)
            if (Utils.isStringValid(infosBottom)) {
                infoBottom.setText(infosBottom)
                nextIsVisible = true
            }
        }
        infoBottom.visibility = if (nextIsVisible) View.VISIBLE else View.GONE

        // Prepare address
        nextIsVisible = false
        val addressView = cell.mAddressView
        // The address is passed to the view unchanged. The view is hidden when the option is off
        // or the address is not valid.
        if (uiParameters.mShowAddress && Utils.isStringValid(enriched.getAddress())) {
            addressView.setAddressText(enriched.getAddress())
            nextIsVisible = true
        }
        addressView.visibility = if (nextIsVisible) View.VISIBLE else View.GONE

    }

    /**
     * Ignores parent and builds a new cell on each call.
     */
    override fun getViewCell(context: Context, parent: ViewGroup?): EnrichedMetaCell {
        return EnrichedMetaCell(context)
    }

    /**
     * Manages a bookmark button
     * getContext() is a lifecycle owner
     *
     * @param bookmarkView         the view which is handling the bookmark
     * @param enriched     the populating object
     * @param uiParameters the UI parameters of the cell
     */
    private fun manageBookmarkButtons(bookmarkView: BookmarkElementView, enriched: GBMaps, uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters) {
        // Manage the bookmark button
        bookmarkView.setIsBookmark(DataManager.instance().isFavorite(enriched))
        // The view's context must implement LifecycleOwner or this cast throws. LiveData drops the
        // observer when that owner is destroyed or this button is bound again, and until then any
        // favorite change updates this button.
        FavoritesManager.favoriteUpdateLiveData.observeForView(bookmarkView, bookmarkView.context as LifecycleOwner, Observer { update -> bookmarkView.setIsBookmark(DataManager.instance().isFavorite(enriched)) })
        // The click checks the stored favorite state, not the icon currently shown, so the toggle
        // follows the data. Only adding records a stats event, using the section id and the item's
        // thumbnail. Removing records nothing.
        bookmarkView.setOnClickListener { view: View? ->
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, view)
            if (DataManager.instance().isFavorite(enriched)) {
                DataManager.instance().deleteFavorite(enriched)
                bookmarkView.setIsBookmark(false)
            } else {
                DataManager.instance().addFavorite(enriched, uiParameters.mId)
                StatsManager.getInstance().trackItemFavorite(enriched, uiParameters.mId, enriched.getThumbnail())
                bookmarkView.setIsBookmark(true)
            }
        }
    }
}
