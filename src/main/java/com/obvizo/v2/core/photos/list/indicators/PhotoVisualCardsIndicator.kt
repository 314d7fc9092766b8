/*
 * Binds one photo to a visual-card cell in a list. getViewCell creates the VisualCardMetaCell,
 * initCell sizes it from the cell config and sets it up through PhotoVisualCardsFiller, and
 * refreshCell fills it with the photo's picture and text on each bind. When the UI parameters
 * enable the toolbar, refreshCell also wires the comment button to either a Disqus or a standard
 * comment screen, and wires the bookmark button to add or remove the photo from favorites.
 * Favorite state is read from DataManager and kept current through FavoritesManager's live data.
 */
package com.obvizo.v2.core.photos.list.indicators

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.cell_parameters.getSectionId
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBPhoto
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.photos.list.fillers.PhotoVisualCardsFiller
import com.obvizo.v2.data.Settings

class PhotoVisualCardsIndicator(cellConfigItem: GBCellConfigItem) : UniversalIndicator<GBCellConfigItem, VisualCardMetaCell.VisualCardMetaCellUIParameters, VisualCardMetaCell>(cellConfigItem) {

    override fun getViewCell(context: Context, parent: ViewGroup): VisualCardMetaCell {
        return VisualCardMetaCell(context)
    }

    override fun initCell(holder: GBRecyclerViewHolder<VisualCardMetaCell>?, uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters) {
        super.initCell(holder, uiParameters);
        // A null holder ends the method after the base class setup, so no sizing or filling
        // happens.
        val cardMetaCell = holder?.view ?: return;

        // The cell takes the fixed width and height from the config item, replacing the values its
        // layout parameters had.
        cardMetaCell.layoutParams.apply {
            width = cellConfigItem.specificWidth
            height = cellConfigItem.specificHeight
        }

        // We init the cell
        val contentFiller = PhotoVisualCardsFiller(cardMetaCell);
        contentFiller.initCell(cellConfigItem, uiParameters, false);
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<VisualCardMetaCell>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        val cardMetaCell = holder?.view ?: return;

        val photo = objectData._gbData
        // Only GBPhoto data is shown; any other payload leaves the cell as initCell set it, with
        // no picture, text or toolbar wiring from this bind.
        if (photo !is GBPhoto) {
            return
        }

        cardMetaCell.mMediaElementView.setPictureInSlideshow(photo.photoImage.url, uiParameters.mDefaultBitmap)

        // We create the filler
        val contentFiller = PhotoVisualCardsFiller(cardMetaCell);
        contentFiller.fillCellWithInfo(cellConfigItem, uiParameters);

        val toolbar = cardMetaCell.mToolbar;
        // With mShowToolbar false, none of the listeners, the favorite observer or the comment
        // button set-up below run.
        if (uiParameters.mShowToolbar) {
            // The comment button
            toolbar.setCommentListener {
                // Both comment screens are started from an Activity, so a tap from a toolbar whose
                // context is not an Activity does nothing.
                if (toolbar.context !is Activity) {
                    return@setCommentListener
                }
                // The Disqus setting is read when the button is tapped, not when the cell is
                // bound, keyed by the section id from the UI parameters.
                if (Settings.getGbsettingsSectionsDisqusenabled(uiParameters.getSectionId())) {
                    // Disqus is enabled
                    val commentUrl = if (Utils.isStringValid(photo.disqusUrl)) photo.disqusUrl else photo.url
                    DisqusCommentsActivity.startActivity(toolbar.context as Activity,
                            uiParameters.getSectionId(),
                            Settings.getGbsettingsSectionsDisqusshortname(uiParameters.getSectionId()),
                            commentUrl,
                            photo.title,
                            photo.disqusIdentifier)
                } else {
                    // Disqus is disabled
                    CommentListActivity.startActivity(toolbar.context as Activity,
                            uiParameters.getSectionId(),
                            photo.commentsUrl,
                            photo.commentsPostUrl,
                            objectData.id,
                            photo.title)
                }
            }

            // The favorite button
            toolbar.setBookmarkListener { view ->
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, view);
                // We update the data
                if (view.isSelected) {
                    // The button's selected state stands for the current favorite status. A tap on
                    // a selected button removes the favorite, and a tap on an unselected one adds
                    // it and records a favorite stats event.
                    DataManager.instance().deleteFavorite(photo);
                } else {
                    DataManager.instance().addFavorite(photo, uiParameters.getSectionId());
                    StatsManager.getInstance().trackItemFavorite(photo, uiParameters.getSectionId(), photo.thumbnail)
                }

                // And refresh the view
                view.setSelected(DataManager.instance().isFavorite(photo));
            }

            // We set the views
            toolbar.setFavoriteSelected(DataManager.instance().isFavorite(photo));
            // The toolbar context is cast to LifecycleOwner, which throws if it is not one. The
            // observer stops when that owner is destroyed or the toolbar is bound again, and it
            // re-reads favorite state whenever any favorite changes elsewhere.
            FavoritesManager.getFavoriteUpdateLiveData().observeForView(toolbar, toolbar.context as LifecycleOwner, Observer { toolbar.setFavoriteSelected(DataManager.instance().isFavorite(photo)) });
            // The comment button is shown only for a full-version photo with comments enabled and
            // a valid comments URL; the comment count is passed in every case.
            toolbar.showCommentButton(
                    photo.isFullVersion && photo.isCommentsEnabled && Utils.isStringValid(photo.commentsUrl),
                    photo.nbComments
            );
        }
    }
}
