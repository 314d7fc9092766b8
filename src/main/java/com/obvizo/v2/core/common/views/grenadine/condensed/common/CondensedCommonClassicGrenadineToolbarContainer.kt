/*
 * Routes the condensed toolbar's actions for a GBItem to comments, sharing and bookmarks. Comments
 * open a Disqus screen when the section's settings enable Disqus, and otherwise the standard
 * comment list. Comments and sharing need an Activity context; with any other context those calls
 * do nothing. The bookmark action reads the view's selected state to choose between removing and
 * adding a favorite. Whether comments are shown, and their count, come straight from the item.
 */
package com.obvizo.v2.core.common.views.grenadine.condensed.common

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.grenadine.condensed.CondensedClassicGrenadineToolbarContainer
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class CondensedCommonClassicGrenadineToolbarContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CondensedClassicGrenadineToolbarContainer<GBItem>(context, attrs, defStyleAttr) {

    /**
     * The Disqus choice is made per section on every call. The URL falls back to the item's own
     * url when disqusUrl is not a valid string.
     */
    override fun openCommentsActivity(context: Context, sectionId: String, gbItem: GBItem) {
        if (context is Activity) {
            // Section settings decide which comment system is used, so two items in different
            // sections can open different screens.
            if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                DisqusCommentsActivity.startActivity(context, sectionId,
                        Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                        if (Utils.isStringValid(gbItem.disqusUrl)) gbItem.disqusUrl else gbItem.url,
                        gbItem.title,
                        gbItem.disqusIdentifier)
            } else {
                // The standard list gets separate read and post URLs plus the item id, rather than
                // the Disqus shortname and identifier.
                CommentListActivity.startActivity(context,
                        sectionId,
                        gbItem.commentsUrl,
                        gbItem.commentsPostUrl,
                        gbItem.id,
                        gbItem.title)
            }
        }
    }

    override fun openShareActivity(context: Context, sectionId: String, gbItem: GBItem) {
        if (context is Activity) {
            IntentUtils.share(context, gbItem.title, gbItem.url, gbItem.id, sectionId)
        }
    }

    /**
     * Feedback is played before the state check, so it runs for both add and remove.
     */
    override fun doBookmarkAction(view: View, sectionId: String, gbItem: GBItem) {
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, view)
        // A selected view means the item is already a favorite, so the tap removes it. This method
        // does not toggle the selection itself.
        if (view.isSelected) {
            DataManager.instance().deleteFavorite(gbItem)
        } else {
            DataManager.instance().addFavorite(gbItem, sectionId)
            // Only additions are tracked in stats, and removals are not.
            StatsManager.getInstance().trackItemFavorite(gbItem, sectionId, gbItem.thumbnail)
        }
    }

    override fun areCommentEnabled(gbItem: GBItem): Boolean = gbItem.isCommentsEnabled

    override fun getNbComments(gbItem: GBItem) = gbItem.nbComments
}
