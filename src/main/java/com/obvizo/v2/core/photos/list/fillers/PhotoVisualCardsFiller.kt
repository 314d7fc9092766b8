/*
 * Fills a visual card cell with one photo's text, title, author, avatar and toolbar container.
 * fillCellWithInfo first lets the base filler run, optionally after initCell. It then sets each
 * optional view to VISIBLE only when its display flag is on and its template yields text, and to
 * GONE otherwise. The toolbar container is decided last, from the visibilities set just before it.
 * Data that is not a GBPhoto leaves the cell as the base filler left it.
 */
package com.obvizo.v2.core.photos.list.fillers

import android.view.View
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.fillers.VisualCardsFiller
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBPhoto
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell

class PhotoVisualCardsFiller (cell: VisualCardMetaCell) : VisualCardsFiller(cell) {

    /**
     * Returns the same mCell it fills, or null when there is none.
     */
    override fun fillCellWithInfo(objectData: GBCellConfigItem, uiParams: VisualCardMetaCell.VisualCardMetaCellUIParameters, shouldInitUI: Boolean): VisualCardMetaCell? {
        mCell?.let {
            // initCell runs before the base fill, so views are set up before any text is written
            // into them.
            if (shouldInitUI) {
                initCell(objectData, uiParams, true)
            }
            super.fillCellWithInfo(objectData, uiParams, shouldInitUI)
            // A safe cast, so non-photo data skips every photo-specific step below.
            val photo = objectData._gbData as? GBPhoto

            photo?.apply {

                // Infos top
                it.mInfoTop.let { infosTopText ->
                    var showText = false
                    // The top line is shown only when the flag is on, the template passes
                    // Utils.isStringValid, and so does the text after the photo's tags are
                    // replaced. Otherwise it is hidden and keeps whatever text it had.
                    if (it.uiParameters.mShowInfosTop && Utils.isStringValid(it.uiParameters.mInfosTopTemplate)) {
                        val text = photo.replaceTagsInString(it.uiParameters.mInfosTopTemplate)
                        if (Utils.isStringValid(text)) {
                            showText = true
                            it.mInfoTop.text = text
                        }
                    }
                    infosTopText.visibility = if (showText) View.VISIBLE else View.GONE
                }

                // Title
                it.mTitleView.let { titleText ->
                    if (photo.isAvailableForSubscription) {
                        // Photos available by subscription take the overload that also gets the
                        // title font size.
                        titleText.configurePremiumItem(it.uiParameters.mTitleFont.size, photo.title, false)
                    } else {
                        titleText.configurePremiumItem(photo.title, false)
                    }
                }

                val bottomTemplate = it.uiParameters.mInfosBottomTemplate
                var showInfosBotton = false
                val infosBottom = it.mInfoBottom
                // Same three checks as the top line: flag, valid template, valid replaced text.
                if (it.uiParameters.mShowInfosBottom) {
                    if (Utils.isStringValid(bottomTemplate)) {
                        val infosBottomStr = photo.replaceTagsInString(bottomTemplate)
                        if (Utils.isStringValid(infosBottomStr)) {
                            infosBottom.text = infosBottomStr
                            showInfosBotton = true
                        }
                    }
                }

                infosBottom.visibility = if (showInfosBotton) View.VISIBLE else View.GONE

                // Author
                var author: String? = ""
                // author stays the empty string when authors are off, so both the avatar and the
                // author part of the combined line drop out.
                if (it.uiParameters.mShowAuthor) {
                    author = photo.author
                }


                // Avatar
                var showAvatar = false
                val avatarView = it.mAvatarView
                // An avatar without a shown author name is never displayed.
                if (it.uiParameters.mAuthorAvatarEnabled && Utils.isStringValid(author)) {
                    showAvatar = true
                    avatarView.setAvatarUI(photo.authorAvatarUrl, author)
                }
                avatarView.visibility = if (showAvatar) View.VISIBLE else View.GONE

                var infosBottom2Content = ""
                if (it.uiParameters.mShowInfosBottom2) {
                    if (Utils.isStringValid(it.uiParameters.mInfosBottom2Template)) {
                        val bottom2 = photo.replaceTagsInString(it.uiParameters.mInfosBottom2Template)
                        if (it.uiParameters.mShowInfosBottom2 && Utils.isStringValid(bottom2)) {
                            infosBottom2Content = bottom2
                        }
                    }
                }

                val authorContentTextView = it.mAuthorNameAndInfosBottom2

                // The concatenation only checks whether either part has content. The two parts are
                // still formatted separately, with the author font and the text font from
                // uiParams.
                val authorAndInfosBottom2 = author + infosBottom2Content
                if (Utils.isStringValid(authorAndInfosBottom2)) {
                    authorContentTextView.visibility = View.VISIBLE
                    authorContentTextView.text = UiUtils.formatAuthorAndInfosBottom2Font(author, infosBottom2Content, it.uiParameters.mAuthorFont, uiParams.mTextFont)
                } else {
                    authorContentTextView.visibility = View.GONE
                }

                // Must run after the avatar and author lines get their visibility. The container
                // shows when either is visible, or when the toolbar is enabled and has items
                // shown.
                val showToolbarContainer = it.mAvatarView.visibility == View.VISIBLE || it.mAuthorNameAndInfosBottom2.visibility == View.VISIBLE || (it.uiParameters.mShowToolbar && it.mToolbar.hasItemsShown())
                it.mToolbarContainer.visibility = if (showToolbarContainer) View.VISIBLE else View.GONE

            }
        }

        return mCell
    }

}
