/*
 * Binds one video item to an enriched meta cell in a recycler list. After the base indicator
 * refresh, it fills the thumbnail, title, three info lines, author avatar, toolbar and duration
 * from the GBVideo in objectData, hiding each view whose flag in EnrichedMetaCellUIParameters is
 * off or whose data is not valid. Info lines come from templates whose tags the video replaces.
 * The toolbar opens comments, either Disqus or the standard list, and toggles bookmarks through
 * DataManager. It keeps its bookmark state in step with FavoritesManager updates through LiveData.
 * Duration visibility is decided once at bind time and again just before drawing, once the layout
 * is known.
 */
package com.obvizo.v2.core.videos.list.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.LifecycleOwner
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.cell_parameters.sectionId
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.Utils.isStringNonNull
import com.obvizo.v2.core.common.utils.Utils.isStringValid
import com.obvizo.v2.core.common.utils.ui.UiUtils.doViewsOverlap
import com.obvizo.v2.core.common.utils.ui.UiUtils.formatAuthorAndInfosBottom2Font
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell.EnrichedMetaCellUIParameters

/**
 * The cell config goes straight to UniversalIndicator; getViewCell creates the cells that
 * refreshCell later fills.
 */
class VideoListEnrichedIndicator(cellConfig: GBCellConfigItem) :
    UniversalIndicator<GBCellConfigItem, EnrichedMetaCellUIParameters, EnrichedMetaCell>(cellConfig) {

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<EnrichedMetaCell>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: EnrichedMetaCellUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        // If there is no view, or the data is not a GBVideo, the method returns before touching
        // any subview, so a recycled cell keeps whatever it showed before.
        val cell = viewHolder?.view ?: return
        val video = objectData._gbData as? GBVideo ?: return
        // When mShowThumb is false, the media view visibility is not changed here at all.
        if (uiParameters.mShowThumb) {
            if (isStringValid(video.largeThumbnailByDensity)) {
                cell.updateMediaViewVisibility(true)
                GBImageLoader.init()
                    .url(video.largeThumbnailByDensity)
                    .displayInto(cell.getVisibleThumb())
                    .addImagePlugin(FadeDisplayImagePlugin())
                    .useCache()
                    .noResize()
                    .listener(object : ImageFileListener {
                        override fun onImageFileLoadSuccess(response: GBImageResponse) {}

                        // The media area was made visible before the load started, so a failed
                        // load collapses it again rather than leaving an empty frame.
                        override fun onImageFileLoadFailed(response: GBImageResponse) {
                            cell.updateMediaViewVisibility(false)
                        }

                        override fun onImageFileLoadStarted() {}
                    }).loadImage()
            } else {
                cell.updateMediaViewVisibility(false)
            }
        }

        // Title
        val titleView = cell.mTitleView
        if (isStringNonNull(video.title)) {
            // Videos available by subscription go through the overload that also takes the title
            // font size; all others pass only the title.
            if (video.isAvailableForSubscription()) {
                titleView.configurePremiumItem(
                    uiParameters.mTitleFont.size,
                    video.title
                )
            } else {
                titleView.configurePremiumItem(video.title)
            }
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }

        // Top Infos
        val infosTopTemplate = uiParameters.mInfosTopTemplate
        val infosTopTextView = cell.mInfoTop
        // This is null when the line is switched off or the template is not valid.
        val infosTopText =
            if (uiParameters.mShowInfosTop && isStringValid(infosTopTemplate))
                video.replaceTagsInString(infosTopTemplate)
            else null
        // The second check also hides the view when a valid template expands to text that isValid
        // rejects.
        if (infosTopText != null && isStringValid(infosTopText)) {
            infosTopTextView.text = infosTopText
            infosTopTextView.visibility = View.VISIBLE
        } else {
            infosTopTextView.visibility = View.GONE
        }

        // Bottom Infos
        val infosBotTemplate = uiParameters.mInfosBottomTemplate
        val infosBotTextView = cell.mInfoBottom
        val infosBotText =
            if (uiParameters.mShowInfosBottom && isStringValid(infosBotTemplate))
                video.replaceTagsInString(infosBotTemplate)
            else null
        if (infosBotText != null && isStringValid(infosBotText)) {
            infosBotTextView.text = infosBotText
            infosBotTextView.visibility = View.VISIBLE
        } else {
            infosBotTextView.visibility = View.GONE
        }

        // Infos Bottom 2 + Author
        val infosBot2Template = uiParameters.mInfosBottom2Template
        val infosBot2TextView = cell.mAuthorNameAndInfosBottom2
        val infosBot2Text =
            if (uiParameters.mShowInfosBottom2 && isStringValid(infosBot2Template))
                video.replaceTagsInString(infosBot2Template)
            else ""
        val authorText = if (uiParameters.mShowAuthor) video.author else ""
        if (isStringValid(authorText + infosBot2Text)) {
            infosBot2TextView.text = formatAuthorAndInfosBottom2Font(
                authorText,
                infosBot2Text,
                uiParameters.mAuthorFont,
                uiParameters.mTextFont
            )
            infosBot2TextView.visibility = View.VISIBLE
        } else {
            infosBot2TextView.visibility = View.GONE
        }

        // Author thumb
        val authorAvatarView = cell.mAvatarView
        // The avatar also needs valid author text, so it never appears without a shown author
        // name.
        if (uiParameters.mShowAuthor
            && uiParameters.mAuthorAvatarEnabled
            && isStringValid(authorText)
        ) {
            authorAvatarView.setAvatarUI(video.authorAvatarUrl, authorText)
            authorAvatarView.visibility = View.VISIBLE
        } else {
            authorAvatarView.visibility = View.GONE
        }

        // Toolbar
        val toolbarView = cell.mToolbar
        if (uiParameters.mShowToolbar) {
            toolbarView.setCommentListener {
                // Comments open only from an Activity context; otherwise the tap does nothing.
                if (toolbarView.context is Activity) {
                    if (uiParameters.mDisqusEnabled) {
                        // A video without a valid Disqus URL falls back to its own url.
                        val disqusUrl =
                            if (isStringValid(video.disqusUrl)) video.disqusUrl else video.url
                        DisqusCommentsActivity.startActivity(
                            toolbarView.context as Activity,
                            uiParameters.sectionId,
                            uiParameters.mDisqusShortName,
                            disqusUrl,
                            video.title,
                            video.disqusIdentifier
                        )
                    } else {
                        CommentListActivity.startActivity(
                            toolbarView.context as Activity,
                            uiParameters.sectionId,
                            video.commentsUrl,
                            video.commentsPostUrl,
                            objectData.id,
                            video.title
                        )
                    }
                }
            }
            toolbarView.setBookmarkListener {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, it)
                // The current selection decides the action: selected means the video is already a
                // favorite, so the tap removes it; otherwise the tap adds it and records the
                // favorite in stats. The selection is not flipped here; it is reset only from
                // DataManager at bind time and by the observer below.
                if (it.isSelected) {
                    DataManager.instance().deleteFavorite(video)
                } else {
                    DataManager.instance().addFavorite(video, uiParameters.sectionId)
                    StatsManager.getInstance().trackItemFavorite(
                        video,
                        uiParameters.sectionId,
                        video.getThumbnail()
                    )
                }
            }
            // The state is set at bind time because a recycled toolbar may still show another
            // video's bookmark state.
            toolbarView.setFavoriteSelected(DataManager.instance().isFavorite(video))
            FavoritesManager.getFavoriteUpdateLiveData()
                .observeForView(toolbarView, toolbarView.context as LifecycleOwner) {
                    toolbarView.setFavoriteSelected(DataManager.instance().isFavorite(video))
                }
            // The comment button shows only for full-version videos that have comments enabled and
            // a valid comments URL.
            toolbarView.showCommentButton(
                video.isFullVersion && video.isCommentsEnabled && isStringValid(video.commentsUrl),
                video.nbComments
            )
        }

        // Duration view
        val durationView = cell.mDurationView
        if (isStringValid(video.duration) && uiParameters.mShowDuration) {
            durationView.text = video.duration
            durationView.visibility = View.VISIBLE
        } else {
            durationView.visibility = View.GONE
        }
        // Hide the duration once laid out if it overlaps the play button
        cell.cellContent.doOnPreDraw { _: View ->
            run {
                cell.mDurationView.visibility =
                    if (!doViewsOverlap(
                            cell.mDurationView,
                            cell.mPlayView
                        ) && isStringValid(video.duration) && uiParameters.mShowDuration
                    ) View.VISIBLE else View.GONE
            }
        }
    }

    override fun getViewCell(context: Context, parent: ViewGroup?): EnrichedMetaCell {
        // Each call builds a fresh cell; reuse is left to the recycler holders.
        return EnrichedMetaCell(context)
    }
}
