/*
 * Fills a card cell with a media element plus info text, title, address, author line and an action
 * toolbar, all styled from per-id settings. The nested parameters class reads each setting in its
 * init block, taking it from the section store or the widget store depending on which helper type
 * it receives. setupSmall can then switch those parameters to a smaller avatar, a small play icon
 * and an action menu. The cell's initUI takes the parameters, styles each text view through a
 * mapping object that supplies fonts and line limits, and hands the media element a parameter set
 * built by getMediaElementUIParams. applyThumbFormat sizes the media from the chosen thumbnail
 * format, and the shape and shadow hooks route the thumbnail's look to the media element rather
 * than to the whole cell.
 */
package com.obvizo.v2.core.meta.visual

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.getSectionId
import com.obvizo.v2.core.common.cell_parameters.helpers.AbsUniversalUIParametersBaseHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.utils.ui.setEndMargin
import com.obvizo.v2.core.common.utils.ui.setGoneMarginTop
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.cells.elements.AddressElementView
import com.obvizo.v2.core.common.views.cells.elements.BookmarkElementView
import com.obvizo.v2.core.common.views.cells.elements.DateBulletElementView
import com.obvizo.v2.core.common.views.cells.elements.DistanceElementView
import com.obvizo.v2.core.common.views.cells.elements.DurationElementView
import com.obvizo.v2.core.common.views.cells.elements.MediaElementView
import com.obvizo.v2.core.common.views.cells.elements.PlayElementView
import com.obvizo.v2.core.common.views.cells.elements.PlayerElementView
import com.obvizo.v2.core.common.views.cells.elements.actionmenu.ActionMenuElement
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The cell inflates its layout into cellContent and binds every child once in init. For clipping,
 * it reports itself as the highest view and the media element as the deepest.
 */
open class VisualCardMetaCell(context: Context) : UniversalCell<VisualCardMetaCell.VisualCardMetaCellUIParameters>(context) {

    //region Views fields

    override fun getHighestViewForClipping(): VisualCardMetaCell = this
    /**
     * This is the child that shouldClipOnChild, set in initUI, refers to.
     */
    override fun getDeepestViewForClipping(): MediaElementView = mMediaElementView

    /**
     * Bound once in init from the inflated layout and never reassigned; initUI restyles them on
     * each call.
     */
    val mTitleView: ItemTitleView
    val mInfoTop: GBTextView
    val mInfoBottom: GBTextView
    val mAddressView: AddressElementView
    val mAvatarView: AuthorDefaultAvatarView
    val mAuthorNameAndInfosBottom2: GBTextView
    val mToolbar: CommonGrenadineListToolbar
    val mToolbarContainer: GBLinearLayout
    val mMediaElementView: MediaElementView
    //endregion

    init {
        // The vals above have no initializer, so Kotlin requires each to be assigned here. The
        // layout is inflated first with attachToRoot true, so every findViewById below can reach
        // its child through this cell.
        LayoutInflater.from(context).inflate(R.layout.visual_card_meta_cell, cellContent, true)
        mTitleView = findViewById(R.id.visual_card_meta_title)
        mInfoTop = findViewById(R.id.visual_card_meta_infosTop)
        mInfoBottom = findViewById(R.id.visual_card_meta_infosBottom)
        mAddressView = findViewById(R.id.visual_card_meta_address)
        mAvatarView = findViewById(R.id.visual_card_meta_author_avatar)
        mAuthorNameAndInfosBottom2 = findViewById(R.id.visual_card_meta_author_name_and_infosBottom2)
        mToolbar = findViewById(R.id.visual_card_meta_toolbar)
        mToolbarContainer = findViewById(R.id.visual_card_meta_toolbar_container)
        mMediaElementView = findViewById(R.id.visual_card_meta_media_element)
    }

    /**
     * Views are already bound in init, so there is nothing left to find here.
     */
    override fun findViews() {}

    /**
     * Runs super.initUI first, then styles each child. Fonts and line limits come from
     * uiParameters.metaCellMapping, so one cell class can take different text rules. Avatar size
     * and action menu values depend on whether setupSmall was called on these parameters
     * beforehand.
     */
    override fun initUI(uiParameters: VisualCardMetaCellUIParameters) {
        super.initUI(uiParameters)

        // Child clipping is on only when a content shape is set and thumbnail padding is off. That
        // is the case where applyThumbFormat pulls the media out over the padding with negative
        // margins.
        shouldClipOnChild = uiParameters.mContentShape != null && !uiParameters.mThumbnailPaddingEnabled

        // A tap on any slide is forwarded as a click on the whole cell. The slide position is
        // ignored, so the card's own click handling applies.
        mMediaElementView.initUI(
            onSlideshowClickListener = object : MediaElementView.OnSlideshowClickListener { override fun onClickItem(position: Int) { performClick() } },
            uiParameters = getMediaElementUIParams(uiParameters))

        // Info top gets the full contentSpacing above it and its line limit from the mapping.
        with(mInfoTop) {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.metaCellMapping.getInfoTopFont(uiParameters))
            setTopMargin(uiParameters.contentSpacing)
            maxLines = uiParameters.metaCellMapping.getInfosTopLines(uiParameters)
        }

        with(mTitleView) {
            setIsRtl(uiParameters.mIsRtl)
            titleView.setGBSettingsFont(uiParameters.metaCellMapping.getTitleFont(uiParameters))
            // If the view the title is constrained to is GONE, the title takes the full
            // contentSpacing as its top margin; otherwise it takes half. With contentSpacing 16
            // that gives 16 or 8.
            setGoneMarginTop(uiParameters.contentSpacing)
            setTopMargin(uiParameters.contentSpacing / 2)

            with(titleView) {
                maxLines = uiParameters.metaCellMapping.getTitleLines(uiParameters)
                // Once the mapping's line limit is reached, the title is cut with an ellipsis at
                // the end. The default limit of Int.MAX_VALUE never cuts.
                ellipsize = TextUtils.TruncateAt.END
            }
        }

        // Half spacing, like the title, because the bottom info follows the title directly in this
        // cell's text stack.
        with(mInfoBottom) {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.metaCellMapping.getInfoBottomFont(uiParameters))
            setTopMargin(uiParameters.contentSpacing / 2)
            maxLines = uiParameters.metaCellMapping.getInfosBottomLines(uiParameters)
        }

        with(mAddressView) {
            setIsRtl(uiParameters.mIsRtl)
            // The address element gets its own parameter object. Unless the mapping overrides
            // them, the font defaults to null and the line limit to Int.MAX_VALUE.
            val addressUIParameters = AddressElementView.AddressElementUIParameters().apply {
                isRTL = uiParameters.mIsRtl
                addressFont = uiParameters.metaCellMapping.getAddressFont(uiParameters)
                maxLines = uiParameters.metaCellMapping.getAddressLines(uiParameters)
            }
            initUI(uiParameters = addressUIParameters)
            // The address shows only when the item has one and the settings allow it; if either is
            // false it becomes GONE and takes no space.
            visibility = if (uiParameters.hasAddress && uiParameters.mShowAddress) VISIBLE else GONE
            setTopMargin(uiParameters.contentSpacing)
        }

        with(mAuthorNameAndInfosBottom2) {
            setIsRtl(uiParameters.mIsRtl)
            // Line height management is turned off for the author line, whose line limit defaults
            // to 1 through the mapping.
            disableLineHeightManagement = true
            maxLines = uiParameters.metaCellMapping.getAuthorInfosBottom2Lines(uiParameters)
        }

        with(mAvatarView) {
            // avatarSize is getPx(30) unless setupSmall has already lowered it to getPx(24).
            avatarSize = uiParameters.avatarSize
            setEndMargin(uiParameters.contentSpacing / 2)
        }

        // getActionMenuUIParams returns null unless setupSmall ran on these parameters before this
        // call.
        with(mToolbar) {
            initUI(getSectionId(uiParameters),
                uiParameters.mIsRtl,
                uiParameters.mActionIconColor,
                uiParameters.mActionIconSelectedColor,
                uiParameters.getActionMenuUIParams())
            // The toolbar follows mShowToolbar alone; the bookmark overlay in
            // getMediaElementUIParams uses the same flag for its initial visibility.
            visibility = if (uiParameters.mShowToolbar) VISIBLE else GONE
        }

        with(mToolbarContainer) {
            setIsRtl(uiParameters.mIsRtl)
            setTopMargin(uiParameters.contentSpacing)
            // The container follows hasBottomContainer alone, independent of mShowToolbar, which
            // governs the toolbar view.
            visibility = if (uiParameters.hasBottomContainer) VISIBLE else GONE
        }
    }

    //region Shape and Shapdow with media element
    override fun manageThumbnailShape(shape: GBSettingsShape?, shapeInfo: GBBackgroundShapeInfo) {
        // The thumbnail shape is set on the media element, not on the cell background.
        mMediaElementView.setSettingsShape(shape)
    }

    /**
     * resetShadow runs before setSettingsShadow on every call, including when shadow is null.
     */
    override fun manageThumbnailShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?) {
        mMediaElementView.resetShadow()
        mMediaElementView.setSettingsShadow(shadow = shadow, shape = shape)
    }
    //endregion

    open fun applyThumbFormat(uiParams: UniversalUIParameters, cellWidth: Int) {
        // The cast requires the media element's parent to use ConstraintLayout params. These
        // params are edited in place and assigned back at the end so the view picks up the change.
        val params = mMediaElementView.layoutParams as ConstraintLayout.LayoutParams

        // The padding flag and contentPadding come from the cell's uiParameters, while the thumb
        // format comes from the uiParams argument. With padding off, the left, right and top
        // margins become -(contentPadding + 1); for example, contentPadding 12 gives -13, pulling
        // the media one pixel past the padding on those three sides. The bottom margin is never
        // changed.
        if (!uiParameters.mThumbnailPaddingEnabled) {
            params.leftMargin = -uiParameters.contentPadding - 1
            params.rightMargin = -uiParameters.contentPadding - 1
            params.topMargin = -uiParameters.contentPadding - 1
        } else {
            params.leftMargin = 0
            params.rightMargin = 0
            params.topMargin = 0
        }
        // Reset on every call so that only the ORIGINAL_RATIO branch turns view-bounds adjustment
        // back on; otherwise a reused view could keep it under a fixed ratio.
        mMediaElementView.mAdjustViewBounds = false
        // Likewise, only ORIGINAL_RATIO wraps the picture: a reused view takes back the ratio's height.
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) params.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        // Each "H,w:h" ratio sets the height from the width as width × h / w, which needs the
        // MATCH_CONSTRAINT height restored just above. For a 320 px wide media, RATIO_43 gives
        // 240, GOLDEN_RATIO (88:55) gives 200, WIDE gives 180, and any format not listed falls to
        // 1:1 and gives 320.
        when (uiParams.mThumbFormat) {
            SettingsConstants.ThumbFormat.ORIGINAL_RATIO -> {
                // The ratio is cleared and the height wraps content, so together with view-bounds
                // adjustment the media takes the loaded picture's own proportions.
                params.dimensionRatio = null
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // A card height measured before the picture loaded (a banner's) would cut it: the card wraps it.
                layoutParams?.let { if (it.height > 0) it.height = ViewGroup.LayoutParams.WRAP_CONTENT }
                mMediaElementView.mAdjustViewBounds = true
            }
            SettingsConstants.ThumbFormat.RATIO_43 -> params.dimensionRatio = "H,4:3"
            SettingsConstants.ThumbFormat.GOLDEN_RATIO -> params.dimensionRatio = "H,88:55"
            SettingsConstants.ThumbFormat.WIDE -> params.dimensionRatio = "H,16:9"
            // Portrait formats, again for a 320 px width: RATIO_34 gives about 427, GOLDEN_RATIO_V
            // gives 512 and RATIO_916 gives about 569.
            SettingsConstants.ThumbFormat.RATIO_34 -> params.dimensionRatio = "H,3:4"
            SettingsConstants.ThumbFormat.GOLDEN_RATIO_V -> params.dimensionRatio = "H,55:88"
            SettingsConstants.ThumbFormat.RATIO_916 -> params.dimensionRatio = "H,9:16"
            else -> params.dimensionRatio = "H,1:1"
        }
        // The pictures' pager fills the media, or wraps its picture when the picture sets the height.
        mMediaElementView.mRecyclerView.layoutParams.height =
            if (mMediaElementView.mAdjustViewBounds) ViewGroup.LayoutParams.WRAP_CONTENT else ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        // Assigning layoutParams back goes through setLayoutParams, which makes the view request a
        // new layout with the edited margins, ratio and height.
        mMediaElementView.layoutParams = params
    }

    //region Mapping

    interface VisualCardMetaMapping {
        /**
         * Supplies the font and line limit for each text view. The top, title and bottom fonts and
         * the top and bottom line counts have no default, so every implementation must provide
         * those five.
         */
        fun getInfoTopFont(uiParameters: VisualCardMetaCellUIParameters): GBSettingsFont?
        fun getTitleFont(uiParameters: VisualCardMetaCellUIParameters): GBSettingsFont?
        fun getInfoBottomFont(uiParameters: VisualCardMetaCellUIParameters): GBSettingsFont?
        fun getInfosTopLines(uiParameters: VisualCardMetaCellUIParameters): Int
        /**
         * Int.MAX_VALUE means the title has no line limit unless an implementation overrides it.
         */
        fun getTitleLines(uiParameters: VisualCardMetaCellUIParameters): Int = Int.MAX_VALUE
        fun getInfosBottomLines(uiParameters: VisualCardMetaCellUIParameters): Int
        /**
         * A null address font is passed as is into AddressElementUIParameters.
         */
        fun getAddressFont(uiParameters: VisualCardMetaCellUIParameters): GBSettingsFont? = null
        /**
         * As with titles, the address has no line limit by default.
         */
        fun getAddressLines(uiParameters: VisualCardMetaCellUIParameters): Int = Int.MAX_VALUE
        /**
         * The author and bottom-2 line is held to one line unless overridden.
         */
        fun getAuthorInfosBottom2Lines(uiParameters: VisualCardMetaCellUIParameters): Int = 1
    }
    //endregion

    //region UIParameters
    open class VisualCardMetaCellUIParameters(
        id: String,
        uiParamsHelper: AbsUniversalUIParametersBaseHelper,

        open val metaCellMapping: VisualCardMetaMapping,

        open val hasAddress: Boolean = false,
        open val hasBookmark: Boolean = false,
        open val hasDuration: Boolean = false,
        open val hasDistance: Boolean = false,
        open val hasPlay: Boolean = false,
        open val hasPlayer: Boolean = false,
        open val hasBullet: Boolean = false,
        open val hasSlideshow: Boolean = false,
        open val hasBottomContainer: Boolean = false
    ) :
        UniversalUIParameters(id, uiParamsHelper) {
        /**
         * avatarSize and playIconSpecs can change only through setupSmall, which lowers them to
         * getPx(24) and SMALL. playIconSpecs reaches the media element through
         * getMediaElementUIParams.
         */
        var avatarSize: Int = getPx(30)
            private set
        var playIconSpecs: PlayElementView.PlayIconSpecs = PlayElementView.PlayIconSpecs.DEFAULT
            private set

        /**
         * mShowAddress alone does not show the address; initUI also requires hasAddress.
         */
        val mShowAddress: Boolean

        var mShowInfosTop: Boolean
        var mShowInfosBottom: Boolean
        var mShowInfosBottom2: Boolean
        var mInfosFont: GBSettingsFont
        var mInfosTopTemplate: String?
        var mInfosBottomTemplate: String?

        var mShowToolbar: Boolean
        /**
         * Built from the global shape with its radius capped at 8; see the init block.
         */
        val mActionIconShape: GBSettingsShape?
        val mActionIconBackground: GBSettingsBackground?
        var mActionIconColor: Int
        var mActionIconSelectedColor: Int

        /**
         * Stays null until setupSmall builds it, and initUI passes whatever is here to the
         * toolbar.
         */
        private var actionMenuUIParams: ActionMenuElement.ActionMenuElementUIParams? = null

        var mShowAuthor: Boolean
        var mAuthorAvatarEnabled: Boolean
        var mAuthorFont: GBSettingsFont?
        var mInfosBottom2Template: String?

        var mPlayShape: GBSettingsShape?
        var mPlayIconColor: Int
        /**
         * Always non-null in the sense of how it is read: the getters chosen in init apply their
         * own fallback.
         */
        var mPlayIconBackground: GBSettingsBackground?
        var mShowPlayIcon: Boolean
        var mPlayIconPadding: GBSettingsPadding?

        val mDistanceShape: GBSettingsShape?
        val mDistanceDisabled: Boolean

        /**
         * Distance and duration shapes apply only when hasDistance or hasDuration is set.
         */
        val mDurationShape: GBSettingsShape?
        var mShowDuration: Boolean

        /**
         * The date bullet fields and bullet display are widget-only; for section helpers, init
         * sets them to null or 0.
         */
        val mDateBulletBackground: GBSettingsBackground?
        val mDateBulletMainFont: GBSettingsFont?
        val mDateBulletSecondaryFont: GBSettingsFont?
        val mDateBulletShape: GBSettingsShape?
        val mDateBulletIconColor: Int
        val mBulletDisplay: SettingsConstants.BulletDisplayType?
        val mShowDate: Boolean

        /**
         * Player shape and pause values are widget-only as well, so a section player has a null
         * shape, a 0 pause color and a null pause background.
         */
        val mPlayerShape: GBSettingsShape?
        var mPlayerPlayIconColor: Int
        var mPlayerPlayIconBackground: GBSettingsBackground?
        var mPlayerPauseIconColor: Int
        var mPlayerPauseIconBackground: GBSettingsBackground?

        val mTimerFontColor: Int

        /**
         * Read from the section or widget setting for starting behind the header; this class does
         * not read it itself.
         */
        val mCanStartsBehindHeader: Boolean

        /**
         * The three pager values reach the media element only when hasSlideshow is set.
         */
        val mPagerOnColor: Int
        val mPagerBackgroundColor: Int
        val mPagerBackgroundOpacity: Float

        /**
         * These private toolbar colors feed only the action menu parameters built in setupSmall.
         */
        private val mToolbarBackgroundColor: Int
        private val mToolbarIconsNormalColor: Int
        private val mToolbarIconsSelectedColor: Int

        /**
         * Each setting below is taken from the section store or the widget store depending on the
         * helper's type, with id as the key. None of the when expressions has an else branch, so
         * they compile only because these two helper types cover every
         * AbsUniversalUIParametersBaseHelper.
         */
        init {
            mShowInfosTop = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfostopEnabled(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(id)
            }

            mShowInfosBottom = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosbottomEnabled(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(id)
            }

            mShowInfosBottom2 = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosbottom2Enabled(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(id)
            }

            mShowToolbar = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowToolbar(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowToolbar(id)
            }

            mInfosFont = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosfont(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosfont(id)
            }

            mShowAuthor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowauthor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowAuthor(id)
            }

            mAuthorFont = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsAuthorfont(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsAuthorfont(id)
            }

            mAuthorAvatarEnabled = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsAuthoravatarenabled(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(id)
            }

            mActionIconColor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsActioniconColor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsActioniconColor(id)
            }

            mActionIconSelectedColor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsActioniconSelectedcolor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsActioniconSelectedcolor(id)
            }

            mInfosTopTemplate = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfostopTemplate(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(id)
            }

            mInfosBottomTemplate = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosbottomTemplate(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(id)
            }

            mInfosBottom2Template = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosbottom2Template(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(id)
            }

            mActionIconBackground = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsActioniconBackground(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsActioniconBackground(id)
            }

            mActionIconShape = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> GBSettingsShape(Settings.getGbsettingsShape())
                    .apply {
                        // The default action icon shape starts from the global shape: ROUND, or
                        // CUSTOM with a radius above 8, becomes CUSTOM with radius 8. For example,
                        // CUSTOM 20 becomes CUSTOM 8, while CUSTOM 6 and every other type stay as
                        // they are. The result is the default argument of the WithDefault getter.
                        if (type == GBUIShape.ShapeType.ROUND ||
                            (type == GBUIShape.ShapeType.CUSTOM && radius > 8)) {
                            type = GBUIShape.ShapeType.CUSTOM
                            radius = 8
                        }
                    }.let { Settings.getGbsettingsSectionsActioniconShapeWithDefault(id, it) }
                is UniversalWidgetUIParametersHelper ->
                    GBSettingsShape(Settings.getGbsettingsShape())
                        .apply {
                            // Widgets apply the same cap of 8 before consulting their own getter,
                            // so sections and widgets share this rule.
                            if (type == GBUIShape.ShapeType.ROUND ||
                                (type == GBUIShape.ShapeType.CUSTOM && radius > 8)) {
                                type = GBUIShape.ShapeType.CUSTOM
                                radius = 8
                            }
                        }.let { WidgetsSettings.getGbsettingsWidgetsActioniconShapeWithDefault(id, it) }
            }

            mShowAddress = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowaddress(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowAddress(id)
            }

            mDistanceDisabled = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionDistancedisabled(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDistancedisabled(id)
            }

            // Sections have no date bullet settings in this class: background, fonts, shape and
            // bullet display are null and the icon color is 0.
            mDateBulletBackground = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> null
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDatebulletBackground(id)
            }

            mDateBulletMainFont = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> null
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDatebulletMainfont(id)
            }

            mDateBulletSecondaryFont = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> null
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDatebulletSecondaryfont(id)
            }

            mDateBulletShape = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> null
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDatebulletShape(id)
            }

            mDateBulletIconColor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> 0
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDatebulletIconcolor(id)
            }

            mBulletDisplay = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> null
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsBulletdisplay(id)
            }

            mShowDate = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowdate(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowdate(id)
            }

            // A widget play color of 0 falls back to Color.WHITE; the section value is taken as
            // stored.
            mPlayerPlayIconColor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayerPlayiconColor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayerPlayiconColor(id)
                    .let { if (it == 0) Color.WHITE else it }
            }

            mPlayerPlayIconBackground = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayerPlayiconBackground(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayerPlayiconBackground(id)
            }

            // A widget pause color of 0 falls back to the widget play color as stored, which does
            // not go through the white fallback above, so it stays 0 when both are 0. Sections
            // always get 0.
            mPlayerPauseIconColor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> 0
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayerPauseiconColor(id)
                    .let {
                        if (it == 0)
                            WidgetsSettings.getGbsettingsWidgetsPlayerPlayiconColor(id) else it
                    }
            }

            mPlayerPauseIconBackground = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> null
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayerPauseiconBackground(id)
            }

            mPlayIconBackground = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayiconBackgroundWithBlackFallback(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayiconBackgroundWithBlackFallback(id)
            }

            // Color.WHITE is passed as the second argument to both getters and serves as their
            // default color.
            mPlayIconColor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayiconColor(id, Color.WHITE)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayiconColor(id, Color.WHITE)
            }

            mPlayIconPadding = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayiconPadding(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayiconPadding(id)
            }

            // Widgets take the timer font's color, or the widget play icon color as stored when
            // the font's color is 0. Sections get 0.
            mTimerFontColor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> 0
                is UniversalWidgetUIParametersHelper ->
                    WidgetsSettings.getGbsettingsWidgetsPlayerTimerfont(id)
                        .apply {
                            if (color == 0) color = WidgetsSettings.getGbsettingsWidgetsPlayerPlayiconColor(id)
                        }.color
            }

            // Only widgets have a player shape; sections leave it null for the player overlay.
            mPlayerShape = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> null
                is UniversalWidgetUIParametersHelper ->
                    WidgetsSettings.getGbsettingsWidgetsPlayerShape(id)
            }

            mPlayShape = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayiconShape(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayiconShape(id)
            }

            mDurationShape = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsDurationShape(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDurationShape(id)
            }

            mDistanceShape = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsDistanceShape(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDistanceShape(id)
            }

            mShowDuration = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowduration(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowduration(id)
            }

            // Together with hasPlay, this decides whether getMediaElementUIParams builds play
            // overlay parameters at all.
            mShowPlayIcon = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowplayicon(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowplayicon(id)
            }

            mCanStartsBehindHeader = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsStartsbehindheader(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsCanstartbehindheader(id)
            }

            mPagerOnColor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPagerOncolor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPagerOncolor(id)
            }

            mPagerBackgroundColor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPagerBackgroundcolor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPagerBackgroundcolor(id)
            }

            mPagerBackgroundOpacity = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPagerBackgroundopacity(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPagerBackgroundopacity(id)
            }

            mToolbarBackgroundColor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionToolbarBackgroundcolor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsToolbarBackgroundcolor(id)
            }

            mToolbarIconsNormalColor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionToolbarIconsNormalcolor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsToolbarIconsNormalcolor(id)
            }

            mToolbarIconsSelectedColor = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionToolbarIconsSelectedcolor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsToolbarIconsSelectedcolor(id)
            }
        }

        /**
         * Switches these parameters to the small variant and returns this for chaining. It takes
         * effect only if it runs before the parameters reach the cell's initUI and
         * getMediaElementUIParams. The action menu captures the section id, background shape,
         * private toolbar colors and RTL flag as they stand at the time of the call.
         */
        fun setupSmall(): VisualCardMetaCellUIParameters {
            actionMenuUIParams =
                ActionMenuElement.ActionMenuElementUIParams(
                    sectionId = getSectionId(this),
                    shape = mBackgroundShape,
                    backgroundColor = mToolbarBackgroundColor,
                    normalIconColor = mToolbarIconsNormalColor,
                    selectedIconColor = mToolbarIconsSelectedColor,
                    isRTL = mIsRtl
                )
            // Replaces the getPx(30) set at construction.
            avatarSize = getPx(24)
            playIconSpecs = PlayElementView.PlayIconSpecs.SMALL
            return this
        }

        /**
         * Returns null until setupSmall has run.
         */
        fun getActionMenuUIParams(): ActionMenuElement.ActionMenuElementUIParams? = actionMenuUIParams
    }
    //endregion

    open fun getMediaElementUIParams(uiParams: VisualCardMetaCellUIParameters): MediaElementView.MediaElementUIParameters =
        MediaElementView.MediaElementUIParameters().apply {
            // An overlay gets parameters only when the item has that feature; the others keep the
            // defaults of MediaElementUIParameters. The play overlay additionally requires
            // mShowPlayIcon.
            if (uiParams.hasPlay && uiParams.mShowPlayIcon) {
                this.playElementUIParameters = PlayElementView.PlayElementUIParameters().apply {
                    backgroundShape = uiParams.mPlayShape
                    playBackground = uiParams.mPlayIconBackground
                    playIconColor = uiParams.mPlayIconColor
                    playIconSpecs = uiParams.playIconSpecs
                    // This padding is read from the cell's uiParameters rather than from uiParams,
                    // unlike the other play values.
                    playIconPadding = uiParameters.mPlayIconPadding
                }
            }

            if (uiParameters.hasBookmark) {
                this.bookmarkElementUIParameters = BookmarkElementView.BookmarkElementUIParameters().apply {
                    backgroundShape = uiParams.mActionIconShape
                    actionColor = uiParams.mActionIconColor
                    selectedActionColor = uiParams.mActionIconSelectedColor
                    background = uiParams.mActionIconBackground
                    // The bookmark starts visible only when the toolbar is shown, tying both
                    // action surfaces to mShowToolbar.
                    isVisibleAtInit = uiParams.mShowToolbar
                }
            }

            if (uiParameters.hasDistance) {
                this.distanceElementUIParameters = DistanceElementView.DistanceElementUIParameters().apply {
                    backgroundShape = uiParams.mDistanceShape
                    // Distance starts visible unless the settings disable it.
                    isVisibleAtInit = !uiParams.mDistanceDisabled
                }
            }

            if (uiParameters.hasDuration) {
                this.durationElementUIParameters = DurationElementView.DurationElementUIParameters().apply { backgroundShape = uiParams.mDurationShape }
            }

            if (uiParameters.hasBullet) {
                // For sections, these bullet values are null or 0 from init, so the bullet uses
                // whatever defaults DateBulletElementUIParameters applies.
                this.dateBulletElementUIParameters = DateBulletElementView.DateBulletElementUIParameters().apply {
                    bulletShape = uiParams.mDateBulletShape
                    allDayIconColor = uiParams.mDateBulletIconColor
                    bulletBackground = uiParams.mDateBulletBackground
                    bulletMainFont = uiParams.mDateBulletMainFont
                    bulletSecondaryFont = uiParams.mDateBulletSecondaryFont
                }
            }

            if (uiParameters.hasPlayer) {
                // Pause color and timer text color fall back to the play icon color in init for
                // widgets; sections pass 0 and null here.
                this.playerElementUIParameters = PlayerElementView.PlayerElementUIParameters().apply {
                    backgroundShape = uiParams.mPlayerShape
                    playBackground = uiParams.mPlayerPlayIconBackground
                    playIconColor = uiParams.mPlayerPlayIconColor
                    pauseBackground = uiParams.mPlayerPauseIconBackground
                    pauseIconColor = uiParams.mPlayerPauseIconColor
                    textColor = uiParams.mTimerFontColor
                }
            }

            if (uiParameters.hasSlideshow) {
                // Pager colors and opacity are passed as read from the settings, with no fallback
                // applied in this class.
                this.pagerElementUIParameters = MediaElementView.PagerElementUIParameters().apply {
                    pagerOnColor = uiParams.mPagerOnColor
                    pagerBackgroundColor = uiParams.mPagerBackgroundColor
                    pagerBackgroundOpacity = uiParams.mPagerBackgroundOpacity
                }
            }

            // The RTL flag comes from the cell's uiParameters and is set last, after every overlay
            // block.
            isRTL = uiParameters.mIsRtl
        }
}
