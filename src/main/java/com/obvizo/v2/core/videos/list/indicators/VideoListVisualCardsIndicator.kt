/*
 * Binds a video item into a visual card cell of a recycler list. initCell sizes the cell from the
 * config's specific width and height and runs the filler's first setup. refreshCell then fills the
 * thumbnail, duration, text info and toolbar from the item's GBVideo each time the row is bound.
 * The toolbar sends comment taps to either Disqus or the standard comment list, depending on
 * section settings. It keeps the bookmark state in step with DataManager, both on tap and whenever
 * the favorites LiveData emits.
 */
package com.obvizo.v2.core.videos.list.indicators

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.cell_parameters.sectionId
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell.VisualCardMetaCellUIParameters
import com.obvizo.v2.core.videos.list.fillers.VideoVisualCardsFiller
import com.obvizo.v2.data.Settings

class VideoListVisualCardsIndicator(cellConfig: GBCellConfigItem) : UniversalIndicator<GBCellConfigItem, VisualCardMetaCellUIParameters, VisualCardMetaCell>(cellConfig) {

    override fun getViewCell(context: Context, parent: ViewGroup?): VisualCardMetaCell {
        return VisualCardMetaCell(context)
    }

    /**
     * The view's existing layout params are changed in place, so the cell must already have params
     * when this runs.
     */
    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<VisualCardMetaCell>?, uiParameters: VisualCardMetaCellUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        gbRecyclerViewHolder?.view?.let { view ->
            view.layoutParams.apply {
                width = cellConfigItem.specificWidth
                height = cellConfigItem.specificHeight
            }

            VideoVisualCardsFiller(view).initCell(cellConfigItem, uiParameters, false)
        }
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<VisualCardMetaCell>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: VisualCardMetaCellUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        // Only items whose data is a GBVideo are bound here; any other data type leaves the cell
        // as super.refreshCell left it.
        viewHolder?.view?.let { view ->
            (objectData._gbData as? GBVideo)?.let { video ->

                view.mMediaElementView.apply {
                    setPictureInSlideshow(video.xLargeThumbnailByDensity, uiParameters.mDefaultBitmap)
                    // The duration is shown only when the video has a valid duration string and
                    // the section's parameters allow it.
                    mDurationView.setDuration(Utils.isStringValid(video.duration) && uiParameters.mShowDuration, video.duration)

                    // The overlap check runs only when both views are visible. Hit rects are
                    // meaningful only after layout, so the check is deferred to the next pre-draw,
                    // and OneShotPreDrawListener removes itself after that single call.
                    if (mDurationView.isVisible && mPlayView.isVisible) {
                        // Local copies let the deferred lambda and the nested Rect.apply blocks
                        // refer to these two views without going through a receiver.
                        val durationView = this.mDurationView
                        val playView = this.mPlayView

                        // Check if play and duration are overlapping, if so hide duration
                        OneShotPreDrawListener.add(this) {
                            val durationRect = Rect().apply {
                                durationView.getHitRect(this)
                            }
                            val playRect = Rect().apply {
                                playView.getHitRect(this)
                            }
                            // Hit rects are in the parent's coordinates, so any shared area
                            // counts. For example, duration (10,10,60,30) and play (40,20,100,80)
                            // overlap, and the duration is set to GONE.
                            if (Rect.intersects(durationRect, playRect)) {
                                durationView.visibility = View.GONE
                            }
                        }
                    }
                }

                // The filler fills the rest of the card's info after the media element has been
                // set up above.
                VideoVisualCardsFiller(view).apply {
                    fillCellWithInfo(cellConfigItem, uiParameters)
                }

                val toolbar = view.mToolbar
                // The comment and bookmark listeners and the favorite observer are attached only
                // when the section shows the toolbar.
                if (uiParameters.mShowToolbar) {
                    toolbar.setCommentListener {
                        // Both comment screens are started from an Activity, so a tap from any
                        // other context does nothing.
                        if (toolbar.context is Activity) {
                            // Disqus is chosen per section. Its thread URL is the video's
                            // disqusUrl when valid, else the plain video url.
                            if (Settings.getGbsettingsSectionsDisqusenabled(uiParameters.sectionId)) {
                                DisqusCommentsActivity.startActivity(
                                    toolbar.context as Activity,
                                    uiParameters.sectionId,
                                    Settings.getGbsettingsSectionsDisqusshortname(uiParameters.sectionId),
                                    if (Utils.isStringValid(video.disqusUrl)) video.disqusUrl else video.url,
                                    video.title,
                                    video.disqusIdentifier
                                )
                            } else {

                                // Without Disqus, the standard list gets the comments read and
                                // post URLs and this item's id.
                                CommentListActivity.startActivity(
                                    toolbar.context as Activity,
                                    uiParameters.sectionId,
                                    video.commentsUrl,
                                    video.commentsPostUrl,
                                    objectData.id,
                                    video.title
                                )
                            }
                        }
                    }

                    // A selected icon means the video is already a favorite, so a tap removes it.
                    // Otherwise the tap adds it and records a favorite stat. The icon state is
                    // then re-read from DataManager rather than simply flipped, so it shows what
                    // was actually stored.
                    toolbar.setBookmarkListener { bookmarkImageView ->
                        ImmersiveFeedbackManager.performFeedback(
                            FeedbackConstants.FeedbackName.ACTIONTOOLBAR,
                            bookmarkImageView
                        )

                        if (bookmarkImageView.isSelected) {
                            DataManager.instance().deleteFavorite(video)
                        } else {
                            DataManager.instance().addFavorite(video, uiParameters.sectionId)
                            StatsManager.getInstance()
                                .trackItemFavorite(video, uiParameters.sectionId, video.thumbnail)
                        }
                        bookmarkImageView.isSelected = DataManager.instance().isFavorite(video)
                    }
                    // Sets the starting bookmark state for the video now bound; the observer below
                    // updates it later.
                    toolbar.setFavoriteSelected(DataManager.instance().isFavorite(video))
                    // Any favorites update re-checks this video, not only updates that concern it.
                    // The toolbar's context must be a LifecycleOwner here, while the comment
                    // listener checks for an Activity.
                    FavoritesManager.getFavoriteUpdateLiveData().observeForView(
                        toolbar, toolbar.context as LifecycleOwner
                    ) {
                        toolbar.setFavoriteSelected(
                            DataManager.instance().isFavorite(video)
                        )
                    }
                    // The comment button appears only for full-version videos with comments
                    // enabled and a valid comments URL; nbComments is passed along with that flag.
                    toolbar.showCommentButton(
                        video.isFullVersion() && video.isCommentsEnabled && Utils.isStringValid(video.commentsUrl),
                        video.nbComments
                    )
                }
            }
        }
    }
}
