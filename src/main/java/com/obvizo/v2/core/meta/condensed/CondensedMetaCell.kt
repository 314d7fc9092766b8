/*
 * Builds a condensed list row with a thumbnail on the left or right, a text block (top infos,
 * title, author and bottom infos line) and an optional address, player, button, play overlay and
 * distance badge. CondensedMetaCellUIParameters reads each display setting once, from section
 * settings or widget settings depending on the helper subtype, and a CondensedMetaMapping supplies
 * the fonts for the text pieces. initUI takes these parameters, sets fonts and margins, shows or
 * hides each optional element, and rewrites the ConstraintLayout constraints inside cellContent
 * through repeated clone, connect and applyTo passes. The private init helpers read the cell's
 * uiParameters property rather than the initUI argument.
 */
package com.obvizo.v2.core.meta.condensed

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.getSectionId
import com.obvizo.v2.core.common.cell_parameters.helpers.AbsUniversalUIParametersBaseHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.utils.toGBUIShadowOrDefault
import com.obvizo.v2.core.common.utils.toGBUIShapeOrDefault
import com.obvizo.v2.core.common.utils.ui.setEndMargin
import com.obvizo.v2.core.common.utils.ui.setGoneMarginEnd
import com.obvizo.v2.core.common.utils.ui.setStartMargin
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.cells.elements.AddressElementView
import com.obvizo.v2.core.common.views.cells.elements.DistanceElementView
import com.obvizo.v2.core.common.views.cells.elements.PlayElementView
import com.obvizo.v2.core.common.views.cells.elements.PlayerElementView
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.common.views.grenadine.condensed.common.CondensedCommonClassicGrenadineToolbarContainer
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ThumbFormat
import com.obvizo.v2.data.SettingsConstants.ThumbPosition

/**
 * A UniversalCell typed with its own parameters class; its layout is inflated into the base
 * cellContent container, and every later constraint change targets that container.
 */
class CondensedMetaCell(context: Context) :
    UniversalCell<CondensedMetaCell.CondensedMetaCellUIParameters>(context) {
    /**
     * Views bound once in init from condensed_meta_cell; when thumbs are enabled, initUI makes at
     * most one of mThumbLeft and mThumbRight visible.
     */
    val mThumbLeft: GBImageView
    val mInfosTop: GBTextView
    val mTitleView: ItemTitleView
    val mAuthorNameAndInfosBottom2: GBTextView
    val mAddressView: AddressElementView
    val mPlayerView: PlayerElementView
    val mButtonView: GBButtonIcon
    val mThumbRight: GBImageView
    val mToolbarContainerView: CondensedCommonClassicGrenadineToolbarContainer
    val mPlayView: PlayElementView
    val mDistanceView: DistanceElementView

    init {
        // attachToRoot is true, so the inflated views become children of cellContent, and the
        // findViewById calls below and every later ConstraintSet work on that container.
        LayoutInflater.from(context).inflate(R.layout.condensed_meta_cell, cellContent, true)
        // Full width with wrap-content height, so the row grows or shrinks as optional elements
        // are shown or set to GONE.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mThumbLeft = findViewById(R.id.condensed_meta_left_thumb)
        mInfosTop = findViewById(R.id.condensed_meta_infosTop)
        mTitleView = findViewById(R.id.condensed_meta_title)
        mAuthorNameAndInfosBottom2 =
            findViewById(R.id.condensed_meta_author_name_and_infosBottom2)
        mAddressView = findViewById(R.id.condensed_meta_address)
        mPlayerView = findViewById(R.id.condensed_meta_player)
        mButtonView = findViewById(R.id.condensed_meta_button)
        mThumbRight = findViewById(R.id.condensed_meta_right_thumb)
        mToolbarContainerView =
            findViewById(R.id.condensed_meta_toolbar_container)
        mPlayView = findViewById(R.id.condensed_meta_play_button)
        mDistanceView = findViewById(R.id.condensed_meta_distance_view)
    }

    /**
     * Every property is resolved once, at construction, by branching on the helper subtype:
     * section helpers read Settings and widget helpers read WidgetsSettings for the same id. Each
     * when has no else branch, so these two helper types are all the compiler accepts, and a new
     * helper subtype would fail to compile here until a branch is added.
     */
    class CondensedMetaCellUIParameters(
        id: String, uiParamsHelper: AbsUniversalUIParametersBaseHelper,
        val metaCellMapping: CondensedMetaMapping,
        val hasAddress: Boolean = false, val hasPlayer: Boolean = false,
        val hasButton: Boolean = false, val hasPlay: Boolean = false,
        val hasDistance: Boolean = false
    ) :
        UniversalUIParameters(id, uiParamsHelper) {
        //region Universal ui params
        val mShowInfosTop: Boolean = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfostopEnabled(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(id)
        }
        val mShowInfosBottom2: Boolean = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosbottom2Enabled(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(id)
        }
        val mShowAuthor: Boolean = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowauthor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowAuthor(id)
        }
        val mInfosFont = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosfont(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosfont(id)
        }
        val mAuthorFont = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsAuthorfont(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsAuthorfont(id)
        }
        //endregion

        //region Meta ui params
        val mInfosTopTemplate =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfostopTemplate(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(id)
            }
        val mInfosBottom2Template =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsInfosbottom2Template(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(id)
            }

        /**
         * Tint for the toolbar's action icon, passed to the toolbar container together with the
         * three toolbar colors below.
         */
        val mActionIconColor: Int = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsActioniconColor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsActioniconColor(id)
        }
        val mToolbarBackgroundColor: Int = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionToolbarBackgroundcolor(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsToolbarBackgroundcolor(
                id
            )
        }
        val mToolbarIconsNormalColor: Int =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionToolbarIconsNormalcolor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsToolbarIconsNormalcolor(id)
            }
        val mToolbarIconsSelectedColor: Int =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionToolbarIconsSelectedcolor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsToolbarIconsSelectedcolor(id)
            }
        /**
         * Only decides whether initUI initializes the toolbar container; this class never changes
         * the container's visibility.
         */
        val mShowToolbar: Boolean =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowToolbar(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowToolbar(
                    id
                )
            }

        val mPlayShape = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayiconShape(id)
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayiconShape(
                id
            )
        }

        /**
         * Background shape of the inline player element, distinct from mPlayShape, which shapes
         * the play overlay drawn over the thumbnail.
         */
        val mPlayerShape =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPlayerShape(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPlayerShape(
                    id
                )
            }
        val mPlayerPlayIconBackgroundColor =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper ->
                    Settings.getGbsettingsSectionsPlayiconBackgroundcolor(id)
                is UniversalWidgetUIParametersHelper ->
                    WidgetsSettings.getGbsettingsWidgetsPlayiconBackgroundcolor(id)
            }
        /**
         * Unlike mPlayIconColor, the player's icon colors go through fallbackIconColor, so a
         * stored 0 is replaced by a background color. For example, a stored 0 with content
         * background 0 and cell background 0xFF202020 gives 0xFF202020.
         */
        val mPlayerPlayIconColor =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper ->
                    Settings.getGbsettingsSectionsPlayiconColor(id).fallbackIconColor()
                is UniversalWidgetUIParametersHelper ->
                    WidgetsSettings.getGbsettingsWidgetsPlayiconColor(id).fallbackIconColor()
            }
        val mPlayerPauseIconBackgroundColor =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper ->
                    Settings.getGbsettingsSectionsPauseiconBackgroundColor(id)
                is UniversalWidgetUIParametersHelper ->
                    WidgetsSettings.getGbsettingsWidgetsPauseiconBackgroundcolor(id)
            }
        val mPlayerPauseIconColor =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper ->
                    Settings.getGbsettingsSectionsPauseiconColor(id).fallbackIconColor()
                is UniversalWidgetUIParametersHelper ->
                    WidgetsSettings.getGbsettingsWidgetsPauseiconColor(id).fallbackIconColor()
            }

        // An unset (0) icon color falls back to the content background, then the cell background, then the app background
        private fun Int.fallbackIconColor() =
            when {
                // Only the whole Int is compared with 0, so a color with zero alpha but nonzero
                // RGB, such as 0x00FFFFFF, still counts as set and is returned.
                this != 0 ->
                    this
                // mContentBackground and mBackground belong to the base parameters, which Kotlin
                // initializes before this class's property initializers call this function, so
                // both are already set here.
                mContentBackground.color != 0 ->
                    mContentBackground.color
                // The test is inverted compared with the line above: a zero cell background
                // selects the app background color, and any nonzero one is returned by the else
                // branch.
                mBackground.color == 0 ->
                    Settings.getGbsettingsBackgroundcolor()
                else -> mBackground.color
            }
        /**
         * Color for the play overlay, not the player. It passes Color.WHITE to the getter and
         * skips fallbackIconColor.
         */
        val mPlayIconColor =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper ->
                    Settings.getGbsettingsSectionsPlayiconColor(id, Color.WHITE)
                is UniversalWidgetUIParametersHelper ->
                    WidgetsSettings.getGbsettingsWidgetsPlayiconColor(id, Color.WHITE)
            }

        /**
         * Both branches build the overlay background from the stored settings node, with black,
         * half opacity and a blur transparency effect given to the builder as defaults.
         */
        val mPlayIconBackground =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper ->
                    GBSettingsBackground.Builder(
                        Settings.getGbsettingsSectionsPlayiconBackgroundNode(
                            id
                        )
                    )
                        .setDefaultColor(Color.BLACK)
                        .setDefaultOpacity(0.5f)
                        .setDefaultTransparencyEffect(GBSettingsBackground.TransparencyEffectType.BLUR)
                        .build()
                is UniversalWidgetUIParametersHelper ->
                    GBSettingsBackground.Builder(
                        WidgetsSettings.getGbsettingsWidgetsPlayiconBackgroundNode(
                            id
                        )
                    )
                        .setDefaultColor(Color.BLACK)
                        .setDefaultOpacity(0.5f)
                        .setDefaultTransparencyEffect(GBSettingsBackground.TransparencyEffectType.BLUR)
                        .build()
            }
        val mShowPlayIcon =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper ->
                    Settings.getGbsettingsSectionsShowplayicon(id)
                is UniversalWidgetUIParametersHelper ->
                    WidgetsSettings.getGbsettingsWidgetsShowplayicon(id)
            }
        /**
         * Supplies both text color and text size for the player's timer; the size is converted to
         * Float in initPlayerView.
         */
        val mTimerFont: GBSettingsFont =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper ->
                    Settings.getGbsettingsSectionsTimerfont(id)
                is UniversalWidgetUIParametersHelper ->
                    WidgetsSettings.getGbsettingsWidgetsTimerfont(id)
            }
        /**
         * Used by both the inline player and the play overlay, so changing it affects both.
         */
        val mPlayIconPadding =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper ->
                    Settings.getGbsettingsSectionsPlayiconPadding(id)
                is UniversalWidgetUIParametersHelper ->
                    WidgetsSettings.getGbsettingsWidgetsPlayiconPadding(id)
            }
        val mPauseIconPadding =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper ->
                    Settings.getGbsettingsSectionsPauseiconPadding(id)
                is UniversalWidgetUIParametersHelper ->
                    WidgetsSettings.getGbsettingsWidgetsPauseiconPadding(id)
            }
    }

    /**
     * Runs the base setup first, then configures in a fixed order: the text views, the optional
     * address, player and button, then the thumbnail and toolbar alignment, then the toolbar, and
     * last the play overlay and distance badge, which are anchored to the visible thumbnail.
     */
    override fun initUI(uiParameters: CondensedMetaCellUIParameters) {
        super.initUI(uiParameters)

        val metaCellMapping = uiParameters.metaCellMapping

        mInfosTop.apply {
            setIsRtl(uiParameters.mIsRtl)
            // Fonts come from the mapping, so each cell type that uses this class decides which
            // setting feeds each text piece; a null font is passed straight to the view.
            setGBSettingsFont(metaCellMapping.getInfosTopFont(uiParameters))
            setStartMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
        }

        mTitleView.apply {
            setIsRtl(uiParameters.mIsRtl)
            titleView.setGBSettingsFont(metaCellMapping.getTitleFont(uiParameters))
            setStartMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
            // Integer division halves the spacing and rounds down, for example contentSpacing 15
            // gives a top margin of 7.
            setTopMargin(uiParameters.contentSpacing / 2)
        }

        mAuthorNameAndInfosBottom2.apply {
            setIsRtl(uiParameters.mIsRtl)
            setDisableLineHeightManagement(true)
            setStartMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
            setTopMargin(uiParameters.contentSpacing)
            // ConstraintLayout uses this end margin only when the view its end is constrained to
            // is GONE, which keeps the text away from the cell edge when that neighbor is hidden.
            setGoneMarginEnd(uiParameters.contentSpacing)
        }

        mAddressView.apply {
            setIsRtl(uiParameters.mIsRtl)
            // Each optional element follows the same pattern: it is initialized only when its flag
            // is set, and otherwise set to GONE so it takes no space.
            visibility =
                if (uiParameters.hasAddress) {
                    // A fresh parameters object is built on every call, so nothing from a previous
                    // binding carries over to the address view.
                    val addressUIParams = AddressElementView.AddressElementUIParameters().apply {
                        setRTL(uiParameters.mIsRtl)
                        addressFont = metaCellMapping.getAddressFont(uiParameters)
                    }
                    initUI(addressUIParams)
                    setTopMargin(uiParameters.contentSpacing)
                    setStartMargin(uiParameters.contentSpacing)
                    VISIBLE
                } else {
                    GONE
                }
        }

        mPlayerView.apply {
            visibility =
                if (uiParameters.hasPlayer) {
                    // initPlayerView also rewires the player's constraints, so it must run only
                    // when the player is shown.
                    initPlayerView()
                    VISIBLE
                } else {
                    GONE
                }
        }

        mButtonView.apply {
            visibility =
                if (uiParameters.hasButton) {
                    initButtonView()
                    VISIBLE
                } else {
                    GONE
                }
        }

        mThumbRight.apply {
            setEndMargin(uiParameters.contentSpacing)
        }

        // Thumb visibility is decided only here. When mShowThumb is false, neither thumb's
        // visibility is changed by this method.
        if (uiParameters.mShowThumb) {
            val thumbPosition = uiParameters.mThumbPosition

            // A position other than LEFT or RIGHT hides both thumbs, although getVisibleThumb
            // would still return the right one.
            mThumbLeft.visibility = if (thumbPosition == ThumbPosition.LEFT) VISIBLE else GONE
            mThumbRight.visibility = if (thumbPosition == ThumbPosition.RIGHT) VISIBLE else GONE

            // With the thumb on the left, the toolbar's top follows the title; with it on the
            // right, the toolbar goes back to the top of cellContent.
            when (thumbPosition) {
                ThumbPosition.LEFT -> {
                    alignToolbarWithTitle()
                }
                ThumbPosition.RIGHT -> {
                    resetToolbarAlignment()
                }
            }

            // Sizes whichever thumb getVisibleThumb picks, using the aspect format from the base
            // parameters.
            applyThumbFormat(getVisibleThumb())
        } else {
            // Without a thumbnail, the toolbar is always aligned with the title.
            alignToolbarWithTitle()
        }

        if (uiParameters.mShowToolbar) {
            // The toolbar receives the section id and the cell's background shape, along with its
            // colors and RTL flag, so it can style itself to match the cell.
            mToolbarContainerView.initUI(
                uiParameters.getSectionId(),
                uiParameters.mBackgroundShape,
                uiParameters.mToolbarBackgroundColor,
                uiParameters.mToolbarIconsNormalColor,
                uiParameters.mToolbarIconsSelectedColor,
                uiParameters.mIsRtl,
                uiParameters.mActionIconColor
            )
        }

        // The play overlay is centered on the visible thumbnail by initPlayButton.
        mPlayView.visibility =
            if (uiParameters.hasPlay) {
                initPlayButton()
                VISIBLE
            } else {
                GONE
            }

        // The distance badge is pinned to the thumbnail's bottom-start corner by initDistanceView.
        mDistanceView.visibility =
            if (uiParameters.hasDistance) {
                initDistanceView()
                VISIBLE
            } else {
                GONE
            }
    }

    /**
     * Clipping runs between cellContent as the innermost view and the cell itself as the
     * outermost.
     */
    override fun getDeepestViewForClipping(): View = cellContent
    override fun getHighestViewForClipping(): View = this

    override fun findViews() {
    }

    /**
     * Lets each cell type that uses this class choose which font settings style the top infos,
     * title and address. Only the address font has a default, null, so implementers that never
     * show an address can skip it.
     */
    interface CondensedMetaMapping {
        fun getInfosTopFont(uiParameters: CondensedMetaCellUIParameters): GBSettingsFont?
        fun getTitleFont(uiParameters: CondensedMetaCellUIParameters): GBSettingsFont?
        fun getAddressFont(uiParameters: CondensedMetaCellUIParameters): GBSettingsFont? =
            null
    }

    /**
     * Only checks the position: LEFT gives the left thumb, and anything else, including a hidden
     * thumbnail, gives the right one. The parameters default to the cell's current uiParameters.
     */
    fun getVisibleThumb(uiParameters: CondensedMetaCellUIParameters = this.uiParameters) =
        if (uiParameters.mThumbPosition == ThumbPosition.LEFT) {
            mThumbLeft
        } else {
            mThumbRight
        }

    /**
     * Applies the base cell's thumbnail shape request to the visible thumb only; a null shape
     * becomes the default UI shape.
     */
    override fun manageThumbnailShape(
        shape: GBSettingsShape?,
        shapeInfo: GBBackgroundShapeInfo
    ) {
        getVisibleThumb().manageShape(
            shape.toGBUIShapeOrDefault(),
            shapeInfo.toGBUIShapeInfo()
        )
    }

    /**
     * A null shadow or shape is replaced by its default before reaching the visible thumb.
     */
    override fun manageThumbnailShadow(
        shadow: GBSettingsShadow?,
        shape: GBSettingsShape?
    ) {
        getVisibleThumb().manageShadow(
            shadow.toGBUIShadowOrDefault(),
            shape.toGBUIShapeOrDefault()
        )
    }

    /**
     * Reads a width and height pair from dimension resources for the format, mutating the view's
     * existing layout params in place.
     */
    private fun applyThumbFormat(view: View) {
        val layoutParams = view.layoutParams

        when (uiParameters.mThumbFormat) {
            ThumbFormat.GOLDEN_RATIO -> {
                layoutParams.width = resources.getDimensionPixelSize(
                    R.dimen.article_list_condensed_meta_cell_thumb_golden_width
                )
                layoutParams.height = resources.getDimensionPixelSize(
                    R.dimen.article_list_condensed_meta_cell_thumb_golden_height
                )
            }

            ThumbFormat.WIDE -> {
                layoutParams.width = resources.getDimensionPixelSize(
                    R.dimen.article_list_condensed_meta_cell_thumb_16_9_width
                )
                layoutParams.height = resources.getDimensionPixelSize(
                    R.dimen.article_list_condensed_meta_cell_thumb_16_9_height
                )
            }

            ThumbFormat.RATIO_43 -> {
                layoutParams.width = resources.getDimensionPixelSize(
                    R.dimen.article_list_condensed_meta_cell_thumb_4_3_width
                )
                layoutParams.height = resources.getDimensionPixelSize(
                    R.dimen.article_list_condensed_meta_cell_thumb_4_3_height
                )
            }

            else -> {
                // Any format not matched above falls back to a square using the 1:1 size for both
                // sides.
                layoutParams.width = resources.getDimensionPixelSize(
                    R.dimen.article_list_condensed_meta_cell_thumb_1_1_size
                )
                layoutParams.height = resources.getDimensionPixelSize(
                    R.dimen.article_list_condensed_meta_cell_thumb_1_1_size
                )
            }
        }

        // The params are assigned back because only mutating the object doesn't make the view
        // request a new layout.
        view.layoutParams = layoutParams
    }

    /**
     * Clones the current constraints of cellContent, moves only the toolbar's top anchor onto the
     * title's top, and writes the set back, so other views' constraints keep their present values.
     */
    private fun alignToolbarWithTitle() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(cellContent)

        constraintSet.connect(
            mToolbarContainerView.id,
            ConstraintSet.TOP,
            mTitleView.id,
            ConstraintSet.TOP
        )

        constraintSet.applyTo(cellContent)
    }

    /**
     * Same clone and apply pass as above, but pins the toolbar's top to the parent's top.
     */
    private fun resetToolbarAlignment() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(cellContent)

        constraintSet.connect(
            mToolbarContainerView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )

        constraintSet.applyTo(cellContent)
    }

    /**
     * Builds the player parameters from the timer font and the player colors, then places the
     * player below the title.
     */
    private fun initPlayerView() {
        mPlayerView.apply {
            // isBackgroundMode is false, and each of the play and pause backgrounds is a new
            // GBSettingsBackground with only its color set.
            initUI(PlayerElementView.PlayerElementUIParameters().apply {
                backgroundShape = uiParameters.mPlayerShape
                setRTL(uiParameters.mIsRtl)
                textColor = uiParameters.mTimerFont.color
                textSize = uiParameters.mTimerFont.size.toFloat()
                playBackground = GBSettingsBackground().apply {
                    color = uiParameters.mPlayerPlayIconBackgroundColor
                }
                playIconColor = uiParameters.mPlayerPlayIconColor
                pauseBackground = GBSettingsBackground().apply {
                    color = uiParameters.mPlayerPauseIconBackgroundColor
                }
                pauseIconColor = uiParameters.mPlayerPauseIconColor
                playIconPadding = uiParameters.mPlayIconPadding
                pauseIconPadding = uiParameters.mPauseIconPadding
                isBackgroundMode = false
            })
            setTopMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
            // The start margin is only needed as a gap from a left thumbnail; otherwise the player
            // starts at the cell's start edge with no start margin set here.
            if (uiParameters.mThumbPosition == ThumbPosition.LEFT) {
                setStartMargin(uiParameters.contentSpacing)
            }
        }

        // Margins are set above before the clone, so the ConstraintSet copies them and applyTo
        // doesn't overwrite them with older values.
        val constraintSet = ConstraintSet()
        constraintSet.clone(cellContent)

        constraintSet.connect(
            mPlayerView.id,
            ConstraintSet.TOP,
            mTitleView.id,
            ConstraintSet.BOTTOM
        )

        // Mirrors the margin logic above: with a left thumb the player starts after it, otherwise
        // at the start of cellContent.
        if (uiParameters.mThumbPosition == ThumbPosition.LEFT) {
            constraintSet.connect(
                mPlayerView.id, ConstraintSet.START,
                getVisibleThumb().id, ConstraintSet.END
            )
        } else {
            constraintSet.connect(
                mPlayerView.id, ConstraintSet.START,
                cellContent.id, ConstraintSet.START
            )
        }

        constraintSet.applyTo(cellContent)
    }

    /**
     * Gives the button a new GBSettingsButton and a new GBSettingsFont, matching margins and a
     * position below the address, with the same thumb-dependent start as the player.
     */
    private fun initButtonView() {
        mButtonView.apply {
            setIsRTL(uiParameters.mIsRtl)
            setGBSettingsButton(GBSettingsButton())
            setGBSettingsFont(GBSettingsFont())
            setTopMargin(uiParameters.contentSpacing)
            setEndMargin(uiParameters.contentSpacing)
            if (uiParameters.mThumbPosition == ThumbPosition.LEFT) {
                setStartMargin(uiParameters.contentSpacing)
            }
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(cellContent)

        // The button's top hangs from the address view's bottom, even when the address is GONE, in
        // which case ConstraintLayout collapses the address to a point.
        constraintSet.connect(
            mButtonView.id,
            ConstraintSet.TOP,
            mAddressView.id,
            ConstraintSet.BOTTOM
        )

        if (uiParameters.mThumbPosition == ThumbPosition.LEFT) {
            constraintSet.connect(
                mButtonView.id, ConstraintSet.START,
                getVisibleThumb().id, ConstraintSet.END
            )
        } else {
            constraintSet.connect(
                mButtonView.id, ConstraintSet.START,
                cellContent.id, ConstraintSet.START
            )
        }

        constraintSet.applyTo(cellContent)
    }

    /**
     * Builds the overlay with the smallest icon specs and the play settings from the parameters,
     * then centers it on the visible thumb.
     */
    private fun initPlayButton() {
        mPlayView.apply {
            initUI(PlayElementView.PlayElementUIParameters().apply {
                backgroundShape = uiParameters.mPlayShape
                playBackground = uiParameters.mPlayIconBackground
                playIconColor = uiParameters.mPlayIconColor
                playIconSpecs = PlayElementView.PlayIconSpecs.SMALLEST
                playIconPadding = uiParameters.mPlayIconPadding
            })
        }

        val mediaView = getVisibleThumb()

        val constraintSet = ConstraintSet()
        constraintSet.clone(cellContent)

        // Connecting start to start, end to end, top to top and bottom to bottom centers the
        // overlay on the thumbnail for any thumbnail size.
        constraintSet.connect(
            mPlayView.id,
            ConstraintSet.START,
            mediaView.id,
            ConstraintSet.START
        )
        constraintSet.connect(
            mPlayView.id,
            ConstraintSet.END,
            mediaView.id,
            ConstraintSet.END
        )
        constraintSet.connect(
            mPlayView.id,
            ConstraintSet.TOP,
            mediaView.id,
            ConstraintSet.TOP
        )
        constraintSet.connect(
            mPlayView.id,
            ConstraintSet.BOTTOM,
            mediaView.id,
            ConstraintSet.BOTTOM
        )

        constraintSet.applyTo(cellContent)
    }

    /**
     * Styles the badge with the cell's background shape, insets it by a quarter of the content
     * spacing, and pins it to the thumbnail's bottom-start corner.
     */
    fun initDistanceView() {
        mDistanceView.apply {
            initUI(DistanceElementView.DistanceElementUIParameters().apply {
                backgroundShape = uiParameters.mBackgroundShape
            })
        }

        (mDistanceView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // A quarter of the spacing with integer division, for example contentSpacing 18 gives
            // 4. The cast throws if the badge's params are not MarginLayoutParams, and the margins
            // are set before the clone below so the set keeps them.
            marginStart = uiParameters.contentSpacing / 4
            bottomMargin = uiParameters.contentSpacing / 4
        }

        val mediaView = getVisibleThumb()

        val constraintSet = ConstraintSet()
        constraintSet.clone(cellContent)

        // Only the start and bottom edges are tied to the thumbnail, so the badge keeps its own
        // size and sits inside the corner, offset by the margins above.
        constraintSet.connect(
            mDistanceView.id,
            ConstraintSet.START,
            mediaView.id,
            ConstraintSet.START
        )
        constraintSet.connect(
            mDistanceView.id,
            ConstraintSet.BOTTOM,
            mediaView.id,
            ConstraintSet.BOTTOM
        )

        constraintSet.applyTo(cellContent)
    }
}
