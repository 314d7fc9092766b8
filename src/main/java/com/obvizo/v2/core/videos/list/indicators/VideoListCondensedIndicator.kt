/*
 * Binds one video item to a condensed cell: optional thumbnail with play icon, a top info line,
 * the title, a combined author and bottom info line, and a toolbar. Every visual choice comes from
 * CondensedMetaCellUIParameters, and info text is produced by filling the video's tags into
 * template strings. Because cells are recycled, refreshCell sets the visibility of each part on
 * every path instead of relying on the previous binding. The toolbar is refreshed once at bind
 * time and again each time the favorites live data emits.
 */
package com.obvizo.v2.core.videos.list.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.getSectionId
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell.CondensedMetaCellUIParameters

class VideoListCondensedIndicator(cellConfigItem: GBCellConfigItem): UniversalIndicator<GBCellConfigItem, CondensedMetaCellUIParameters, CondensedMetaCell>(cellConfigItem) {

    /**
     * A fresh cell is created on each call, and parent is not used to build it.
     */
    override fun getViewCell(context: Context, parent: ViewGroup?): CondensedMetaCell {
        return CondensedMetaCell(context)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CondensedMetaCell>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: CondensedMetaCellUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // Nothing beyond the base refresh happens when the holder has no view or the bound data is
        // not a GBVideo.
        viewHolder?.view?.let { view ->
            (objectData._gbData as? GBVideo)?.let { video ->

                // Thumbnail
                if (uiParameters.mShowThumb) {
                    if (Utils.isStringValid(video.getLargeThumbnailByDensity())) {
                        view.getVisibleThumb().visibility = View.VISIBLE
                        // The play icon needs both flags: hasPlay true with mShowPlayIcon false
                        // still hides it.
                        view.mPlayView.visibility = if(uiParameters.hasPlay && uiParameters.mShowPlayIcon) View.VISIBLE else View.GONE

                        // The image is loaded from cache when possible, keeps its size and fades
                        // in when shown.
                        GBImageLoader.init().url(video.getLargeThumbnailByDensity())
                            .displayInto(view.getVisibleThumb())
                            .addImagePlugin(FadeDisplayImagePlugin())
                            .useCache()
                            .noResize()
                            .listener(object: ImageFileListener {

                                override fun onImageFileLoadSuccess(response: GBImageResponse) {}

                                override fun onImageFileLoadStarted() {}

                                // A failed load hides the thumbnail and the play icon, so no empty
                                // frame or icon is left over a missing picture.
                                override fun onImageFileLoadFailed(response: GBImageResponse) {
                                    view.getVisibleThumb().visibility = View.GONE
                                    view.mPlayView.visibility = View.GONE
                                }
                            })
                            .loadImage()
                    } else {
                        // With no valid thumbnail URL, both views are hidden so a recycled cell
                        // does not keep an earlier item's picture.
                        view.getVisibleThumb().visibility = View.GONE
                        view.mPlayView.visibility = View.GONE
                    }
                } else {
                    // When thumbnails are turned off, only the play icon is hidden here; the
                    // thumbnail's visibility is not changed on this path.
                    view.mPlayView.visibility = View.GONE
                }

                // Top infos
                val infosTopTemplate = uiParameters.mInfosTopTemplate
                val infosTop: GBTextView = view.mInfosTop
                // Stays false unless the flag is on, the template is valid and the text after tag
                // replacement is also valid, so a template whose tags all fill to nothing still
                // hides the line.
                var infosTopIsOk = false

                if (uiParameters.mShowInfosTop) {
                    if (Utils.isStringValid(infosTopTemplate)) {
                        val infosTopText = video.replaceTagsInString(infosTopTemplate)
                        if (Utils.isStringValid(infosTopText)) {
                            infosTop.text = infosTopText
                            infosTopIsOk = true
                        }
                    }
                }

                // Set on every bind so a recycled cell does not keep the visibility left by its
                // previous item.
                infosTop.visibility = if (infosTopIsOk) View.VISIBLE else View.GONE

                // Title
                val titleView: ItemTitleView = view.mTitleView
                if (Utils.isStringNonNull(video.getTitle())) {
                    titleView.visibility = View.VISIBLE
                    // Items available for subscription use the overload that also takes the title
                    // font size.
                    if (video.isAvailableForSubscription) {
                        titleView.configurePremiumItem(uiParameters.mTitleFont.getSize(), video.getTitle())
                    } else {
                        titleView.configurePremiumItem(video.getTitle())
                    }
                } else {
                    titleView.visibility = View.GONE
                }

                // Bottom infos
                val infosBottom2Template = uiParameters.mInfosBottom2Template
                val showInfosBottom2 = uiParameters.mShowInfosBottom2

                // Each part falls back to an empty string when its flag is off, so it adds nothing
                // to the concatenation checked below.
                val infoText = when {
                    showInfosBottom2 && Utils.isStringValid(infosBottom2Template) -> video.replaceTagsInString(infosBottom2Template)
                    else -> ""
                }

                val author = when {
                    uiParameters.mShowAuthor -> video.getAuthor()
                    else -> ""
                }

                val authorNameAndInfosBottom2 = view.mAuthorNameAndInfosBottom2

                // The line is shown when either part has text: author "X" with empty info shows
                // it, while both empty hides it.
                if (Utils.isStringValid(author + infoText)) {

                    authorNameAndInfosBottom2.text = UiUtils.formatAuthorAndInfosBottom2Font(
                        authorText = author,
                        infosBottom2Text = infoText,
                        fontAuthor = uiParameters.mAuthorFont,
                        fontInfoBottom2 = uiParameters.mTextFont
                    )

                    authorNameAndInfosBottom2.visibility = View.VISIBLE
                } else {
                    authorNameAndInfosBottom2.visibility = View.GONE
                }

                // Toolbar
                if (uiParameters.mShowToolbar) {
                    // The toolbar is refreshed right away with the current item, then again on
                    // every favorites update.
                    view.mToolbarContainerView.refreshToolbar(sectionId = uiParameters.getSectionId(), gbItem = video)
                    // The cast requires the cell's context to be a LifecycleOwner, such as an
                    // activity; any other context makes it throw.
                    FavoritesManager.getFavoriteUpdateLiveData().observeForView(view.mToolbarContainerView, view.context as LifecycleOwner) {
                        view.mToolbarContainerView.refreshToolbar(sectionId = uiParameters.getSectionId(), gbItem = video)
                    }
                }
            }
        }
    }

}
