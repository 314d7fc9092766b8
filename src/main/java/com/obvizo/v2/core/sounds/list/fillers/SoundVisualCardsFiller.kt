/*
 * Fills a visual card cell with sound playlist data. When the cell exists, it optionally
 * initialises the UI and runs the base filler. Only when the item's data is a GBSoundPlaylistData
 * does it go on to set the top info, title, bottom info, avatar and a combined author/bottom-2
 * line. Each view's visibility comes from a uiParameters flag plus whether the expanded template
 * gives a valid string. The author name is resolved before the avatar and combined line, and the
 * container's visibility is computed last from theirs.
 */
package com.obvizo.v2.core.sounds.list.fillers

import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.fillers.VisualCardsFiller
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import unnamed.GBSoundPlaylistData

class SoundVisualCardsFiller(cell: VisualCardMetaCell) : VisualCardsFiller(cell) {

    override fun fillCellWithInfo(
        objectData: GBCellConfigItem,
        uiParams: VisualCardMetaCell.VisualCardMetaCellUIParameters,
        shouldInitUI: Boolean
    ): VisualCardMetaCell? {

        mCell?.let {
            if (shouldInitUI)
                // Initialisation runs before the base fill, and the same shouldInitUI flag is then
                // passed to the base method as well.
                initCell(objectData, uiParams, true)

            super.fillCellWithInfo(objectData, uiParams, shouldInitUI)

            // Both stay empty unless their flag and template allow a value, and their emptiness
            // later decides whether the avatar and combined line show.
            var authorName = ""
            var infosBottom2 = ""

            // Fill the data
            (objectData._gbData as? GBSoundPlaylistData)?.let { metaCellData ->

                // Infos over the title
                it.mInfoTop.isVisible = when {
                    // Shown only if the flag is on, the template is valid and the expanded text is
                    // valid; the text is set only in that case, so a hidden view keeps whatever
                    // text it had.
                    it.uiParameters.mShowInfosTop && Utils.isStringValid(it.uiParameters.mInfosTopTemplate) -> {
                        Utils.isStringValid(
                            metaCellData.sound.replaceTagsInString(it.uiParameters.mInfosTopTemplate)
                                .also { infoTop ->
                                    if (Utils.isStringValid(infoTop))
                                        it.mInfoTop.text = infoTop
                                }
                        )
                    }
                    else -> false
                }

                // Title
                if (metaCellData.sound.isAvailableForSubscription) {
                    // Subscription items pass the title font size as an extra argument; both
                    // branches pass false.
                    it.mTitleView.configurePremiumItem(
                        it.uiParameters.mTitleFont.size,
                        metaCellData.sound.title,
                        false
                    )
                } else {
                    it.mTitleView.configurePremiumItem(metaCellData.sound.title, false)
                }

                // Infos bottom - Top of author name
                it.mInfoBottom.isVisible = when {
                    // Same rule as the top info: flag, valid template and valid expanded text are
                    // all needed to show it.
                    it.uiParameters.mShowInfosBottom && Utils.isStringValid(it.uiParameters.mInfosBottomTemplate) -> {
                        Utils.isStringValid(
                            metaCellData.sound.replaceTagsInString(it.uiParameters.mInfosBottomTemplate)
                                .also { infoBottom ->
                                    if (Utils.isStringValid(infoBottom))
                                        it.mInfoBottom.text = infoBottom
                                }
                        )
                    }
                    else -> false
                }

                // Author name
                if (it.uiParameters.mShowAuthor)
                    // With mShowAuthor off, authorName stays empty, which also hides the avatar
                    // and leaves only infos 2 for the combined line.
                    authorName = metaCellData.sound.author

                // Avatar image
                it.mAvatarView.isVisible = when {
                    // The avatar needs both the flag and a valid author name, so it never shows
                    // without an author.
                    it.uiParameters.mAuthorAvatarEnabled && Utils.isStringValid(authorName) -> {
                        it.mAvatarView.setAvatarUI(
                            metaCellData.sound.authorAvatarUrl,
                            authorName
                        )
                        true
                    }
                    else -> false
                }

                // Bottom infos 2 - Bottom of author name
                // Compute the infos 2 text
                if (it.uiParameters.mShowInfosBottom2 && Utils.isStringValid(it.uiParameters.mInfosBottom2Template)) {
                    val tmpInfoBottom2 = metaCellData.sound.replaceTagsInString(it.uiParameters.mInfosBottom2Template)
                    if (it.uiParameters.mShowInfosBottom2 && Utils.isStringValid(tmpInfoBottom2))
                        // The flag is checked again here, and the !! comes after the validity
                        // check on the expanded text.
                        infosBottom2 = tmpInfoBottom2!!
                }

                // Author name + infos bottom 2 ui
                with(it.mAuthorNameAndInfosBottom2) {
                    // The concatenation is valid if either part is, e.g. author "" and infos 2 "12
                    // tracks" still shows the line.
                    if (Utils.isStringValid(authorName + infosBottom2)) {
                        isVisible = true
                        text = UiUtils.formatAuthorAndInfosBottom2Font(
                            authorName,
                            infosBottom2,
                            it.uiParameters.mAuthorFont,
                            uiParams.mTextFont
                        )
                    } else {
                        isVisible = false
                    }
                }

                // Gone only when the avatar, the combined line and an enabled toolbar with shown
                // items are all absent; e.g. no author, no infos 2 and mShowToolbar off hides it.
                it.mToolbarContainer.isGone =
                    !(it.mAvatarView.isVisible || it.mAuthorNameAndInfosBottom2.isVisible || (it.uiParameters.mShowToolbar && it.mToolbar.hasItemsShown()))
            }
        }

        // Returned even when the data is not a sound playlist, in which case only the base fill
        // was applied.
        return mCell
    }
}
