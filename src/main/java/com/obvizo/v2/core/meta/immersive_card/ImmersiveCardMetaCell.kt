/*
 * Builds a card-style list cell that is sized from the screen and shows a background image under a
 * text and element overlay. The init block inflates a fixed layout into cellContent and looks up
 * its child views. initUI then styles and shows or hides those views from an
 * ImmersiveCardMetaCellUIParameters, taking text fonts from its ImmersiveCardMetaMapping. The
 * parameters object reads all of its settings once, at construction: section default values or
 * per-id widget settings, chosen by the helper's subtype. Two background helpers are laid out to
 * cellContent's bounds in onLayout and drawn before the children in dispatchDraw, background first
 * and effect overlay second.
 */
package com.obvizo.v2.core.meta.immersive_card

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.sectionId
import com.obvizo.v2.core.common.cell_parameters.helpers.AbsUniversalUIParametersBaseHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.buildEffectImageOverlay
import com.obvizo.v2.core.common.utils.ui.setBottomMargin
import com.obvizo.v2.core.common.utils.ui.setStartMargin
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.cells.elements.AddressElementView
import com.obvizo.v2.core.common.views.cells.elements.DateBulletElementView
import com.obvizo.v2.core.common.views.cells.elements.DurationElementView
import com.obvizo.v2.core.common.views.cells.elements.PlayElementView
import com.obvizo.v2.core.common.views.cells.elements.PlayerElementView
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.common.views.grenadine.immersive.ImmersiveCardBannerLinesLimits
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters

/**
 * Open so that subclasses can change cellWidth and cellHeight or extend initUI. The generic
 * argument ties UniversalCell's uiParameters to the nested parameters class, so every getter below
 * can read its fields without a cast.
 */
open class ImmersiveCardMetaCell(context: Context) : UniversalCell<ImmersiveCardMetaCellUIParameters>(context) {

    /**
     * Draws the card's main background image. CENTER_CROP scales the image to fill the helper's
     * bounds while keeping its aspect ratio, and crops whatever overflows.
     */
    val mImmersiveBackgroundHelper = GBUIBackgroundDrawHelper().apply {
        backgroundScaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Second helper, used only to draw the effect image overlay on top of the main background. It
     * is configured in initUI and drawn after mImmersiveBackgroundHelper.
     */
    val mImmersiveEffectBgHelper = GBUIBackgroundDrawHelper()

    val mDurationView: DurationElementView
    val mPlayView: PlayElementView
    val mPlayerView: PlayerElementView
    val mDateBulletElementView: DateBulletElementView
    val mTitleView: ItemTitleView
    val mInfoTop: GBTextView
    val mInfoBottom: GBTextView
    val mAddressView: AddressElementView
    val mAvatarView: AuthorDefaultAvatarView
    val mAuthorNameAndInfosBottom2: GBTextView
    val mToolbar: CommonGrenadineListToolbar

    /**
     * Inflation attaches the layout to cellContent (third argument true), so the findViewById
     * calls below can resolve its children. Each one is assigned here so that the non-null vals
     * are initialized before any override uses them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.immersive_card_meta_cell, cellContent, true)

        mDurationView = findViewById(R.id.immersive_card_meta_duration)
        mPlayView = findViewById(R.id.immersive_card_meta_play)
        mPlayerView = findViewById(R.id.immersive_card_meta_player)
        mDateBulletElementView = findViewById(R.id.immersive_card_meta_date_bullet)
        mTitleView = findViewById(R.id.immersive_card_meta_title)
        mInfoTop = findViewById(R.id.immersive_card_meta_infosTop)
        mInfoBottom = findViewById(R.id.immersive_card_meta_infosBottom)
        mAddressView = findViewById(R.id.immersive_card_meta_address)
        mAvatarView = findViewById(R.id.immersive_card_meta_author_avatar)
        mAuthorNameAndInfosBottom2 =
            findViewById(R.id.immersive_card_meta_author_name_and_infosBottom2)
        mToolbar = findViewById(R.id.immersive_card_meta_toolbar)
    }

    override fun findViews() {
        // NOP : findViewByIds in init block, nothing to do here
    }

    /**
     * Call this once the parameters are known. It must run before the cell is measured, because it
     * sets the fixed layoutParams. Optional elements get their own initUI only when their flag is
     * true, so a hidden element keeps whatever state it had before.
     */
    override fun initUI(uiParameters: ImmersiveCardMetaCellUIParameters) {
        super.initUI(uiParameters)
        // cellWidth reads uiParameters, so this line comes after super.initUI. The cell's size is
        // a fixed pixel size taken from the screen, not wrap or match.
        layoutParams = ViewGroup.LayoutParams(cellWidth, cellHeight)
        // The immersive background takes the same shape that the duration, play and player
        // elements receive below, so their corners match the card.
        mImmersiveBackgroundHelper.setShape(uiParameters.mBackgroundShape.toGBUIShape())
        mImmersiveEffectBgHelper.buildEffectImageOverlay(uiParameters.mEffectImage, 0)

        with(mInfoTop) {
            setIsRtl(uiParameters.mIsRtl)

            setGBSettingsFont(uiParameters.metaCellMapping.getInfoTopFont(uiParameters))
            // Info top and info bottom each take half of contentSpacing. Integer division drops
            // the remainder: a spacing of 15 gives margins of 7.
            setBottomMargin(uiParameters.contentSpacing / 2)
            maxLines = ImmersiveCardBannerLinesLimits.infoTopLines()
        }

        with(mTitleView) {
            setIsRtl(uiParameters.mIsRtl)
            titleView.setGBSettingsFont(uiParameters.metaCellMapping.getTitleFont(uiParameters))
            // The line limit comes from ImmersiveCardBannerLinesLimits. Together with END
            // ellipsizing, a title that runs past the limit is cut with an ellipsis on its last
            // allowed line.
            titleView.maxLines = ImmersiveCardBannerLinesLimits.titleLines()
            titleView.ellipsize = TextUtils.TruncateAt.END
        }


        with(mInfoBottom) {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.metaCellMapping.getInfoBottomFont(uiParameters))
            setTopMargin(uiParameters.contentSpacing / 2)
            maxLines = ImmersiveCardBannerLinesLimits.infoBottom1Lines()
        }

        with(mAddressView) {
            setIsRtl(uiParameters.mIsRtl)
            // The address element gets its own parameter object, carrying the RTL flag and the
            // mapped address font. It is initialized even when hasAddress is false and the view is
            // GONE.
            val parameters = AddressElementView.AddressElementUIParameters().apply {
                setRTL(uiParameters.mIsRtl)
                addressFont = uiParameters.metaCellMapping.getAddressFont(uiParameters)
            }
            initUI(parameters)
            visibility = if (uiParameters.hasAddress) VISIBLE else GONE
            setTopMargin(uiParameters.contentSpacing)
        }

        // Both flags must be true for the avatar to get its top margin. mAuthorAvatarEnabled is
        // false for sections, so this only happens in widget cells.
        if (uiParameters.mAuthorAvatarEnabled && uiParameters.mShowAuthor) {
            mAvatarView.setTopMargin(uiParameters.contentSpacing)
        }

        with(mAuthorNameAndInfosBottom2) {
            setIsRtl(uiParameters.mIsRtl)
            // Line-height management is turned off for this combined author/infos text view only.
            // Its margins use the full spacing on top and half the spacing at the start.
            setDisableLineHeightManagement(true)
            setTopMargin(uiParameters.contentSpacing)
            setStartMargin(uiParameters.contentSpacing / 2)
        }
        // The toolbar receives the sectionId extension value and the two action icon colors. Both
        // colors are 0 for sections, because the parameters supply 0 in that case. Visibility
        // follows mShowToolbar.
        mToolbar.apply {
            initUI(
                uiParameters.sectionId,
                uiParameters.mIsRtl,
                uiParameters.mActionIconColor,
                uiParameters.mActionIconSelectedColor
            )
            visibility = if (uiParameters.mShowToolbar) VISIBLE else GONE
            setTopMargin(uiParameters.contentSpacing)
        }

        // The when-expression's value becomes the visibility. initUI runs only in the visible
        // branch, so a duration element that is GONE is never configured.
        with(mDurationView) {
            visibility = if (uiParameters.hasDuration) {
                initUI(DurationElementView.DurationElementUIParameters().apply {
                    backgroundShape = uiParameters.mBackgroundShape
                })
                VISIBLE
            } else {
                GONE
            }
        }

        with(mPlayView) {
            // Play parameters are created fresh on each call, with explicit play and pause
            // backgrounds, icon colors and the LARGE icon spec. The card's background shape is
            // shared with the other elements.
            visibility = if (uiParameters.hasPlay) {
                val parameters =
                    PlayElementView.PlayElementUIParameters().apply {
                        backgroundShape = uiParameters.mBackgroundShape
                        playBackground = GBSettingsBackground().apply {
                            color = Color.GREEN
                        }
                        playIconColor = Color.BLACK
                        pauseBackground = GBSettingsBackground().apply {
                            color = Color.RED
                        }
                        pauseIconColor = Color.BLUE
                        playIconSpecs = PlayElementView.PlayIconSpecs.LARGE
                    }
                initUI(parameters)
                VISIBLE
            } else {
                GONE
            }
        }

        with(mPlayerView) {
            // The player gets its bottom margin only when shown. A GONE player keeps the margin
            // set on any earlier call.
            visibility = if (uiParameters.hasPlayer) {
                initUI(PlayerElementView.PlayerElementUIParameters().apply {
                    backgroundShape = uiParameters.mBackgroundShape
                })
                setBottomMargin(uiParameters.contentSpacing)
                VISIBLE
            } else {
                GONE
            }
        }

        with(mDateBulletElementView) {
            // The date bullet takes its fonts, icon color, background and shape from the
            // parameters. For sections these are default-constructed objects and an icon color of
            // 0.
            visibility = if (uiParameters.hasDateBullet) {
                initUI(DateBulletElementView.DateBulletElementUIParameters().apply {
                    bulletMainFont = uiParameters.mBulletMainFont
                    bulletSecondaryFont = uiParameters.mBulletSecondaryFont
                    allDayIconColor = uiParameters.mBulletIconColor
                    bulletBackground = uiParameters.mBulletBackground
                    bulletShape = uiParameters.mBulletShape
                })
                setBottomMargin(uiParameters.contentSpacing)
                VISIBLE
            } else {
                GONE
            }
        }
    }

    /**
     * Left empty, so the base cell does not reshape a thumbnail. The card's shape is applied
     * through mImmersiveBackgroundHelper in initUI.
     */
    override fun manageThumbnailShape(
        shape: GBSettingsShape?,
        shapeInfo: GBBackgroundShapeInfo
    ) {
        // NOP
    }

    /**
     * Left empty, so no thumbnail shadow is applied for this cell.
     */
    override fun manageThumbnailShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?) {
        // NOP
    }

    /**
     * Width is 70% of the screen width plus contentSpacing minus both side margins, then
     * truncated. For example, 1080 * 0.7 = 756.0, plus 16, minus 24 and 24, gives 724. This reads
     * uiParameters, so it is only valid after the parameters are set.
     */
    open val cellWidth: Int
        get() {
            return (
                    (UiUtils.getScreenWidth(context) * 0.7) +
                            uiParameters.contentSpacing -
                            uiParameters.mMarginLeft -
                            uiParameters.mMarginRight
                    ).toInt()
        }

    /**
     * Height is half the screen height, truncated. A screen 2400 high gives 1200. It does not
     * depend on the parameters.
     */
    open val cellHeight: Int
        get() {
            return (UiUtils.getScreenHeight(context) * 0.5).toInt()
        }

    /**
     * Clipping uses cellContent as the innermost view and the cell itself as the outermost one.
     */
    override fun getDeepestViewForClipping(): GBConstraintLayout {
        return cellContent
    }

    override fun getHighestViewForClipping(): ImmersiveCardMetaCell? {
        return this
    }

    /**
     * super.onLayout runs first, so cellContent's left, top, right and bottom are already final.
     * Both helpers are then given exactly those bounds, which is where the background and overlay
     * are drawn.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mImmersiveBackgroundHelper.onLayout(
            cellContent.left, cellContent.top,
            cellContent.right, cellContent.bottom
        )
        mImmersiveEffectBgHelper.onLayout(
            cellContent.left, cellContent.top,
            cellContent.right, cellContent.bottom
        )
    }

    /**
     * The lambda is reassigned on every pass so that it captures the canvas of the current draw.
     * The order inside it puts the effect overlay on top of the background. super.dispatchDraw
     * then draws the children over both.
     */
    override fun dispatchDraw(canvas: Canvas) {
        drawBeforeSuperDispatchDraw = {
            mImmersiveBackgroundHelper.onDraw(canvas)
            mImmersiveEffectBgHelper.onDraw(canvas)
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Every property is resolved once, when the object is constructed. The section helper gives
     * fixed defaults or reads Settings; the widget helper reads WidgetsSettings for the given id.
     * The has* constructor flags default to false, so optional elements stay hidden unless the
     * caller asks for them.
     */
    open class ImmersiveCardMetaCellUIParameters(
        id: String,
        uiParamsHelper: AbsUniversalUIParametersBaseHelper,
        val metaCellMapping: ImmersiveCardMetaMapping,
        val hasAddress: Boolean = false,
        val hasDuration: Boolean = false,
        val hasPlay: Boolean = false,
        val hasPlayer: Boolean = false,
        val hasDateBullet: Boolean = false,
    ) :
        UniversalUIParameters(id, uiParamsHelper) {

        /**
         * Each when here has no else branch. It compiles only while the two helper branches cover
         * every case of the helper type, so adding a new direct subtype means every one of these
         * expressions needs a new branch.
         */
        var mInfosFont: GBSettingsFont? = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> null
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsImmersivecardInfosfont(
                id
            )
        }
        /**
         * A color of 0 for sections is passed unchanged to the toolbar's initUI.
         */
        var mActionIconColor: Int = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> 0
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsImmersivecardActioniconColor(
                id
            )
        }
        var mActionIconSelectedColor: Int = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> 0
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsImmersivecardActioniconSelectedcolor(
                id
            )
        }
        /**
         * Unlike most fields, this one has a real setting for sections: the section value is read
         * from Settings with the same id.
         */
        var mShowToolbar: Boolean =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowToolbar(
                    id
                )
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowToolbar(
                    id
                )
            }
        /**
         * Null for sections, and the value is passed straight to buildEffectImageOverlay in
         * initUI. Widgets read the immersive-card effect image by id.
         */
        var mEffectImage: GBSettingsEffectImage? = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> null
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsImmersivecardEffectimage(
                id
            )
        }
        var mAuthorFont: GBSettingsFont? = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> null
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsImmersivecardAuthorfont(
                id
            )
        }
        /**
         * Together with mShowAuthor, this decides whether the avatar's top margin is applied in
         * initUI.
         */
        var mAuthorAvatarEnabled: Boolean = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> false
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(
                id
            )
        }
        /**
         * The enabled flag and its template are paired for each info row (top, bottom, bottom2).
         * Sections get false with a null template.
         */
        var mInfosTopEnabled: Boolean = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> false
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(
                id
            )
        }
        var mInfosTopTemplate: String? = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> null
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(
                id
            )
        }
        var mInfosBottomEnabled: Boolean = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> false
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(
                id
            )
        }
        var mInfosBottomTemplate: String? = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> null
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(
                id
            )
        }
        var mInfosBottom2Enabled: Boolean = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> false
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(
                id
            )
        }
        var mInfosBottom2Template: String? = when (uiParamsHelper) {
            is UniversalSectionUIParametersHelper -> null
            is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(
                id
            )
        }
        /**
         * The section value comes from Settings and the widget value from WidgetsSettings.
         */
        var mShowAuthor: Boolean =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowauthor(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowAuthor(
                    id
                )
            }
        /**
         * For sections the bullet fields get new default objects rather than null, so the date
         * bullet receives non-null styling whenever it is shown.
         */
        val mBulletBackground: GBSettingsBackground? =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> GBSettingsBackground()
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDatebulletBackground(
                    id
                )
            }
        val mBulletMainFont: GBSettingsFont? =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> GBSettingsFont()
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDatebulletMainfont(
                    id
                )
            }
        val mBulletSecondaryFont: GBSettingsFont? =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> GBSettingsFont()
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDatebulletSecondaryfont(
                    id
                )
            }
        /**
         * The section default of 0 reaches DateBulletElementView as allDayIconColor.
         */
        val mBulletIconColor: Int =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> 0
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDatebulletIconcolor(
                    id
                )
            }
        val mBulletShape: GBSettingsShape? =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> GBSettingsShape()
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsDatebulletShape(
                    id
                )
            }
        private var mShowDate: Boolean =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowdate(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowdate(
                    id
                )
            }
        private var mShowAddress: Boolean =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsShowaddress(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsShowAddress(
                    id
                )
            }
        private var mBulletDisplayType: SettingsConstants.BulletDisplayType? =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> null
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsBulletdisplay(
                    id
                )
            }
        /**
         * Both branches read a real setting: the section-list setting for sections, the widget
         * setting for widgets.
         */
        val canStartsBehindHeader: Boolean =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsListCanstartbehindheader(
                    id
                )
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsCanstartbehindheader(
                    id
                )
            }
        /**
         * A nullable string. Sections read it from Settings and widgets from WidgetsSettings by
         * id.
         */
        val pagerAlign: String? =
            when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> Settings.getGbsettingsSectionsPagerAlign(id)
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsPageralign(
                    id
                )
            }

        /**
         * Kotlin runs property initializers and init blocks in the order they appear. This block
         * therefore runs after every field above, and it overwrites the title, subtitle and text
         * fonts and the default bitmap inherited from UniversalUIParameters.
         */
        init {
            // Fonts and placeholder bitmap are only configured for widgets
            mTitleFont = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> GBSettingsFont()
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsImmersivecardTitlefont(
                    id
                )
            }
            mSubtitleFont = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> GBSettingsFont()
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsImmersivecardSubtitlefont(
                    id
                )
            }
            mTextFont = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> GBSettingsFont()
                is UniversalWidgetUIParametersHelper -> WidgetsSettings.getGbsettingsWidgetsImmersivecardTextfont(
                    id
                )
            }
            // Sections get no placeholder bitmap. Widgets get a bitmap of a single solid color
            // produced by UiUtils.generateColorBitmap.
            mDefaultBitmap = when (uiParamsHelper) {
                is UniversalSectionUIParametersHelper -> null
                is UniversalWidgetUIParametersHelper -> UiUtils.generateColorBitmap(
                    Color.parseColor("#F1F1F1")
                )
            }
        }

        /**
         * Starts at 0 and is the only field here that is declared after the init block.
         */
        var bottomExtraPadding: Int = 0
    }

    /**
     * Chooses the fonts for the text views in initUI, based on the full parameters. Only the
     * info-top font may be null; the title, info-bottom and address fonts must be returned
     * non-null.
     */
    interface ImmersiveCardMetaMapping {
        fun getInfoTopFont(uiParameters: ImmersiveCardMetaCellUIParameters): GBSettingsFont?
        fun getTitleFont(uiParameters: ImmersiveCardMetaCellUIParameters): GBSettingsFont
        fun getInfoBottomFont(uiParameters: ImmersiveCardMetaCellUIParameters): GBSettingsFont
        fun getAddressFont(uiParameters: ImmersiveCardMetaCellUIParameters): GBSettingsFont
    }
}
