/*
 * Builds a list cell with a title, two info lines, an optional thumbnail on the left or right, and
 * optional address, author, player, toolbar and media badges, all inflated into the inherited
 * cellContent ConstraintLayout. EnrichedMetaCellUIParameters reads every style value once from
 * either section settings or widget settings for one id. EnrichedMetaMapping lets the creator of
 * those parameters choose fonts and play-icon styling from them. initUI walks the parameters,
 * shows or hides each optional view and calls its init helper, which styles the element and then
 * re-anchors it, usually to the visible thumbnail, through a ConstraintSet cloned from the live
 * layout. updateMediaViewVisibility can be called afterwards to switch between a thumbnail and a
 * thumbnail-less bookmark on the configured side.
 */
package com.obvizo.v2.core.meta.enriched

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintSet

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.sectionId
import com.obvizo.v2.core.common.cell_parameters.helpers.AbsUniversalUIParametersBaseHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.utils.toGBUIShadowOrDefault
import com.obvizo.v2.core.common.utils.toGBUIShapeOrDefault
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.setEndMargin
import com.obvizo.v2.core.common.utils.ui.setGoneMarginTop
import com.obvizo.v2.core.common.utils.ui.setStartMargin
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.cells.elements.AddressElementView
import com.obvizo.v2.core.common.views.cells.elements.AddressElementView.AddressElementUIParameters
import com.obvizo.v2.core.common.views.cells.elements.BookmarkElementView
import com.obvizo.v2.core.common.views.cells.elements.BookmarkElementView.BookmarkElementUIParameters
import com.obvizo.v2.core.common.views.cells.elements.DistanceElementView
import com.obvizo.v2.core.common.views.cells.elements.DistanceElementView.DistanceElementUIParameters
import com.obvizo.v2.core.common.views.cells.elements.DurationElementView
import com.obvizo.v2.core.common.views.cells.elements.DurationElementView.DurationElementUIParameters
import com.obvizo.v2.core.common.views.cells.elements.PlayElementView
import com.obvizo.v2.core.common.views.cells.elements.PlayElementView.PlayElementUIParameters
import com.obvizo.v2.core.common.views.cells.elements.PlayElementView.PlayIconSpecs
import com.obvizo.v2.core.common.views.cells.elements.PlayerElementView
import com.obvizo.v2.core.common.views.cells.elements.PlayerElementView.PlayerElementUIParameters
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The view properties below are bound at construction, so the inflated layout resource must
 * contain every id they look up.
 */
class EnrichedMetaCell(context: Context) :
    UniversalCell<EnrichedMetaCell.EnrichedMetaCellUIParameters>(context) {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block must
     * stay above the view properties; it fills cellContent before the findViewById calls run.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.enriched_meta_cell, cellContent, true)
        // Width fills the parent and height wraps content, so the cell grows or shrinks with
        // however many optional rows initUI leaves visible.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    val mThumbLeft: GBImageView = this.findViewById(R.id.enriched_meta_left_thumb)
    val mTitleView: ItemTitleView = this.findViewById(R.id.enriched_meta_title)
    val mInfoTop: GBTextView = this.findViewById(R.id.enriched_meta_infosTop)
    val mInfoBottom: GBTextView = this.findViewById(R.id.enriched_meta_infosBottom)
    val mAddressView: AddressElementView = this.findViewById(R.id.enriched_meta_address)
    val mThumbRight: GBImageView = this.findViewById(R.id.enriched_meta_right_thumb)
    val mAvatarView: AuthorDefaultAvatarView = findViewById(R.id.enriched_meta_author_avatar)
    val mAuthorNameAndInfosBottom2: GBTextView = findViewById(R.id.enriched_meta_author_name_and_infosBottom2)
    val mPlayerView: PlayerElementView = findViewById(R.id.enriched_meta_player)
    val mToolbar: CommonGrenadineListToolbar = findViewById(R.id.enriched_meta_toolbar)
    val mPlayView: PlayElementView = findViewById(R.id.enriched_meta_play_button)
    val mBookmarkView: BookmarkElementView = findViewById(R.id.enriched_meta_bookmark_view)
    val mDurationView: DurationElementView = findViewById(R.id.enriched_meta_duration_view)
    val mDistanceView: DistanceElementView = findViewById(R.id.enriched_meta_distance_view)
    /**
     * Bookmark buttons shown in place of a thumbnail. updateMediaViewVisibility only makes the
     * left one visible for LEFT and the right one for any other position, so at most one shows
     * after that call.
     */
    val mBookmarkViewNoThumbLeft: BookmarkElementView = this.findViewById(R.id.enriched_meta_bookmark_view_no_thumb_left)
    val mBookmarkViewNoThumbRight: BookmarkElementView = this.findViewById(R.id.enriched_meta_bookmark_view_no_thumb_right)
    /**
     * updateMediaViewVisibility ties these barriers' visibility to whether a thumb or a no-thumb
     * bookmark occupies that side.
     */
    val mLeftThumbBarrier: Barrier = findViewById(R.id.enriched_meta_left_thumb_barrier)
    val mRightThumbBarrier: Barrier = findViewById(R.id.enriched_meta_right_thumb_barrier)

    /**
     * Styles the fixed text rows, then for each optional element sets its visibility from the
     * parameters and, when it is shown, calls its init helper. Those helpers, applyThumbFormat and
     * getVisibleThumb read the cell's uiParameters property, not this argument, so they only see
     * these values if that property already holds them.
     */
    override fun initUI(uiParameters: EnrichedMetaCellUIParameters) {
        super.initUI(uiParameters)
        //INFOS TOP
        mInfoTop.apply {
            this.setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.metaCellMapping.getInfoTopFont(uiParameters))
            // Info top gets no top margin of its own; only its sides take the full contentSpacing.
            setStartMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
        }
        // TITLE
        mTitleView.apply {
            this.setIsRtl(uiParameters.mIsRtl)
            this.titleView.setGBSettingsFont(uiParameters.metaCellMapping.getTitleFont(uiParameters))
            // Title and info bottom sit half of contentSpacing below the row above, e.g. 16 gives
            // 8 and 15 gives 7 by integer division, while their sides use the full spacing.
            setTopMargin(uiParameters.contentSpacing/2)
            setStartMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
        }
        // INFOS BOTTOM
        mInfoBottom.apply {
            this.setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.metaCellMapping.getInfoBottomFont(uiParameters))
            setTopMargin(uiParameters.contentSpacing/2)
            setStartMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
        }
        // THUMB
        if (uiParameters.mShowThumb) {
            mThumbLeft.visibility =
                if (uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            mThumbRight.visibility =
                if (uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // Only the thumb getVisibleThumb picks is resized; the other keeps its previous size.
            applyThumbFormat(getVisibleThumb())
        }

        // BOTTOM container
        if(uiParameters.hasBottomContainer) {
            // Avatar
            mAvatarView.apply {
                // The avatar gets a top margin only when it is enabled and the author is shown;
                // its visibility is not set in this branch.
                if (uiParameters.mAuthorAvatarEnabled && uiParameters.mShowAuthor) {
                    setTopMargin(uiParameters.contentSpacing)
                }
            }
            //Name & Infos 2
            mAuthorNameAndInfosBottom2.apply {
                this.setIsRtl(uiParameters.mIsRtl)
                setDisableLineHeightManagement(true)
                setGoneMarginTop(uiParameters.contentSpacing)
                setStartMargin(uiParameters.contentSpacing / 2)
            }

            // PLAYER ELEMENT
            mPlayerView.apply {
                // initPlayer also re-anchors the toolbar to the player's row, so a toolbar shown
                // next to a player is centred vertically on it.
                this.visibility = if (uiParameters.hasPlayer) {
                    initPlayer()
                    VISIBLE
                } else {
                    GONE
                }
            }

            // COMMON TOOLBAR
            mToolbar.apply {
                // The toolbar is initialised whether or not mShowToolbar lets it show.
                this.initUI(
                    uiParameters.sectionId,
                    uiParameters.mIsRtl,
                    uiParameters.mActionIconColor,
                    uiParameters.mActionIconSelectedColor
                )
                setGoneMarginTop(uiParameters.contentSpacing)
                this.visibility = if (uiParameters.mShowToolbar) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            }
        } else {
            //Bottom container
            mAvatarView.visibility = View.GONE
            mAuthorNameAndInfosBottom2.visibility = View.GONE
            mToolbar.apply {
                this.visibility = View.GONE
                this.setIsRTL(uiParameters.mIsRtl)
            }
        }
        // ADDRESS VIEW
        mAddressView.apply {
            this.setIsRtl(uiParameters.mIsRtl)
            // The address element gets its own parameters object; its font comes from the mapping,
            // which returns null unless the mapping overrides getAddressFont.
            this.visibility = if (uiParameters.hasAddress) {
                initUI(AddressElementUIParameters().apply {
                    this.isRTL = uiParameters.mIsRtl
                    this.addressFont = uiParameters.metaCellMapping.getAddressFont(uiParameters)
                })
                setTopMargin(uiParameters.contentSpacing)
                setStartMargin(uiParameters.contentSpacing)
                setEndMargin(uiParameters.contentSpacing)
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // PLAY VIEW
        mPlayView.apply {
            // hasPlay decides visibility here, but a later updateMediaViewVisibility call replaces
            // it with the rule isThumbVisible && mShowPlayIcon.
            this.visibility = if (uiParameters.hasPlay) {
                initPlayButton()
                View.VISIBLE
            } else View.GONE
        }

        // BOOKMARK VIEW
        mBookmarkView.apply {
            // The bookmark, distance and duration badges are all pinned to whichever thumb
            // getVisibleThumb returns, even when mShowThumb left both thumbs as they were.
            this.visibility = if (uiParameters.hasBookmark) {
                initBookmarkButtons()
                View.VISIBLE
            } else View.GONE
        }

        // DISTANCE VIEW
        mDistanceView.apply {
            this.visibility = if (uiParameters.hasDistance) {
                initDistanceView()
                View.VISIBLE
            } else View.GONE
        }

        // DURATION VIEW
        mDurationView.apply {
            this.visibility = if (uiParameters.hasDuration) {
                initDurationView()
                View.VISIBLE
            } else View.GONE
        }
    }

    /**
     * Returns the left thumb only for LEFT and the right thumb for every other position, including
     * values for which initUI hides both. Every ConstraintSet helper and the shape and shadow
     * overrides target the view this returns.
     */
    fun getVisibleThumb(uiParameters: EnrichedMetaCellUIParameters=this.uiParameters) : GBImageView {
        return if (uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            mThumbLeft
        } else {
            mThumbRight
        }
    }

    /**
     * Uses the same LEFT-or-else rule as getVisibleThumb, matching which no-thumb bookmark
     * updateMediaViewVisibility may show.
     */
    fun getCurrentNoThumbBookmark(uiParameters: EnrichedMetaCellUIParameters=this.uiParameters) : BookmarkElementView {
        return if (uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            mBookmarkViewNoThumbLeft
        } else {
            mBookmarkViewNoThumbRight
        }
    }

    override fun getDeepestViewForClipping(): GBConstraintLayout {
        return cellContent
    }

    override fun getHighestViewForClipping(): EnrichedMetaCell {
        return this
    }

    /**
     * Views are bound by the property initializers, so there is nothing to look up here.
     */
    override fun findViews() {
        //Nothing
    }

    /**
     * Only the thumb on the configured side receives the shape; a null shape goes through
     * toGBUIShapeOrDefault before being applied.
     */
    override fun manageThumbnailShape(shape: GBSettingsShape?, shapeInfo: GBBackgroundShapeInfo) {
        getVisibleThumb().manageShape(shape.toGBUIShapeOrDefault(), shapeInfo.toGBUIShapeInfo())
    }

    /**
     * Same side rule as manageThumbnailShape; null shadow and shape values go through the
     * OrDefault converters.
     */
    override fun manageThumbnailShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?) {
        getVisibleThumb().manageShadow(shadow.toGBUIShadowOrDefault(), shape.toGBUIShapeOrDefault())
    }


    /**
     * Height is a third of the screen width minus the cell's left and right margins; the format
     * then sets the width and may shrink the height, with toInt truncating each step. For a 1080
     * screen with margins 30 and 30 the height is 1020 × 0.33 = 336; RATIO_43 gives 446 × 336,
     * GOLDEN_RATIO 446 × 275 (446 / 1.618), WIDE 446 × 251 (446 / 1.77), and any other format a
     * square 336 × 336.
     */
    private fun applyThumbFormat(thumbview: ImageView) {

        val image_layoutparams = thumbview.layoutParams
        image_layoutparams.height =
            ((UiUtils.getScreenWidth(context) - uiParameters.mMarginLeft - uiParameters.mMarginRight) * 0.33).toInt()

        when (uiParameters.mThumbFormat) {
            SettingsConstants.ThumbFormat.RATIO_43 -> image_layoutparams.width = (image_layoutparams.height * 1.33).toInt()
            SettingsConstants.ThumbFormat.GOLDEN_RATIO -> {
                image_layoutparams.width = (image_layoutparams.height * 1.33).toInt()
                image_layoutparams.height = (image_layoutparams.width / 1.618).toInt()
            }
            SettingsConstants.ThumbFormat.WIDE -> {
                image_layoutparams.width = (image_layoutparams.height * 1.33).toInt()
                image_layoutparams.height = (image_layoutparams.width / 1.77).toInt()
            }
            else -> image_layoutparams.width = image_layoutparams.height
        }
        // Assigning the params back makes the view request a layout with the new size; changing
        // the fields of the object alone would not.
        thumbview.layoutParams = image_layoutparams
    }

    /**
     * Styles the play button from the mapping and parameters, then centres it on the visible thumb
     * by tying each of its four sides to the matching side of the thumb.
     */
    fun initPlayButton() {
        mPlayView.apply {
            initUI(PlayElementUIParameters().apply {
                this.backgroundShape = uiParameters.mPlayShape
                this.playBackground = uiParameters.metaCellMapping.getPlayIconBackground(uiParameters)
                this.playIconColor = uiParameters.metaCellMapping.getPlayIconColor(uiParameters)
                this.playIconSpecs = PlayIconSpecs.SMALL
                this.playIconPadding = uiParameters.mPlayIconPadding
            })
        }

        // Cloning from the live cellContent keeps every other child's constraints when applyTo
        // runs; ConstraintSet requires each child of cellContent to have an id.
        val set = ConstraintSet()
        val thumb = getVisibleThumb()
        set.clone(cellContent)
        set.connect(mPlayView.getId(), ConstraintSet.START, thumb.id, ConstraintSet.START)
        set.connect(mPlayView.getId(), ConstraintSet.END, thumb.id, ConstraintSet.END)
        set.connect(mPlayView.getId(), ConstraintSet.TOP, thumb.id, ConstraintSet.TOP)
        set.connect(mPlayView.getId(), ConstraintSet.BOTTOM, thumb.id, ConstraintSet.BOTTOM)
        set.applyTo(cellContent)

    }

    /**
     * Only views on the configured side are changed, and the overlay bookmark, duration and
     * distance badges are left alone. With position RIGHT, isThumbVisible false and
     * isNoThumbBookmarkVisible true, the right thumb goes GONE, the right no-thumb bookmark and
     * right barrier become VISIBLE, the left bookmark and barrier go GONE, and the play view goes
     * GONE. Passing true for both shows the thumb and its no-thumb bookmark together.
     */
    fun updateMediaViewVisibility(isThumbVisible: Boolean, isNoThumbBookmarkVisible: Boolean = false) {

        getVisibleThumb().visibility = if (isThumbVisible) View.VISIBLE else View.GONE
        mBookmarkViewNoThumbLeft.visibility =
            if (isNoThumbBookmarkVisible && uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
                View.VISIBLE
            } else {
                View.GONE
            }
        mBookmarkViewNoThumbRight.visibility =
            if (isNoThumbBookmarkVisible && uiParameters.mThumbPosition != SettingsConstants.ThumbPosition.LEFT) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Each barrier is visible only on the configured side, and only while a thumb or a
        // no-thumb bookmark is shown there.
        mLeftThumbBarrier.visibility =
            if (uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT && (isThumbVisible || isNoThumbBookmarkVisible)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        mRightThumbBarrier.visibility =
            if (uiParameters.mThumbPosition != SettingsConstants.ThumbPosition.LEFT && (isThumbVisible || isNoThumbBookmarkVisible)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // The play view follows the thumb here, so it is hidden whenever the thumb is, whatever
        // hasPlay was.
        mPlayView.visibility = if (isThumbVisible && uiParameters.mShowPlayIcon) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Gives the overlay bookmark and both no-thumb bookmarks the same action-icon styling; only
     * the overlay one gets margins and is pinned to the thumb.
     */
    fun initBookmarkButtons() {
        mBookmarkView.apply {
            initUI(BookmarkElementUIParameters().apply {
                background = uiParameters.mActionIconBackground
                backgroundShape = uiParameters.mActionIconShape
                actionColor = uiParameters.mActionIconColor
                selectedActionColor = uiParameters.mActionIconSelectedColor
            })
            // The cast throws if the view's layout params are not margin params. Margins are set
            // before the ConstraintSet is cloned because clone copies each child's current margins
            // and applyTo writes them back, so margins changed between those two calls would be
            // overwritten.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = uiParameters.contentSpacing / 2
            params.setMarginStart(uiParameters.contentSpacing / 2)
            params.setMarginEnd(uiParameters.contentSpacing / 2)
        }

        val set = ConstraintSet()
        val thumb = getVisibleThumb()
        set.clone(cellContent)
        // RIGHT pins the bookmark to the thumb's top-end corner; any other position pins it to the
        // top-start corner, so a position that is neither LEFT nor RIGHT puts it at the start edge
        // of the right thumb.
        if (uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT) {
            set.connect(mBookmarkView.id, ConstraintSet.END, thumb.id, ConstraintSet.END)
        } else {
            set.connect(mBookmarkView.id, ConstraintSet.START, thumb.id, ConstraintSet.START)
        }
        set.connect(mBookmarkView.id, ConstraintSet.TOP, thumb.id, ConstraintSet.TOP)
        set.applyTo(cellContent)


        mBookmarkViewNoThumbLeft.apply {
            initUI(BookmarkElementUIParameters().apply {
                background = uiParameters.mActionIconBackground
                backgroundShape = uiParameters.mActionIconShape
                actionColor = uiParameters.mActionIconColor
                selectedActionColor = uiParameters.mActionIconSelectedColor
            })
        }
        mBookmarkViewNoThumbRight.apply {
            initUI(BookmarkElementUIParameters().apply {
                background = uiParameters.mActionIconBackground
                backgroundShape = uiParameters.mActionIconShape
                actionColor = uiParameters.mActionIconColor
                selectedActionColor = uiParameters.mActionIconSelectedColor
            })
        }

    }

    /**
     * Pins the duration badge to the bottom-end corner of the visible thumb, inset by a quarter of
     * contentSpacing, e.g. 16 gives 4 and 6 gives 1. Margins are set before cloning for the same
     * reason as in initBookmarkButtons.
     */
    fun initDurationView() {
        mDurationView.apply {
            initUI(DurationElementUIParameters().apply {
                backgroundShape = uiParameters.mDurationShape
            })
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.setMarginEnd(uiParameters.contentSpacing / 4)
            params.bottomMargin = uiParameters.contentSpacing / 4
        }

        val set = ConstraintSet()
        val thumb = getVisibleThumb()
        set.clone(cellContent)
        set.connect(mDurationView.id, ConstraintSet.END, thumb.id, ConstraintSet.END)
        set.connect(mDurationView.id, ConstraintSet.BOTTOM, thumb.id, ConstraintSet.BOTTOM)
        set.applyTo(cellContent)
    }


    /**
     * Mirror of initDurationView: the distance badge sits in the bottom-start corner of the
     * visible thumb with the same quarter-spacing inset.
     */
    fun initDistanceView() {

        mDistanceView.apply {
            initUI(DistanceElementUIParameters().apply {
                backgroundShape = uiParameters.mDistanceShape
            })
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.setMarginStart(uiParameters.contentSpacing / 4)
            params.bottomMargin = uiParameters.contentSpacing / 4
        }
        val set = ConstraintSet()
        val thumb = getVisibleThumb()
        set.clone(cellContent)

        set.connect(mDistanceView.id, ConstraintSet.START, thumb.id, ConstraintSet.START)
        set.connect(mDistanceView.id, ConstraintSet.BOTTOM, thumb.id, ConstraintSet.BOTTOM)
        set.applyTo(cellContent)
    }

    /**
     * The timer font supplies the text color and its size converted to Float. The play and pause
     * backgrounds are new GBSettingsBackground objects carrying only the configured colors, and
     * background mode is switched off.
     */
    fun initPlayer() {
        mPlayerView.apply {
            initUI(PlayerElementUIParameters().apply {
                backgroundShape = uiParameters.mPlayerShape

                textColor = uiParameters.mTimerFont.color
                textSize = uiParameters.mTimerFont.size.toFloat()

                playIconColor = uiParameters.mPlayIconColor
                pauseIconColor = uiParameters.mPauseIconColor

                playBackground = GBSettingsBackground().apply {
                    this.color = uiParameters.mPlayIconBackgroundColor
                }
                pauseBackground = GBSettingsBackground().apply {
                    this.color = uiParameters.mPauseIconBackgroundColor
                }
                playIconPadding = uiParameters.mPlayIconPadding
                pauseIconPadding = uiParameters.mPauseIconPadding
                isRTL = uiParameters.mIsRtl

                isBackgroundMode = false
            })
        }
        // Ties the toolbar's top and bottom to the player's so it is centred vertically on the
        // player row, and its end to cellContent's end. The toolbar itself is styled afterwards in
        // initUI.
        val set = ConstraintSet()
        set.clone(cellContent)
        set.connect(mToolbar.id, ConstraintSet.BOTTOM, mPlayerView.id, ConstraintSet.BOTTOM)
        set.connect(mToolbar.id, ConstraintSet.TOP, mPlayerView.id, ConstraintSet.TOP)
        set.connect(mToolbar.id, ConstraintSet.END, cellContent.id, ConstraintSet.END)
        set.applyTo(cellContent)
    }

    /**
     * Each setting is read once, during construction, from section settings or widget settings for
     * this id, chosen by the runtime type of uiParamsHelper, so later setting changes need a new
     * instance. The has* flags come from the caller and decide which optional views initUI shows,
     * separately from the settings read here.
     */
    class EnrichedMetaCellUIParameters(
        id: String,
        uiParamsHelper: AbsUniversalUIParametersBaseHelper,
        val metaCellMapping: EnrichedMetaMapping,
        val hasBottomContainer: Boolean,
        val hasAddress: Boolean = false,
        val hasBookmark: Boolean = false,
        val hasDuration: Boolean = false,
        val hasDistance: Boolean = false,
        val hasPlay: Boolean = false,
        val hasPlayer: Boolean = false,
    ) : UniversalUIParameters(id, uiParamsHelper) {

        /**
         * These when expressions have no else branch, which Kotlin accepts only because the helper
         * type is sealed and the two listed subclasses cover it. A new helper subclass needs a
         * branch in every property of this class.
         */
        val mShowInfosTop = when(uiParamsHelper){
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfostopEnabled(id)
            is UniversalWidgetUIParametersHelper-> WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(id)
        }

        val mShowInfosBottom = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosbottomEnabled(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(id)
        }
        val mShowInfosBottom2 = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosbottom2Enabled(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(id)
        }

        val mShowToolbar = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowToolbar(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowToolbar(id)
        }

        val mInfosFont = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosfont(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosfont(id)
        }

        val mShowAuthor = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowauthor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowAuthor(id)
        }

        val mAuthorFont = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsAuthorfont(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsAuthorfont(id)
        }

        val mAuthorAvatarEnabled = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsAuthoravatarenabled(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(id)
        }

        val mActionIconColor = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsActioniconColor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsActioniconColor(id)
        }

        val mActionIconSelectedColor = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsActioniconSelectedcolor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsActioniconSelectedcolor(id)
        }

        val mInfosTopTemplate = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfostopTemplate(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(id)
        }

        val mInfosBottomTemplate = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosbottomTemplate(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(id)
        }

        val mInfosBottom2Template = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosbottom2Template(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(id)
        }

        val mAddressFont = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsAddressfont(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsAddressfont(id)
        }

        val mShowAddress = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowaddress(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowAddress(id)
        }

        val mActionIconBackground = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsActioniconBackground(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsActioniconBackground(id)
        }

        /**
         * Only the default handed to the getter is capped. For example, a global CUSTOM shape of
         * radius 20 becomes CUSTOM 8, while CUSTOM radius 5 and every other type except ROUND pass
         * through unchanged.
         */
        val mActionIconShape = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsActioniconShapeWithDefault(id, GBSettingsShape(Settings.getGbsettingsShape()).apply{
                // Default shape: round or large-radius shapes are capped to a custom radius of 8
                if(this.type == GBUIShape.ShapeType.ROUND || (this.type == GBUIShape.ShapeType.CUSTOM && this.radius > 8)){
                    this.type = GBUIShape.ShapeType.CUSTOM
                    this.radius = 8
                }
            })
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsActioniconShapeWithDefault(id, GBSettingsShape(Settings.getGbsettingsShape()).apply{
                // Default shape: round or large-radius shapes are capped to a custom radius of 8
                if(this.type == GBUIShape.ShapeType.ROUND || (this.type == GBUIShape.ShapeType.CUSTOM && this.radius > 8)){
                    this.type = GBUIShape.ShapeType.CUSTOM
                    this.radius = 8
                }
            })
        }

        val mPlayIconBackgroundColor = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayiconBackgroundcolor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayiconBackgroundcolor(id)
        }
        /**
         * A configured color of 0 counts as unset. It falls back to the content background color,
         * then to the cell background color, then to the global background color, taking the first
         * that is not 0. For example, configured 0, content background 0 and background 0xFF202020
         * give 0xFF202020. Because 0 means unset, a fully transparent icon color can never be
         * kept.
         */
        val mPlayIconColor =
            (when(uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayiconColor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayiconColor(id)
            }).let{
                var iconColor = it
                if (iconColor == 0) {
                    if (this.mContentBackground.color == 0) {
                        iconColor = if (this.mBackground.color == 0) {
                            Settings.getGbsettingsBackgroundcolor()
                        } else {
                            this.mBackground.color
                        }
                    } else {
                        iconColor = this.mContentBackground.color
                    }
                }
                iconColor
            }

        val mPauseIconBackgroundColor = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPauseiconBackgroundColor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPauseiconBackgroundcolor(id)
        }
        /**
         * Same fallback chain as mPlayIconColor: a 0 configured pause color takes the first
         * non-zero color among content background, cell background and global background.
         */
        val mPauseIconColor = (when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPauseiconColor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPauseiconColor(id)
        }).let{
            var iconColor = it
            if (iconColor == 0) {
                if (mContentBackground.color == 0) {
                    iconColor = if (mBackground.color == 0) {
                        Settings.getGbsettingsBackgroundcolor()
                    } else {
                        mBackground.color
                    }
                } else {
                    iconColor = mContentBackground.color
                }
            }
            iconColor
        }

        /**
         * Declared with an explicit type; initPlayer reads its color and converts its size to
         * Float for the timer text.
         */
        val mTimerFont: GBSettingsFont = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsTimerfont(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsTimerfont(id)
        }

        val mShowDuration = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowduration(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowduration(id)
        }

        val mDurationShape = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsDurationShape(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDurationShape(id)
        }

        val mShowPlayIcon = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowplayicon(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowplayicon(id)
        }

        val mPlayIconBackground = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayiconBackground(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayiconBackground(id)
        }

        /**
         * Shared by the small play button and the player's play icon.
         */
        val mPlayIconPadding = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayiconPadding(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayiconPadding(id)
        }

        val mPauseIconPadding = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPauseiconPadding(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPauseiconPadding(id)
        }

        val mDistanceShape = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsDistanceShape(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDistanceShape(id)
        }

        val mPlayerShape = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayerShape(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayerShape(id)
        }

        val mPlayShape = when(uiParamsHelper) {
            is UniversalSectionUIParametersHelper ->  Settings.getGbsettingsSectionsPlayiconShape(id)
            is UniversalWidgetUIParametersHelper ->  WidgetsSettings.getGbsettingsWidgetsPlayiconShape(id)
        }


    }

    /**
     * Lets each creator of the parameters choose the fonts for the info rows and title. Play icon
     * color and background default to the values resolved in the parameters, and the address font
     * defaults to null.
     */
    interface EnrichedMetaMapping {
        fun getInfoTopFont(uiParameters: EnrichedMetaCellUIParameters): GBSettingsFont?
        fun getTitleFont(uiParameters: EnrichedMetaCellUIParameters): GBSettingsFont?
        fun getInfoBottomFont(uiParameters: EnrichedMetaCellUIParameters): GBSettingsFont?
        fun getPlayIconColor(uiParameters: EnrichedMetaCellUIParameters): Int = uiParameters.mPlayIconColor
        fun getPlayIconBackground(uiParameters: EnrichedMetaCellUIParameters): GBSettingsBackground? = uiParameters.mPlayIconBackground

        fun getAddressFont(uiParameters: EnrichedMetaCellUIParameters): GBSettingsFont? = null
    }

}
