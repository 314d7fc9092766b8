package com.obvizo.v2.core.common.views.cells.elements.actionmenu

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType

/**
 * The ActionMenuElement show a popup when pressing ... item.
 * It contains several toolbar items
 * @context: app context
 */
class ActionMenuElement(context: Context) : PopupWindow(context) {

    // View elements
    val mBackgroundView: GBBackgroundViewV2
    private val mItemsContainer: LinearLayout
    val mCommentItemView: ActionMenuElementItem
    val mShareItemView: ActionMenuElementItem
    val mBookmarkItemView: ActionMenuElementItem

    // Animation
    private val FADE_ANIMATION_DURATION: Long = 100
    /**
     * Holds the latest fade so the next show or dismiss can cancel it before starting its own.
     */
    private var mAnimatorSet: AnimatorSet? = null

    // Comment properties
    private var mCommentEnabled = false

    // Initialize the different elements
    init {
        // inflate view
        val rootView = LayoutInflater.from(context).inflate(R.layout.action_menu_element, null)
        // Background View
        mBackgroundView = rootView.findViewById(R.id.toolbar_background)
        // Load the items container
        mItemsContainer = rootView.findViewById(R.id.toolbar_items_container)
        // Toolbar Comment Item
        mCommentItemView = rootView.findViewById(R.id.toolbar_item_comment)
        // Toolbar Share Item
        mShareItemView = rootView.findViewById(R.id.toolbar_item_share)
        // Toolbar Bookmark Item
        mBookmarkItemView = rootView.findViewById(R.id.toolbar_item_bookmark)

        // Set the root view to be the content view
        contentView = rootView

        // Set background drawable to null
        setBackgroundDrawable(null)

        // Sets the popup focusable and outside touchable
        isFocusable = true
        // With outside touches enabled, tapping outside closes the popup through the overridden
        // dismiss(), so that close also fades out.
        isOutsideTouchable = true
    }


    // Data, ui params holder
    class ActionMenuElementUIParams(
            val sectionId: String,
            val shape: GBSettingsShape = GBSettingsShape(),
            val backgroundColor: Int = Color.WHITE,
            val normalIconColor: Int = Color.BLACK,
            val selectedIconColor: Int = Color.BLACK,
            val isRTL: Boolean = false,
            val forceDisableShare: Boolean = false
    )

    /**
     * Init UI data
     * @uiParams : data object containing all needed elements
     */
    fun initUI(uiParams: ActionMenuElementUIParams) {
        initUI(
                uiParams.sectionId,
                uiParams.shape,
                uiParams.backgroundColor,
                uiParams.normalIconColor,
                uiParams.selectedIconColor,
                uiParams.isRTL,
                uiParams.forceDisableShare)
    }


    /**
     * Init UI data
     * @sectionId: search for the toolbar data
     * @shape: shape of the bg
     * @backgroundColor: color of the background
     * @normalIconColor: color of normal items
     * @selectedIconColor: color of selected items
     * @isRTL: is language rtl
     * @forceDisableShare: should disable share item
     */
    fun initUI(sectionId: String, shape: GBSettingsShape,
               backgroundColor : Int,
               normalIconColor : Int, selectedIconColor: Int,
               isRTL: Boolean, forceDisableShare : Boolean = false) {

        // Background view
        mBackgroundView.setSettingsShape(shape)
        mBackgroundView.setBgColor(backgroundColor)

        // Comment View
        mCommentItemView.initUI(
                "comment", "comment",
                normalIconColor, selectedIconColor,
                isRTL,
                Languages.getCondensedToolbarComment()
        )
        mCommentItemView.contentDescription = Languages.getAccessibilityToolbarCommentButton()

        // Share View
        mShareItemView.initUI(
                "share", "share",
                normalIconColor, selectedIconColor,
                isRTL,
                Languages.getCondensedToolbarShare()
        )
        mShareItemView.contentDescription = Languages.getAccessibilityToolbarShareButton()

        // Bookmark View
        mBookmarkItemView.enableTextColorState = true
        mBookmarkItemView.initUI(
                "bookmark_add", "bookmark_remove",
                normalIconColor, selectedIconColor,
                isRTL,
                Languages.getCondensedToolbarSaveBookmark(),
                Languages.getCondensedToolbarDeleteBookmark()
        )

        // enable / disable buttons according to toolbar data
        for (i in Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId)) {
            // Buttons missing from the enabled indexes are never touched here and keep their
            // current shouldBeEnabled, which is false after item init. Types other than these
            // three are ignored.
            val buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, i)
            when (buttonType) {
                ToolbarButtonType.COMMENT -> {
                    mCommentItemView.shouldBeEnabled = true
                    // Records that settings allow comments; setCommentsEnabled can still hide the
                    // item afterwards.
                    mCommentEnabled = true
                }
                // Share stays hidden when the caller forces it off, even if the toolbar settings
                // enable it.
                ToolbarButtonType.SHARE -> mShareItemView.shouldBeEnabled = !forceDisableShare
                // The bookmark item is shown only if the bookmark module is present.
                ToolbarButtonType.FAVORITE  -> mBookmarkItemView.shouldBeEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
                else -> {}
            }
        }


    }

    /**
     * Dismiss the view with animation
     */
    override fun dismiss() {

        // cancel previous animation
        mAnimatorSet?.apply {
            // Cancel animations
            if (isRunning) {
                // Cancelling a running dismiss fade also fires its onAnimationEnd, so the window
                // is closed before the new fade-in reopens it.
                cancel()
            }
        }

        // create alpha animator
        val anim = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 1f, 0f)

        // Create a set and animate the background view
        val animatorSet = AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The window is removed only after the fade-out ends. Until then it stays on
                    // screen with the background fading.
                    super@ActionMenuElement.dismiss()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            duration = FADE_ANIMATION_DURATION
            play(anim)
        }
        animatorSet.start()

        // store new animation
        mAnimatorSet = animatorSet
    }

    /**
    * Show at location with animation
    */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {

        // cancel previous animation
        mAnimatorSet?.apply {
            // Cancel animations
            if (isRunning) {
                // Cancelling a running fade-in leaves the window shown, because its listener shows
                // the window when the fade starts.
                cancel()
            }
        }

        // create alpha animator
        val anim = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 0f, 1f)

        // Create a set and animate the background view
        val animatorSet = AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The window is attached when the fade-in begins, using the parent, gravity
                    // and offsets from this call. The background therefore appears from alpha 0.
                    super@ActionMenuElement.showAtLocation(parent, gravity, x, y)
                }
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            duration = FADE_ANIMATION_DURATION
            play(anim)
        }
        animatorSet.start()

        // store new animation
        mAnimatorSet = animatorSet
    }

    /**
     * Change selected state of bookmark and toggle info to this item
     * @isBookmarkSelected: is it selected
     */
    fun setIsBookmarkSelected(isBookmarkSelected : Boolean) {
        // The description names the action a tap will perform: remove when already bookmarked, add
        // otherwise.
        mBookmarkItemView.contentDescription = if(isBookmarkSelected) Languages.getAccessibilityToolbarRemoveFavesButton() else Languages.getAccessibilityToolbarAddFavesButton()
        // This goes through the item's setSelected override, which swaps the icon state and the
        // saved or deleted title.
        mBookmarkItemView.isSelected = isBookmarkSelected
    }

    /**
     * Define the number of comments and define the text to display
     * @nbComments: nb of comments for this article
     */
    fun setCommentsNumber(nbComments : Int) {
        // For example, 3 gives the condensed comment label followed by " (3)". A count of zero or
        // less shows the bare label.
        val commentStr = if(nbComments > 0) Languages.getCondensedToolbarComment() + " (${nbComments})" else
            Languages.getCondensedToolbarComment()
        // This writes the text view directly. The item's stored titles keep the bare label.
        mCommentItemView.mItemTitle.text = commentStr
    }

    /**
     * Enable or disable the Comment Item
     */
    fun setCommentsEnabled(enabled : Boolean) {
        mCommentEnabled = enabled
        // The item is visible only when both the toolbar settings and the caller allow comments.
        mCommentItemView.visibility = if (mCommentItemView.shouldBeEnabled && mCommentEnabled) View.VISIBLE else View.GONE
    }

}
