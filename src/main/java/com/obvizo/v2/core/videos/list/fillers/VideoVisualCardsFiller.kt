/*
 * Fills a visual card cell with a video's data. initCell prepares the cell: it runs the optional
 * UI init, then applies the thumbnail format for the item's specific width. fillCellWithInfo
 * reruns initCell when asked, then the shared filler, then sets info top, title, subtitle, avatar
 * and the combined author and bottom-2 line. It sets the toolbar container last, because that
 * container's visibility depends on the views set before it. A text part is shown only when its
 * flag is on, its template is valid and the template with the video's tags replaced is valid.
 */
package com.obvizo.v2.core.videos.list.fillers

import android.view.View
import com.obvizo.gbuikit.utils.Utils.isStringValid
import com.obvizo.v2.core.common.utils.ui.UiUtils.formatAuthorAndInfosBottom2Font
import com.obvizo.v2.core.common.views.fillers.VisualCardsFiller
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell

class VideoVisualCardsFiller(cell: VisualCardMetaCell) : VisualCardsFiller(cell) {

    override fun initCell(objectData: GBCellConfigItem, uiParams: VisualCardMetaCell.VisualCardMetaCellUIParameters, shouldInitUI: Boolean) {
        super.initCell(objectData, uiParams, shouldInitUI)
        // With no cell attached, nothing beyond the superclass setup happens.
        val _cell = mCell ?: return

        if (shouldInitUI)
            _cell.initUI(uiParams)

        // Runs on every init, whether or not the UI was rebuilt.
        _cell.applyThumbFormat(_cell.uiParameters, objectData.specificWidth)
    }

    override fun fillCellWithInfo(objectData: GBCellConfigItem, uiParams: VisualCardMetaCell.VisualCardMetaCellUIParameters, shouldInitUI: Boolean): VisualCardMetaCell? {
        // Returns null when no cell is attached, without calling the superclass filler.
        val _cell = mCell ?: return null

        if (shouldInitUI)
            // shouldInitUI is also passed on to the superclass filler below.
            initCell(objectData, uiParams, true)

        super.fillCellWithInfo(objectData, uiParams, shouldInitUI)

        // If the data is not a GBVideo, the video-specific views are left untouched and the cell
        // is still returned.
        val video = objectData._gbData as? GBVideo

        video?.let { _video ->

            // Info Top
            val infoTop = _cell.mInfoTop
            // The text is written only when it is valid, so a hidden info top keeps whatever text
            // it held before.
            val showInfoTop = (_cell.uiParameters.mShowInfosTop &&
                    isStringValid(_cell.uiParameters.mInfosTopTemplate) &&
                    _video.replaceTagsInString(
                            _cell.uiParameters.mInfosTopTemplate
                        ).let { text ->
                            isStringValid(text).also { valid -> if (valid) infoTop.text = text }
                        }
                    )
            infoTop.visibility = if (showInfoTop) View.VISIBLE else View.GONE

            // Title
            val title = _cell.mTitleView
            // Videos available for subscription use the premium variant that also takes the title
            // font size.
            if (_video.isAvailableForSubscription)
                title.configurePremiumItem(_cell.uiParameters.mTitleFont.size, _video.title, false)
            else
                title.configurePremiumItem(_video.title, false)

            // Subtitle
            val subtitleTemplate = _cell.uiParameters.mInfosBottomTemplate
            val subtitle = _cell.mInfoBottom
            val showSubtitle = _cell.uiParameters.mShowInfosBottom &&
                    isStringValid(subtitleTemplate) &&
                    _video.replaceTagsInString(subtitleTemplate).let { text ->
                        isStringValid(text).also { valid -> if (valid) subtitle.text = text }
                    }

            subtitle.visibility = if (showSubtitle) View.VISIBLE else View.GONE

            // Author
            val authorToDisplay = if (_cell.uiParameters.mShowAuthor) _video.author else ""
            val avatar = _cell.mAvatarView
            // The avatar needs both the avatar flag and a valid author name.
            val showAuthor = _cell.uiParameters.mAuthorAvatarEnabled &&
                    isStringValid(authorToDisplay)
            if (showAuthor)
                avatar.setAvatarUI(_video.authorAvatarUrl, authorToDisplay)

            avatar.visibility = if (showAuthor) View.VISIBLE else View.GONE

            // Info Bottom 2
            var infoBottom2Text = ""
            // infoBottom2Text stays empty unless the flag, the template and the replaced text all
            // pass.
            if (_cell.uiParameters.mShowInfosBottom2) {
                val infoBottom2Template = _cell.uiParameters.mInfosBottom2Template
                if (isStringValid(infoBottom2Template)) {
                    val tmp = _video.replaceTagsInString(infoBottom2Template)
                    if (_cell.uiParameters.mShowInfosBottom2 && isStringValid(tmp))
                        infoBottom2Text = tmp
                }
            }

            // Author + Infos bottom 2
            val authorAndInfoBottom2 = _cell.mAuthorNameAndInfosBottom2
            // Both parts are checked as one string, so the line shows when the concatenation
            // passes isStringValid. It is then formatted with the author font and the text font.
            if (isStringValid(authorToDisplay + infoBottom2Text)) {
                authorAndInfoBottom2.visibility = View.VISIBLE
                authorAndInfoBottom2.text = formatAuthorAndInfosBottom2Font(authorToDisplay, infoBottom2Text, _cell.uiParameters.mAuthorFont, _cell.uiParameters.mTextFont)
            } else {
                authorAndInfoBottom2.visibility = View.GONE
            }

            // Toolbar: hidden when nothing inside it is shown
            val avatarHidden = _cell.mAvatarView.visibility != View.VISIBLE
            val infoBottomHidden = _cell.mAuthorNameAndInfosBottom2.visibility != View.VISIBLE
            // This must run after the avatar and combined-line visibilities are set. The container
            // hides only when both are hidden and the toolbar is either disabled or shows no
            // items.
            _cell.mToolbarContainer.visibility = if (avatarHidden && infoBottomHidden && (!_cell.uiParameters.mShowToolbar || !_cell.mToolbar.hasItemsShown())) View.GONE else View.VISIBLE
        }

        return _cell
    }
}
