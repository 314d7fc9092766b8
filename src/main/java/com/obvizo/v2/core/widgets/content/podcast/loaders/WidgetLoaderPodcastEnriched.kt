/*
 * Builds the vertical list rows for a podcast widget from a loaded item list. The list is cut to
 * mNbItems and each GBSound becomes a row that opens the sound detail screen. When native ads are
 * allowed, ad slot rows are mixed in from a configured start position at a configured frequency.
 * All rows share one EnrichedMetaCellUIParameters instance built on each call.
 * createGBWidgetItemsFromDataList runs the base implementation first, then clears and refills
 * mWidgetItems, and calls notifyDataRefreshed only after every row is built.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context
import android.view.View

import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.SeparatorSide
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.data.GBNativeAdSlot

import kotlin.math.min

import org.apache.commons.lang3.StringUtils

import unnamed.GBSoundPlaylistData

class WidgetLoaderPodcastEnriched(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderPodcastBase(context, widgetId, listener) {
    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>?) {
        super.createGBWidgetItemsFromDataList(itemsList)

        // Keeps at most mNbItems entries. A null itemsList throws at the !! here, and an empty
        // list produces no rows at all.
        val itemsListToDisplay =
            itemsList!!.subList(0, min(itemsList.size, mNbItems))
        // soundsList is a separate ArrayList copy of the displayed slice, and every click listener
        // captures it. It keeps any non-GBSound items, so indexInList still points at the matching
        // entry when the detail screen receives the list and index.
        val soundsList: MutableList<GBItem> = ArrayList(itemsListToDisplay)

        // When the header is shown, the first row gets no top margin or top border, because the
        // header sits above it.
        val showHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId)

        // Clearing here means each call rebuilds the whole row list instead of appending to the
        // rows from an earlier load.
        mWidgetItems.clear()

        val universalWidgetUIParametersHelper =
            UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId)
        // One UI parameter set is shared by every ad row and sound row. The mapping sends the top
        // info text to mInfosFont, the title to mTitleFont and the bottom info text to
        // mSubtitleFont. The address font, play icon background and play icon color fall through
        // to the interface's own implementations.
        val universalUIParameters = EnrichedMetaCell.EnrichedMetaCellUIParameters(
            mWidgetId,
            universalWidgetUIParametersHelper,
             object :EnrichedMetaCell.EnrichedMetaMapping{
                 override fun getAddressFont(parameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont? {
                     return super.getAddressFont(parameters)
                 }

                 override fun getInfoTopFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                     return uiParameters.mInfosFont
                 }

                 override fun getTitleFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                     return uiParameters.mTitleFont
                 }

                 override fun getInfoBottomFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                     return uiParameters.mSubtitleFont
                 }

                 override fun getPlayIconBackground(parameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsBackground? {
                     return super.getPlayIconBackground(parameters)
                 }

                 override fun getPlayIconColor(parameters: EnrichedMetaCell.EnrichedMetaCellUIParameters): Int {
                     return super.getPlayIconColor(parameters)
                 }

             },
            true,
            false, false,
            false, false, false, true
        )

        // Ads need all four conditions: the module is activated, the native ads manager allows
        // them for the parent section, the content did not come from cache, and the widget's
        // setting is on. Because && short-circuits, the bridge is queried only when the module is
        // activated.
        val shouldDisplayNativeAds = (AdsModuleManager.instance.isModuleActivated
                && AdsModuleManager.instance.bridgeImplementation.nativeAdsManagerInstance
            .shouldDisplayNativeAds(mParentSectionWidgetId)) && !mIsContentFromCache
                && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(this.mWidgetId)
        val frequencyOfAdSlots =
            WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(this.mWidgetId)
        val startOfAdSlotsAt = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(this.mWidgetId)
        // This is the ad budget. It counts down as slots are inserted, and once it reaches 0 no
        // further ad rows are added. It stays 0 when ads are off.
        var numberOfAdsForWidget = 0
        // This is the total row count with ads included. Ad rows use it to decide whether they are
        // the last row.
        var listSizeWithAds: Int = soundsList.size
        if (shouldDisplayNativeAds) {
            numberOfAdsForWidget = AdsModuleManager.instance.bridgeImplementation
                .nativeAdsManagerInstance.getNumberOfAdsForList(
                    soundsList.size,
                    startOfAdSlotsAt,
                    frequencyOfAdSlots
                )
            listSizeWithAds += numberOfAdsForWidget
        }

        // numberOfAdsAdded shifts the position of every later row. positionOfLastAdAdded holds the
        // position of the row just after the newest ad, and the next frequency check measures from
        // it.
        var numberOfAdsAdded = 0
        var positionOfLastAdAdded = 0

        // Only GBSound items produce rows. Other items are skipped, but they still advance
        // indexInList.
        for ((indexInList, item) in itemsListToDisplay.withIndex()) {
            // Each GBSound adds an optional ad row followed by its own row, so every ad is
            // directly followed by a sound. The sound row's last-row flags compare indexInList
            // with soundsList.size - 1 without counting ads, while its first-row flags use the
            // shifted position. The sound's separator is drawn only when mDividerColor is non-zero
            // and the sound is not the last one, and its side insets add root padding to the
            // content padding.
            if (item is GBSound) {
                // This is the position the current row would take in the combined list of sounds
                // and ads.
                val finalIdentifierIncludingAds = indexInList + numberOfAdsAdded

                // Check if we need to add ads into our list

                if (shouldDisplayNativeAds && numberOfAdsForWidget > 0
                    && (indexInList == startOfAdSlotsAt - 1
                            || (finalIdentifierIncludingAds > startOfAdSlotsAt - 1 && (
                            finalIdentifierIncludingAds >= positionOfLastAdAdded + frequencyOfAdSlots - 1)))
                ) {
                    // An ad row goes directly before the current sound in two cases. Either the
                    // sound's index equals startOfAdSlotsAt - 1, or its shifted position is past
                    // that index and at least frequency - 1 beyond positionOfLastAdAdded. Example
                    // with start 3 and frequency 4: index 2 matches, so an ad takes position 2 and
                    // positionOfLastAdAdded becomes 3. Indexes 3 and 4 shift to 4 and 5, both
                    // below 3 + 4 - 1 = 6. Index 5 shifts to 6, so a second ad lands at position
                    // 6, four rows after the first.
                    mWidgetItems.add(
                        GBWidgetItem.Builder(mWidgetId, 122)
                            .setGBData(GBNativeAdSlot())
                            .setSpanWidth(1F)
                            .setIsFirstItem(finalIdentifierIncludingAds == 0)
                            .setIsLastItem(finalIdentifierIncludingAds == listSizeWithAds - 1)
                            .setParentGroupSectionId(mParentSectionWidgetId)
                            .setShowBorderTop(finalIdentifierIncludingAds == 0 && !showHeader)
                            .setShowBorderBottom(finalIdentifierIncludingAds == listSizeWithAds - 1)
                            .setShouldApplyMarginTop(finalIdentifierIncludingAds == 0 && !showHeader)
                            .setShouldApplyMarginBottom(finalIdentifierIncludingAds == listSizeWithAds - 1)
                            .setShouldApplyPaddingLeft(true)
                            .setShouldApplyPaddingRight(true)
                            .setShouldApplyTopCorners(finalIdentifierIncludingAds == 0)
                            .setShouldApplyBottomCorners(finalIdentifierIncludingAds == listSizeWithAds - 1)
                            .setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true)
                            .setShouldApplyMarginLeft(true)
                            .setShouldApplyMarginRight(true)
                            .setUniversalUIParameters(universalUIParameters)
                            .setDecorationConfig(CellDecorationVerticalConf())
                            .setSeparatorInfo(
                                if (universalUIParameters.mDividerColor != 0 && indexInList != listSizeWithAds - 1) UniversalSeparatorInfo(
                                    universalUIParameters.mDividerColor,
                                    0,
                                    0,
                                    -(universalUIParameters.rootSpacing / 2),
                                    universalUIParameters.contentPadding,
                                    universalUIParameters.contentPadding,
                                    SeparatorSide.BOTTOM,
                                    false
                                )
                                else null
                            )
                            .setUniversalIndicatorHelper(
                                GBUniversalIndicatorHelper(
                                    isFavorite = false,
                                    isViewed = false,
                                    GBWidgetIndicatorHelper()
                                )
                            )
                            .build()
                    )

                    // The counters are updated only after the ad row is added. The budget shrinks
                    // by one, and positionOfLastAdAdded becomes the position of the sound that
                    // follows, one past the ad.
                    numberOfAdsAdded++
                    numberOfAdsForWidget--
                    positionOfLastAdAdded = indexInList + numberOfAdsAdded
                }

                // Add GBSound into our list

                mWidgetItems.add(
                    GBWidgetItem.Builder(mWidgetId, 129)
                        .setGBData(
                            GBSoundPlaylistData(
                                item,
                                widgetPlaylist,
                                mParentSectionWidgetId,
                                widgetId
                            )
                        )
                        .setId(item.id)
                        .setParentGroupSectionId(mParentSectionWidgetId)
                        .setIsFirstItem(indexInList + numberOfAdsAdded == 0 && !showHeader)
                        .setIsLastItem(indexInList == soundsList.size - 1)
                        .setShouldApplyMarginTop(indexInList + numberOfAdsAdded == 0 && !showHeader)
                        .setShouldApplyMarginBottom(indexInList == soundsList.size - 1)
                        .setShouldApplyPaddingTop(indexInList + numberOfAdsAdded == 0)
                        .setShouldApplyPaddingBottom(indexInList == soundsList.size - 1)
                        .setShouldApplyPaddingLeft(true)
                        .setShouldApplyPaddingRight(true)
                        .setClickListener { v: View? ->
                            startActivityWithAnim(
                                NavigationAndDetailsFactory.createSoundDetailIntent(
                                    mParentSectionWidgetId,
                                    soundsList,
                                    indexInList,
                                    mContext,
                                    Settings.getGbsettingsSectionsService(
                                        mParentSectionWidgetId
                                    ),
                                    if (StringUtils.isNumeric(
                                            mParentSectionWidgetId
                                        )
                                    ) mParentSectionWidgetId.toInt() else -1,
                                    getWidgetId()
                                ), R.anim.activity_forward_enter_lateral_animation,
                                R.anim.activity_forward_exit_lateral_animation
                            )
                        }
                        .setUniversalUIParameters(universalUIParameters)
                        .setUniversalIndicatorHelper(
                            GBUniversalIndicatorHelper(
                                isFavorite = false,
                                isViewed = false,
                                GBWidgetIndicatorHelper()
                            )
                        )
                        .setDecorationConfig(CellDecorationVerticalConf())
                        .setSeparatorInfo(
                            if (universalUIParameters.mDividerColor != 0 && indexInList != soundsList.size - 1) UniversalSeparatorInfo(
                                universalUIParameters.mDividerColor,
                                0,
                                0,
                                -(universalUIParameters.rootSpacing / 2),
                                universalUIParameters.contentPadding + universalUIParameters.rootPadding.paddingLeft,
                                universalUIParameters.contentPadding + universalUIParameters.rootPadding.paddingRight,
                                SeparatorSide.BOTTOM,
                                false
                            )
                            else null
                        )
                        .build()
                )
            }
        }

        // This runs once, after every row for the current list has been added.
        notifyDataRefreshed()
    }

    /**
     * This is a fixed header type code handed to the base loader.
     */
    override fun getHeaderType(): Int
        = 119
    /**
     * This is always true, and this loader itself caps its rows at mNbItems.
     */
    override fun hasLimitedWidgetItems(): Boolean {
        return true
    }
}
