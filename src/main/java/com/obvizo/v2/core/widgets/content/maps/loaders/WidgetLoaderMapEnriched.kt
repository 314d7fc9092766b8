/*
 * Builds the cells of a map widget from a list of content items. It keeps at most mNbItems entries
 * and turns each GBMaps entry into a tappable cell that opens the map detail screen. When the ads
 * module allows it, native ad slots are placed among those cells at a configured index and
 * frequency. Map and ad cells share one set of UI parameters built from the widget's settings and
 * a font mapping. The item list is cleared and rebuilt on each call, and listeners are notified
 * only once the whole list is complete.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders

import android.content.Context
import android.graphics.Color

import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.data.GBNativeAdSlot

import java.util.ArrayList
import kotlin.math.min

/**
 * Works for a single widget id and relies on inherited state (mNbItems, mWidgetItems,
 * mParentSectionWidgetId, mIsContentFromCache) that createGBWidgetItemsFromDataList reads and
 * fills.
 */
class WidgetLoaderMapEnriched(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) :
    WidgetLoaderContent(context, widgetId, listener) {

    override fun getHeaderType(): Int {
        return 119
    }

    /**
     * Throws if itemsList is null. An empty list still clears the old cells and notifies
     * listeners, leaving the widget with no cells.
     */
    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {
        // The copy has min(size, mNbItems) items, so 10 items with mNbItems 4 keep the first 4.
        // Every click listener below captures this copy, not the caller's list.
        val subList =
            ArrayList(itemsList!!.subList(0, min(itemsList.size, mNbItems)))
        val headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        // Clearing first makes each call replace the previous cells instead of appending to them.
        mWidgetItems.clear()
        val uiParametersHelper =
            UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId)

        // Maps the cell's top info line to the infos font and its bottom line to the subtitle
        // font. Title and address use their own fonts.
        val mapping: EnrichedMetaCell.EnrichedMetaMapping =
            object : EnrichedMetaCell.EnrichedMetaMapping {
                override fun getInfoTopFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mInfosFont
                }

                override fun getInfoBottomFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mSubtitleFont
                }

                override fun getTitleFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mTitleFont
                }

                override fun getAddressFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                    return uiParameters.mAddressFont
                }

                // Both play icon overrides only return the interface defaults.
                override fun getPlayIconColor(parameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): Int {
                    return super.getPlayIconColor(parameters)
                }

                override fun getPlayIconBackground(parameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsBackground? {
                    return super.getPlayIconBackground(parameters)
                }

            }

        // A single parameters object is shared by every ad and map cell built below.
        val cellCommonUIParameters: UniversalUIParameters = EnrichedMetaCell.EnrichedMetaCellUIParameters(
            mWidgetId, uiParametersHelper, mapping, false, true, true
        )

        //Ads
        var shouldDisplayAds = false

        // Ads are shown only when every check passes: the module is active, the native ads manager
        // allows ads for the parent section, the content did not come from cache, and native ads
        // are enabled for this widget.
        if (AdsModuleManager.getInstance().isModuleActivated) {
            val implementation = AdsModuleManager.getInstance().bridgeImplementation
            if (implementation.nativeAdsManagerInstance
                    .shouldDisplayNativeAds(mParentSectionWidgetId)
                && !mIsContentFromCache && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(
                    mWidgetId
                )
            ) {
                shouldDisplayAds = true
            }
        }
        // Both values are read even when ads are off. Only the placement test and
        // getNumberOfAdsForList use them.
        val frequency = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId)
        val index = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId)

        var numberOfAds = 0

        // nbElements is the final cell count with ads included, and it fixes which ad position
        // counts as the last one. It is set before numberOfAds starts counting down.
        var nbElements = subList.size
        if (shouldDisplayAds) {
            numberOfAds = AdsModuleManager.getInstance().bridgeImplementation.nativeAdsManagerInstance
                .getNumberOfAdsForList(subList.size, index, frequency)
            nbElements += numberOfAds
        }

        // nbAdsAdded shifts each item index to its position in the widget list. lastAdPosition is
        // the position of the cell right after the most recent ad.
        var nbAdsAdded = 0
        var lastAdPosition = 0

        // With index 2 and frequency 3: at i=1 the first clause adds an ad at position 1, so
        // lastAdPosition becomes 2 and the map moves to 2. At i=2 the position is 3, which is
        // below 2+3-1=4, so no ad. At i=3 the position is 4, so an ad goes at 4 and the map at 5.
        // Placement stops once numberOfAds reaches zero.
        subList.forEachIndexed { i, item ->
            if (item is GBMaps) {
                // Position in the widget list, ads included
                val position = i + nbAdsAdded
                //ADS
                if (shouldDisplayAds && numberOfAds > 0) {
                    // Add ad if needed: at the configured index, then every `frequency` cells after the last ad
                    if ((i == index - 1) || ((position > index - 1) && (position >= lastAdPosition + frequency - 1))) {
                        // Because the ad is added before the map at the same index, it takes the
                        // edge flags (first, last, borders, margins, corners) for that position. A
                        // separator is attached only when the divider colour is not transparent.
                        // It is raised by half the root spacing and inset by the content padding.
                        mWidgetItems.add(
                            GBWidgetItem.Builder(mWidgetId, 122)
                                .setGBData(GBNativeAdSlot())
                                .setSpanWidth(1f)
                                .setIsFirstItem(position == 0)
                                .setIsLastItem(position == nbElements - 1)
                                .setParentGroupSectionId(mParentSectionWidgetId)
                                .setShowBorderTop(position == 0 && !headerEnabled)
                                .setShowBorderBottom(position == nbElements - 1)
                                .setShouldApplyMarginTop(position == 0 && !headerEnabled)
                                .setShouldApplyMarginBottom(position == nbElements - 1)
                                .setShouldApplyPaddingLeft(true)
                                .setShouldApplyPaddingRight(true)
                                .setShouldApplyTopCorners(position == 0)
                                .setShouldApplyBottomCorners(position == nbElements - 1)
                                .setShouldApplyLeftCorners(true)
                                .setShouldApplyRightCorners(true)
                                .setShouldApplyMarginLeft(true)
                                .setShouldApplyMarginRight(true)
                                .setUniversalUIParameters(cellCommonUIParameters)
                                .setDecorationConfig(CellDecorationVerticalConf())
                                .setSeparatorInfo(if(cellCommonUIParameters.mDividerColor != Color.TRANSPARENT && i != nbElements - 1) UniversalSeparatorInfo(
                                    color = cellCommonUIParameters.mDividerColor,
                                    verticalOffset = -cellCommonUIParameters.rootSpacing / 2,
                                    leftOffset = cellCommonUIParameters.contentPadding,
                                    rightOffset = cellCommonUIParameters.contentPadding,
                                )
                                else null)
                                .setUniversalIndicatorHelper(
                                    GBUniversalIndicatorHelper(
                                        indicatorHelper = GBWidgetIndicatorHelper()
                                    )
                                )
                                .build()
                        )
                        // numberOfAds counts down so no more ads are placed than
                        // getNumberOfAdsForList allowed.
                        nbAdsAdded++
                        numberOfAds--
                        lastAdPosition = i + nbAdsAdded
                    }
                }
                // A map cell is first only at list position 0 with no header. It is last only at
                // the final index of subList, so an ad never follows it. Its separator insets also
                // include the root padding, unlike the ad separator.
                mWidgetItems.add(
                    GBWidgetItem.Builder(mWidgetId, 128)
                        .setGBData(item)
                        .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setIsFirstItem(i + nbAdsAdded == 0 && !headerEnabled)
                        .setIsLastItem(i == subList.size - 1)
                        .setShouldApplyMarginTop(i + nbAdsAdded == 0 && !headerEnabled)
                        .setShouldApplyMarginBottom(i == subList.size - 1)
                        .setShouldApplyPaddingTop(i + nbAdsAdded == 0)
                        .setShouldApplyPaddingBottom(i == subList.size - 1)
                        .setShouldApplyPaddingLeft(true)
                        .setShouldApplyPaddingRight(true)
                        .setClickListener {
                            // Passing the whole subList with index i lets the detail screen open
                            // on the tapped entry. i indexes subList directly, so it stays correct
                            // even after ads are inserted.
                            startActivityWithAnim(
                                NavigationAndDetailsFactory.createMapDetailIntent(
                                    mParentSectionWidgetId, subList, i,
                                    mContext
                                ),
                                R.anim.activity_forward_enter_lateral_animation,
                                R.anim.activity_forward_exit_lateral_animation
                            )
                        }
                        .setUniversalIndicatorHelper(
                            GBUniversalIndicatorHelper(
                                indicatorHelper = GBWidgetIndicatorHelper()
                            )
                        )
                        .setUniversalUIParameters(cellCommonUIParameters)
                        .setDecorationConfig(CellDecorationVerticalConf())
                        .setSeparatorInfo(if(cellCommonUIParameters.mDividerColor != Color.TRANSPARENT && i < subList.size - 1) UniversalSeparatorInfo(
                            color = cellCommonUIParameters.mDividerColor,
                            verticalOffset = -cellCommonUIParameters.rootSpacing / 2,
                            leftOffset = cellCommonUIParameters.contentPadding + cellCommonUIParameters.rootPadding.paddingLeft,
                            rightOffset = cellCommonUIParameters.contentPadding + cellCommonUIParameters.rootPadding.paddingRight,
                            )
                        else null
                        )
                        .build()
                )
            }
        }
        // Runs once, after every cell is built, so listeners never see a partly built list.
        notifyDataRefreshed()
    }
}
