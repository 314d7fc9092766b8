/*
 * Fills a visual-card cell with an article's data once the base filler has done its shared fill.
 * Each optional text line is built by putting article tags into a configured template. A line is
 * hidden when its flag is off, its template is invalid or the filled-in text is invalid. The
 * author setting drives both the avatar and the combined author label. The toolbar container's
 * visibility is worked out last from those views, so the steps must keep this order.
 */
package com.obvizo.v2.core.articles.list.fillers

import android.view.View
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.fillers.VisualCardsFiller
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell

class ArticleVisualCardsFiller(cell: VisualCardMetaCell) : VisualCardsFiller(cell) {
    /**
     * Returns mCell, or null when it is absent, in which case nothing below runs. When the data is
     * not a GBArticle, the apply block ends after the base fill and the cell is returned without
     * any article-specific updates.
     */
    override fun fillCellWithInfo(
        objectData: GBCellConfigItem,
        uiParams: VisualCardMetaCell.VisualCardMetaCellUIParameters,
        shouldInitUI: Boolean
    ): VisualCardMetaCell? {
        return mCell?.apply {
            // Initialisation runs before the base fill, and the base fill gets the same
            // shouldInitUI flag.
            if (shouldInitUI)
                initCell(objectData, uiParams, true)

            super.fillCellWithInfo(objectData, uiParams, shouldInitUI)

            val article = objectData._gbData as? GBArticle ?: return@apply

            val infosTop = mInfoTop
            // True only if the flag is on, the template is valid and the tag-filled text is valid;
            // the text is set only in that case. For example, a valid template that fills to an
            // invalid string gives false, so the view goes GONE and keeps its old text.
            val showInfosTop =
                uiParameters.mShowInfosTop && Utils.isStringValid(uiParameters.mInfosTopTemplate) &&
                    (article.replaceTagsInString(uiParameters.mInfosTopTemplate).takeIf { Utils.isStringValid(it) }
                        ?.let {
                            infosTop.text = it

                            return@let true
                        } ?: false)

            infosTop.visibility = if (showInfosTop) View.VISIBLE else View.GONE

            // Update title UI
            val titleView = mTitleView
            // Articles available for subscription use the overload that also takes the title font
            // size.
            if (article.isAvailableForSubscription)
                titleView.configurePremiumItem(
                    uiParameters.mTitleFont.getSize(),
                    article.title,
                    false
                )
            else
                titleView.configurePremiumItem(article.title, false)

            val infosBottomTemplate = uiParameters.mInfosBottomTemplate
            // Same rule as the top line: the bottom text is set only when the flag, the template
            // and the filled-in value all pass.
            val showInfosBottom =
                uiParameters.mShowInfosBottom && Utils.isStringValid(infosBottomTemplate) && run {
                    val value = article.replaceTagsInString(infosBottomTemplate)
                    if (Utils.isStringValid(value)) {
                        mInfoBottom.text = value

                        return@run true
                    } else
                        return@run false
                }

            mInfoBottom.visibility = if (showInfosBottom) View.VISIBLE else View.GONE

            // An empty name here also hides the avatar below and leaves only the second bottom
            // infos to decide the combined label.
            val authorName = if (uiParameters.mShowAuthor) {
                article.author
            } else ""

            // SHOW OR HIDE AUTHOR AVATAR
            mAvatarView.apply {
                var authorAvatarShown = false
                if (uiParameters.mAuthorAvatarEnabled && Utils.isStringValid(authorName)) {
                    setAvatarUI(article.authorAvatarUrl, authorName)
                    authorAvatarShown = true
                }
                visibility = if (authorAvatarShown) View.VISIBLE else View.GONE
            }

            // AUTHOR AND BOTTOM INFORMATIONS 2
            var bottomInfos2 = ""
            if (uiParameters.mShowInfosBottom2 && Utils.isStringValid(uiParameters.mInfosBottom2Template)) {
                val stringValue = article.replaceTagsInString(uiParameters.mInfosBottom2Template)
                if (uiParameters.mShowInfosBottom2 &&
                    Utils.isStringValid(stringValue)
                ) {
                    // The !! relies on the validity check just above having ruled out null.
                    bottomInfos2 = stringValue!!
                }
            }

            mAuthorNameAndInfosBottom2.apply {
                // The check runs on the joined text, so one valid part is enough. For example,
                // with author display off and second infos present, the label is still shown.
                if (Utils.isStringValid(authorName + bottomInfos2)) {
                    // Update label infos
                    visibility = View.VISIBLE
                    mAuthorNameAndInfosBottom2.text = UiUtils.formatAuthorAndInfosBottom2Font(
                        authorName,
                        bottomInfos2,
                        uiParameters.mAuthorFont,
                        uiParams.mTextFont
                    )
                } else {
                    visibility = View.GONE
                }
            }

            // Runs last because it reads the visibilities set above. The toolbar on its own keeps
            // the container visible only when it is enabled and reports items shown.
            mToolbarContainer.visibility =
                if (mAvatarView.visibility == View.VISIBLE || mAuthorNameAndInfosBottom2.visibility == View.VISIBLE || (uiParameters.mShowToolbar && mToolbar.hasItemsShown())) View.VISIBLE else View.GONE
        }
    }
}
