/*
 * Shows a compact detail toolbar for one item in a section. The section's enabled buttons, not
 * counting font-size, decide the layout: none hides the container, one shows a single comment,
 * share or bookmark button, and more than one shows a "more" icon that opens an ActionMenuElement
 * popup. initUI sets up the icon and popup once, and refreshToolbar binds state and click handlers
 * for the current item. Both read the button count, which also writes the single button's type
 * into the item view, so the type checks that follow depend on it. Subclasses supply comment
 * availability, comment counts and the comment, share and bookmark actions.
 */
package com.obvizo.v2.core.common.views.grenadine.condensed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.obvizo.gbuikit.utils.getDpToPx
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.utils.ui.increaseHitAreaBy
import com.obvizo.v2.core.common.utils.ui.setPaddingBottom
import com.obvizo.v2.core.common.utils.ui.setPaddingTop
import com.obvizo.v2.core.common.views.cells.elements.actionmenu.ActionMenuElement
import com.obvizo.v2.core.common.views.cells.elements.actionmenu.ActionMenuElementItem
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

abstract class CondensedClassicGrenadineToolbarContainer<T : GBItem> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This popup holds the comment, share and bookmark entries. It is used only when more than one
     * button is active.
     */
    private var mToolbarView: ActionMenuElement
    /**
     * The inflated view acts as the single action button, or as the anchor icon for the popup.
     */
    private var mToolbarItemView: ActionMenuElementItem

    init {
        LayoutInflater.from(context).inflate(R.layout.condensed_classic_grenadine_toolbar_container, this, true)
        mToolbarItemView = findViewById(R.id.cell_toolbar_item)
        mToolbarItemView.apply {
            setIsRtl(Settings.getGbsettingsIsrtl())
            shouldBeEnabled = true
            (mItemIcon.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = getPx(MARGIN_END)
            mItemTitle.visibility = View.GONE
            mNumericBadge.visibility = View.GONE
        }
        // This is created for every container, but it is configured and shown only in the
        // many-buttons branches.
        mToolbarView = ActionMenuElement(context)
    }


    protected abstract fun areCommentEnabled(gbItem: T) : Boolean

    protected abstract fun getNbComments(gbItem: T) : Int

    protected abstract fun openCommentsActivity(context: Context, sectionId: String, gbItem: T)

    protected abstract fun openShareActivity(context: Context, sectionId: String, gbItem: T)

    protected abstract fun doBookmarkAction(view: View, sectionId: String, gbItem: T)

    fun initUI(sectionId: String, shape: GBSettingsShape, backgroundColor: Int, normalIconColor: Int, selectedIconColor: Int, isRTL: Boolean, actionColor: Int) {
        // This call also sets mToolbarItemView.mItemType to the last counted type, which the
        // single-button branch below switches on.
        when (getNbOfActiveToolbarItems(sectionId)) {
            0 -> {
                visibility = View.GONE // nothing to display
            }

            1 -> {
                // init item
                when (mToolbarItemView.mItemType) {
                    SettingsConstants.ToolbarButtonType.COMMENT -> {
                        mToolbarItemView.initUI("comment", "comment", actionColor, actionColor, isRTL, Languages.getCondensedToolbarComment())
                        mToolbarItemView.contentDescription =
                            Languages.getAccessibilityToolbarCommentButton()
                    }

                    SettingsConstants.ToolbarButtonType.SHARE -> {
                        mToolbarItemView.initUI("share", "share", actionColor, actionColor, isRTL, Languages.getCondensedToolbarShare())
                        mToolbarItemView.contentDescription = Languages.getAccessibilityToolbarShareButton()
                    }

                    SettingsConstants.ToolbarButtonType.FAVORITE -> {
                        // A favorite button with no bookmark module is left uninitialised and
                        // disabled.
                        val enabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
                        if(enabled) {
                            mToolbarItemView.enableTextColorState = true
                            mToolbarItemView.initUI("bookmark_add", "bookmark_remove", actionColor, actionColor, isRTL, Languages.getCondensedToolbarSaveBookmark(), Languages.getCondensedToolbarDeleteBookmark())
                        }
                        mToolbarItemView.shouldBeEnabled = enabled
                    }

                    else -> {
                        mToolbarItemView.shouldBeEnabled = false
                    }
                }
            }

            else -> {
                // With several buttons, the item view becomes a "more" icon and the whole
                // container is the click target that opens the popup.
                mToolbarItemView.mItemIcon.setImageBitmap(
                    UiUtils.generateSettingsColoredIconBitmap(
                        "more_vert", actionColor
                    )
                )
                val self = this
                mToolbarView.apply {
                    // This enlarges the touch area around the small icon.
                    self.increaseHitAreaBy(getPx(15))
                    self.visibility = View.VISIBLE
                    initUI(sectionId, shape, backgroundColor, normalIconColor, selectedIconColor, isRTL)
                    self.setOnClickListener {
                        val location = IntArray(2)
                        self.mToolbarItemView.mItemIcon.getLocationInWindow(location)

                        // The popup content is measured before it is shown, so its height and
                        // width are known when placing it.
                        mBackgroundView.measure(
                            View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED
                        )
                        // If there is room below, the popup's top meets the icon's top. Otherwise
                        // its bottom meets the icon's bottom: an icon at y 800 with height 48 and
                        // a popup of 300 gives 800 + 48 - 300 = 548.
                        val locationY =
                            if (UiUtils.getScreenSideWithEnoughSpace(
                                    self.context, location[1], mBackgroundView.measuredHeight
                                ).screenSide == UiUtils.ScreenSide.BOTTOM
                            ) {
                                location[1]
                            } else {
                                location[1] + self.mToolbarItemView.mItemIcon.height - mBackgroundView.measuredHeight
                            }

                        // The x position lines up the popup's right edge with the icon's right
                        // edge: icon x 1000, width 48 and popup width 400 give 648.
                        this.showAtLocation(
                            self.mToolbarItemView.mItemIcon, Gravity.NO_GRAVITY, location[0] + self.mToolbarItemView.mItemIcon.width - mBackgroundView.measuredWidth, locationY
                        )
                    }
                }
            }
        }
    }

    // refresh the toolbar actions and states for the given item
    fun refreshToolbar(sectionId: String, gbItem: T) {
        // This recounts for the section and refreshes mItemType before the per-item binding.
        when (getNbOfActiveToolbarItems(sectionId)) {
            0 -> {
                visibility = View.GONE // nothing to display
            }

            1 -> { // single action: configure the toolbar item
                mToolbarItemView.apply {
                    mItemTitle.visibility = View.GONE
                    mNumericBadge.visibility = View.GONE
                    when (mItemType) {
                        SettingsConstants.ToolbarButtonType.COMMENT -> {
                            // Whether the container is visible for a comment button depends on the
                            // item, so it is hidden for items with comments off.
                            val shouldBeEnabled = areCommentEnabled(gbItem)

                            if (shouldBeEnabled) {
                                mNumericBadge.number = getNbComments(gbItem)

                                setOnClickListener {
                                    openCommentsActivity(mToolbarItemView.context, sectionId, gbItem)
                                }
                            }

                            this@CondensedClassicGrenadineToolbarContainer.visibility =
                                if (shouldBeEnabled) View.VISIBLE
                                else View.GONE
                        }

                        SettingsConstants.ToolbarButtonType.SHARE -> {
                            this@CondensedClassicGrenadineToolbarContainer.visibility = View.VISIBLE
                            setOnClickListener {
                                openShareActivity(mToolbarItemView.context, sectionId, gbItem)
                            }
                        }

                        SettingsConstants.ToolbarButtonType.FAVORITE -> {
                            this@CondensedClassicGrenadineToolbarContainer.visibility = View.VISIBLE
                            // The selected state mirrors the stored favorite state. It is read
                            // again after the bookmark action so the icon matches what DataManager
                            // now holds.
                            mToolbarItemView.isSelected = DataManager.instance().isFavorite(gbItem)
                            mToolbarItemView.setOnClickListener {
                                doBookmarkAction(it, sectionId, gbItem)
                                mToolbarItemView.isSelected = DataManager.instance().isFavorite(gbItem)
                            }
                        }

                        else -> {
                            this@CondensedClassicGrenadineToolbarContainer.visibility = View.GONE
                        }
                    }

                }
            }

            else -> { // show, initialize action menu
                visibility = View.VISIBLE
                val self = this
                mToolbarView.apply {
                    // Comment availability is set before the padding step, which reads it to space
                    // the share entry.
                    setCommentsEnabled(areCommentEnabled(gbItem))
                    setCommentsNumber(getNbComments(gbItem))
                    applyVerticalPaddingShareButton(gbItem)

                    // init comment button
                    self.mToolbarView.mCommentItemView.setOnClickListener {
                        // The popup is dismissed before the new screen opens, so it does not stay
                        // over it.
                        self.mToolbarView.dismiss()
                        openCommentsActivity(self.context, sectionId, gbItem)
                    }
                    // init share button
                    self.mToolbarView.mShareItemView.setOnClickListener {
                        self.mToolbarView.dismiss()
                        openShareActivity(self.context, sectionId, gbItem)
                    }
                    // init bookmark
                    setIsBookmarkSelected(DataManager.instance().isFavorite(gbItem))
                    mBookmarkItemView.setOnClickListener {
                        doBookmarkAction(it, sectionId, gbItem)
                        // The bookmark state is re-read after the action, before dismissing, so
                        // the next opening shows the current state.
                        setIsBookmarkSelected(DataManager.instance().isFavorite(gbItem))
                        self.mToolbarView.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Sets spacing between the stacked popup entries. Share gets top padding when comments are
     * shown above it and bottom padding when a bookmark entry is below it. Bookmark gets top
     * padding only when share is absent but comments are present. Each gap is
     * DEFAULT_PADDING_SMALL converted from dp, or 0.
     */
    private fun applyVerticalPaddingShareButton(gbItem: T) {
        mToolbarView.apply {
            mShareItemView.setPaddingTop(
                if (mCommentItemView.shouldBeEnabled && areCommentEnabled(gbItem)) getDpToPx(DEFAULT_PADDING_SMALL) else 0
            )
            mShareItemView.setPaddingBottom(
                if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && mBookmarkItemView.shouldBeEnabled) getDpToPx(DEFAULT_PADDING_SMALL) else 0
            )

            // set padding top bookmark
            if (!mShareItemView.shouldBeEnabled && areCommentEnabled(gbItem)) {  // if share is not present
                mBookmarkItemView.setPaddingTop(getDpToPx(DEFAULT_PADDING_SMALL))
            } else {
                mBookmarkItemView.setPaddingTop(0)
            }
        }
    }

    /**
     * Counts the section's enabled buttons, skipping font-size, and keeps the type of the last one
     * counted. For example, enabled types [FONTSIZE, SHARE] give a count of 1 with type SHARE.
     */
    private fun getNbOfActiveToolbarItems(sectionId: String): Int {
        var count = 0
        var defaultToolbarType = SettingsConstants.ToolbarButtonType.UNKNOWN
        Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId)
            .forEach { index ->
                val type =
                    Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index)
                if (type != SettingsConstants.ToolbarButtonType.FONTSIZE) {
                    ++count
                    defaultToolbarType = type
                }
            }
        // When only font-size or no buttons are enabled, the type stays UNKNOWN and mItemType
        // keeps its earlier value.
        if (defaultToolbarType != SettingsConstants.ToolbarButtonType.UNKNOWN)
            mToolbarItemView.mItemType = defaultToolbarType
        return count
    }

    companion object {
        /**
         * DEFAULT_PADDING_SMALL is in dp and goes through getDpToPx. MARGIN_END goes through getPx
         * for the icon's end margin.
         */
        const val DEFAULT_PADDING_SMALL = 16
        const val MARGIN_END = 2
    }
}
