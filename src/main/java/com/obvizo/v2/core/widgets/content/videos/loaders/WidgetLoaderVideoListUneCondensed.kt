/*
 * Turns a loaded list of items into widget rows: the first video becomes a large card, each later
 * video becomes a condensed row, and native ad slots are placed among the condensed rows when ads
 * are allowed. The one build method clears and refills the inherited mWidgetItems list, then calls
 * notifyDataRefreshed once the list is complete. Two UI parameter sets are built on each call: one
 * for the leading card, and one shared by the condensed rows and the ad slots. Ad placement keeps
 * a running offset, so positions are counted in the combined list of videos and ads.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams

import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaUneCellUIParameters
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.data.GBNativeAdSlot

/**
 * Overrides only the item-building step and the header type; fields such as mNbItems,
 * mWidgetItems, mParentSectionWidgetId and mIsContentFromCache come from WidgetLoaderContent.
 */
class WidgetLoaderVideoListUneCondensed(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener) {
    /**
     * Rebuilds every row from the given list on each call. A null list throws at the !! below. An
     * empty list leaves mWidgetItems empty and still triggers the refresh notification.
     */
    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem?>?) {
        // Copies at most mNbItems entries into a new list, so later changes to the source list do
        // not reach it. For example, 25 items with mNbItems 10 keep the first 10, and 4 items with
        // mNbItems 10 keep all 4.
        val items: ArrayList<GBItem?> = ArrayList<GBItem?>(itemsList!!.subList(0, Math.min(itemsList.size, mNbItems)))
        // Cleared before rebuilding, so rows from an earlier load never mix with this one.
        mWidgetItems.clear()
        // When the widget header is shown, the first card gets no top margin and is not flagged as
        // the first item.
        val gbsettingsWidgetsHeaderEnabled: Boolean = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        // Parameters used only by the leading card. The mapping gives its top info block 2 lines
        // and its bottom info block 3 lines, and the bottom block uses the subtitle font.
        val uiParams: UniversalUIParameters = VisualCardMetaUneCellUIParameters(mWidgetId, UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId), object : VisualCardMetaCell.VisualCardMetaMapping {
            override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont? {
                return uiParameters.mInfosFont
            }

            override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont? {
                return uiParameters.mTitleFont
            }

            override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont? {
                return uiParameters.mSubtitleFont
            }

            override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                return 2
            }

            override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                return 3
            }
        }, false, false, true, false, true, false, false, true)
        // Parameters shared by every condensed video row and every ad slot. They also supply the
        // side insets of the leading card's separator.
        val condensedUiParams: UniversalUIParameters = CondensedMetaCell.CondensedMetaCellUIParameters(mWidgetId, UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId), object : CondensedMetaCell.CondensedMetaMapping {
            override fun getInfosTopFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont? {
                return uiParameters.mInfosFont
            }

            override fun getTitleFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont? {
                return uiParameters.mTitleFont
            }
        }, false, false, false, true)
        // All four conditions must hold. Because && short-circuits, the ads manager is not queried
        // when the module is inactive. Content restored from cache never gets ads.
        val nativeAdsEnabled: Boolean = AdsModuleManager.getInstance().isModuleActivated() && AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance()
            .shouldDisplayNativeAds(mParentSectionWidgetId) && !mIsContentFromCache && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId)
        val gbsettingsWidgetsNativeadsFrequency: Int = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId)
        val gbsettingsWidgetsNativeadsIndex: Int = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId)
        var numberAds = 0
        if (nativeAdsEnabled) {
            // The ads manager supplies the ad budget for this many videos at the configured index
            // and frequency. The loop decrements the budget as slots are placed and stops placing
            // ads once it reaches zero.
            numberAds =
                AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance()
                    .getNumberOfAdsForList(
                        items.size,
                        gbsettingsWidgetsNativeadsIndex,
                        gbsettingsWidgetsNativeadsFrequency
                    )
        }
        // Fixed before any ad is placed, so the last-position checks on ad slots compare against
        // the full combined length, videos plus planned ads.
        val totalListSize: Int = items.size + numberAds
        // offset counts the ads inserted so far, so i + offset is the position of the current
        // video in mWidgetItems. lastAdPosition holds the combined position of the video that
        // follows the most recent ad, and starts at 0.
        var offset = 0
        var lastAdPosition = 0
        for (i in items.indices) {
            // Entries that are not GBVideo add no row, but they still advance i, which the
            // ad-position checks use.
            if (items.get(i) is GBVideo) {
                val video = items.get(i) as GBVideo
                // Index 0 always becomes the large card, and an ad is never placed before it.
                if (i == 0) {
                    // The card's separator is drawn only when a divider color is set and more
                    // videos follow. Its top offset is minus half the root spacing (for example,
                    // spacing 16 gives -8), and its side insets use the condensed content padding
                    // plus root padding, the same values the condensed rows' separators use.
                    mWidgetItems.add(
                        GBWidgetItem.Builder(mWidgetId, 132)
                            .setId(video.id)
                            .setGBData(video)
                            .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setSpecificWidth(LayoutParams.MATCH_PARENT)
                            .setSpecificHeight(LayoutParams.WRAP_CONTENT)
                            .setShouldApplyMarginTop(!gbsettingsWidgetsHeaderEnabled)
                            .setShouldApplyMarginBottom(items.size == 1)
                            .setIsFirstItem(!gbsettingsWidgetsHeaderEnabled)
                            .setIsLastItem(i == items.size - 1)
                            .setShouldApplyPaddingTop(true)
                            .setShouldApplyPaddingLeft(true)
                            .setShouldApplyPaddingRight(true)
                            .setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true)
                            .setShouldApplyMarginLeft(true)
                            .setShouldApplyMarginRight(true)
                            .setClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // i is the position within items, not within mWidgetItems, so
                                    // ad slots do not shift which video the detail screen opens.
                                    // The full truncated list is passed along with it.
                                    startActivityWithAnim(
                                        NavigationAndDetailsFactory.createVideoDetailIntent(
                                            mParentSectionWidgetId, items,
                                            i, mContext
                                        ), R.anim.activity_forward_enter_lateral_animation,
                                        R.anim.activity_forward_exit_lateral_animation
                                    )
                                }
                            }).setShowBorderTop(true)
                            .setShowBorderBottom(i == items.size - 1)
                            .setUniversalUIParameters(uiParams)
                            .setDecorationConfig(CellDecorationVerticalConf())
                            .setSeparatorInfo(
                                if (uiParams.mDividerColor != 0 && i != items.size - 1) UniversalSeparatorInfo(
                                    uiParams.mDividerColor,
                                    0,
                                    0,
                                    -(uiParams.rootSpacing / 2),
                                    condensedUiParams.contentPadding + condensedUiParams.rootPadding.paddingLeft,
                                    condensedUiParams.contentPadding + condensedUiParams.rootPadding.paddingRight
                                ) else null
                            )
                            .setUniversalIndicatorHelper(
                                GBUniversalIndicatorHelper(
                                    false, false,
                                    GBWidgetIndicatorHelper()
                                )
                            ).build()
                    )
                } else {
                    // Ads are only considered in front of condensed rows, and only while some of
                    // the budget remains.
                    if (nativeAdsEnabled && numberAds > 0) {
                        // The configured index counts from 1, so an index of 3 gives combined
                        // position 2.
                        val firstAdPosition = gbsettingsWidgetsNativeadsIndex - 1
                        // First ad at the configured index, then one every `frequency` positions after the previous ad
                        if (i == firstAdPosition || i + offset > firstAdPosition && i + offset >= lastAdPosition + gbsettingsWidgetsNativeadsFrequency - 1) {
                            // The slot is added before the current video, at combined position i +
                            // offset. Its bottom border, margin and corners apply only when that
                            // position is the last one in the combined list.
                            mWidgetItems.add(
                                GBWidgetItem.Builder(
                                    mWidgetId,
                                    121
                                )
                                    .setGBData(GBNativeAdSlot())
                                    .setSpanWidth(1.0f)
                                    .setIsFirstItem(i + offset == 0)
                                    .setIsLastItem(i + offset == totalListSize - 1)
                                    .setParentGroupSectionId(mParentSectionWidgetId)
                                    .setShowBorderTop(i + offset == 0 && !gbsettingsWidgetsHeaderEnabled)
                                    .setShowBorderBottom(i + offset == totalListSize - 1)
                                    .setShouldApplyMarginTop(i + offset == 0 && !gbsettingsWidgetsHeaderEnabled)
                                    .setShouldApplyMarginBottom(i + offset == totalListSize - 1)
                                    .setShouldApplyPaddingLeft(true)
                                    .setShouldApplyPaddingRight(true)
                                    .setShouldApplyTopCorners(i + offset == 0)
                                    .setShouldApplyBottomCorners(i + offset == totalListSize - 1)
                                    .setShouldApplyLeftCorners(true)
                                    .setShouldApplyRightCorners(true)
                                    .setShouldApplyMarginLeft(true)
                                    .setShouldApplyMarginRight(true)
                                    .setUniversalUIParameters(condensedUiParams)
                                    .setDecorationConfig(CellDecorationVerticalConf())
                                    .setUniversalIndicatorHelper(
                                        GBUniversalIndicatorHelper(
                                            false,
                                            false,
                                            GBWidgetIndicatorHelper()
                                        )
                                    )
                                    .setSeparatorInfo(
                                        if (condensedUiParams.mDividerColor != 0 && i != totalListSize - 1) UniversalSeparatorInfo(
                                            condensedUiParams.mDividerColor,
                                            0,
                                            0,
                                            -(condensedUiParams.rootSpacing / 2),
                                            condensedUiParams.contentPadding,
                                            condensedUiParams.contentPadding
                                        ) else null
                                    )
                                    .build()
                            )
                            // After the increment, i + offset is the position of the video about
                            // to be added after this ad, and that position becomes the base for
                            // spacing the next ad.
                            offset++
                            lastAdPosition = i + offset
                            // Once the budget reaches zero, the guard above prevents any further
                            // slots, even if the spacing rule would still match.
                            numberAds--
                        }
                    }
                    // The condensed row for this video. Its last-item flag, bottom margin and
                    // bottom padding depend on the video being last in items, whether or not ads
                    // follow it. Its separator uses the same rule and insets as the card's, but
                    // with the condensed divider color and spacing.
                    mWidgetItems.add(
                        GBWidgetItem.Builder(mWidgetId, 131)
                            .setGBData(video)
                            .setId(video.id)
                            .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setIsLastItem(i == items.size - 1)
                            .setShouldApplyMarginBottom(i == items.size - 1)
                            .setShouldApplyPaddingBottom(i == items.size - 1)
                            .setShouldApplyPaddingLeft(true)
                            .setShouldApplyPaddingRight(true)
                            .setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true)
                            .setShouldApplyMarginLeft(true)
                            .setShouldApplyMarginRight(true)
                            .setClickListener(object : View.OnClickListener {
                                // As with the card, i indexes items, so ads never change which
                                // video opens.
                                override fun onClick(v: View?) {
                                    startActivityWithAnim(
                                        NavigationAndDetailsFactory.createVideoDetailIntent(
                                            mParentSectionWidgetId, items,
                                            i, mContext
                                        ), R.anim.activity_forward_enter_lateral_animation,
                                        R.anim.activity_forward_exit_lateral_animation
                                    )
                                }
                            })
                            .setUniversalIndicatorHelper(
                                GBUniversalIndicatorHelper(
                                    false, false,
                                    GBWidgetIndicatorHelper()
                                )
                            )
                            .setUniversalUIParameters(condensedUiParams)
                            .setDecorationConfig(CellDecorationVerticalConf())
                            .setSeparatorInfo(
                                if (condensedUiParams.mDividerColor != 0 && i != items.size - 1) UniversalSeparatorInfo(
                                    condensedUiParams.mDividerColor,
                                    0,
                                    0,
                                    -(condensedUiParams.rootSpacing / 2),
                                    condensedUiParams.contentPadding + condensedUiParams.rootPadding.paddingLeft,
                                    condensedUiParams.contentPadding + condensedUiParams.rootPadding.paddingRight
                                ) else null
                            )
                            .build()
                    )
                }
            }
        }
        // Called only after mWidgetItems is fully rebuilt, so listeners never see a partly filled
        // list.
        notifyDataRefreshed()
    }

    /**
     * Constant header type for this loader; it does not depend on the widget's settings or data.
     */
    override fun getHeaderType(): Int
        = 119
}
