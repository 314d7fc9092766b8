/*
 * Shows a bookmark toggle icon whose image follows the view's selected state: the add icon when
 * the view is not selected, the remove icon when it is. initUI must run first to set the padding,
 * background, shape and the two colored icons. After that, setIsBookmark only flips the selected
 * state, and the StateListDrawable picks the icon.
 */
package com.obvizo.v2.core.common.views.cells.elements

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet

import com.obvizo.gbuikit.components.thumbnail.GBUIThumbnail
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

class BookmarkElementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : GBImageView(context, attrs, defStyle) {

    class BookmarkElementUIParameters : BaseElementUIParameters() {
        var backgroundShape: GBSettingsShape? = null
        val iconPadding : Int = 6.getPx()
        var background: GBSettingsBackground? = null
        var actionColor : Int = 0
        var selectedActionColor : Int = 0
    }

    private var mActionColor : Int = 0
    private var mSelectedActionColor : Int = 0

    fun initUI(uiParameters: BookmarkElementUIParameters) {
        setPadding(uiParameters.iconPadding, uiParameters.iconPadding, uiParameters.iconPadding, uiParameters.iconPadding)
        clipToOutline = true
        // Falls back to black with the value 0.5 when the settings give no background.
        val gbuiBackground = uiParameters.background?.toGBUIBackgroundV2() ?: GBUIBackgroundV2(GBUIColor(Color.BLACK),0.5f)
        manageBackground(gbuiBackground)

        uiParameters.backgroundShape?.apply {
            GBUIThumbnail.manageShape(this@BookmarkElementView, toGBUIShape())
        }

        mActionColor = uiParameters.actionColor
        mSelectedActionColor = uiParameters.selectedActionColor

        // If an icon bitmap is not produced, the drawable for that state is null.
        val selection = UiUtils.generateSettingsColoredIconBitmap("bookmark_remove", mSelectedActionColor)?.let {
            BitmapDrawable(resources, it)
        }
        val unselection = UiUtils.generateSettingsColoredIconBitmap("bookmark_add", mActionColor)?.let {
            BitmapDrawable(resources, it)
        }
        // States are matched in the order they are added, so pressed is checked before selected. A
        // pressed bookmarked item therefore shows the add icon, and the empty state set catches
        // every other case.
        val stateListDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), unselection)
            addState(intArrayOf(android.R.attr.state_selected), selection)
            addState(intArrayOf(), unselection)
        }
        setImageDrawable(stateListDrawable)
    }

     fun setIsBookmark(isBookmark: Boolean) {
        isSelected = isBookmark
    }

}
