/*
 * Turns a list of content items into the rows of a condensed podcast widget: the item at index 0,
 * if it is a sound, becomes a large visual card, and each later sound becomes a condensed row.
 * Native ad slots are placed among the condensed rows when the ads module and the widget settings
 * allow it. createGBWidgetItemsFromDataList first lets the base class run, then clears and
 * rebuilds the shared mWidgetItems list, and only after that calls notifyDataRefreshed. Two UI
 * parameter objects are built on each call, one for the card and one for condensed rows and ads,
 * and every row of that kind shares it. Tapping any sound opens the sound detail screen with the
 * whole visible list and that item's index.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context
import android.widget.FrameLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaUneCellUIParameters
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.data.GBNativeAdSlot

import org.apache.commons.lang3.StringUtils

import unnamed.GBSoundPlaylistData

class WidgetLoaderPodcastUneCondensed(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderPodcastBase(context, widgetId, listener) {

    /**
     * Always returns true; createGBWidgetItemsFromDataList separately cuts the incoming list to at
     * most mNbItems entries.
     */
    override fun hasLimitedWidgetItems(): Boolean {
        return true
    }

    override fun getHeaderType(): Int
        = 119

    /**
     * Rebuilds mWidgetItems from itemsList. A null itemsList throws at the !! below, and an empty
     * one leaves mWidgetItems empty. Example: 8 items with mNbItems 5 gives 5 visible items and at
     * most 5 sound rows plus any ad slots.
     */
    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>?) {
        super.createGBWidgetItemsFromDataList(itemsList)

        // Handle the number of items to put into the list
        val visibleGBItems: List<GBItem> = itemsList!!.subList(0, Math.min(itemsList.size, mNbItems))
        // subList is a view backed by itemsList. The copy gives the click listeners and the detail
        // intent a list of their own, which later changes to itemsList cannot shift.
        val visibleItems = ArrayList(visibleGBItems)

        // Whether the widget shows a header
        val hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId)
        // Cleared after the super call, so anything the base class put in mWidgetItems is replaced
        // by the rows built here.
        mWidgetItems.clear()

        // UI Parameters & mapping
        val visualCardUIParameters: UniversalUIParameters = VisualCardMetaUneCellUIParameters(mWidgetId,
                UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId),
                object : VisualCardMetaCell.VisualCardMetaMapping {
                    // The card's bottom info line is drawn with the subtitle font, and its top
                    // info line with the infos font.
                    override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont? {
                        return uiParameters.mSubtitleFont
                    }

                    override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont? {
                        return uiParameters.mTitleFont
                    }

                    override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont? {
                        return uiParameters.mInfosFont
                    }

                    // The overrides that only call super keep the mapping interface's default
                    // behaviour unchanged.
                    override fun getAuthorInfosBottom2Lines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                        return super.getAuthorInfosBottom2Lines(uiParameters)
                    }

                    // The card allows up to 3 lines of bottom info and 2 lines of top info.
                    override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                        return 3
                    }

                    override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                        return 2
                    }

                    override fun getTitleLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                        return super.getTitleLines(uiParameters)
                    }

                    override fun getAddressLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                        return super.getAddressLines(uiParameters)
                    }

                    override fun getAddressFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont? {
                        return super.getAddressFont(uiParameters)
                    }
                },
                false,
                false,
                false,
                false,
                false,
                true,
                false,
                true)
        // These parameters style the condensed sound rows and also the native ad slots, so ads
        // match the rows around them.
        val condensedUIParameters: UniversalUIParameters = CondensedMetaCell.CondensedMetaCellUIParameters(mWidgetId,
                UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId),
                object : CondensedMetaCell.CondensedMetaMapping {
                    override fun getInfosTopFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont? {
                        return uiParameters.mInfosFont
                    }

                    override fun getTitleFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont? {
                        return uiParameters.mTitleFont
                    }

                    override fun getAddressFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters): GBSettingsFont? {
                        return super.getAddressFont(uiParameters)
                    }
                },
                false,
                true)

        // Handle the native ads
        val shouldUseNativeAds = AdsModuleManager.getInstance().isModuleActivated() && AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().shouldDisplayNativeAds(mParentSectionWidgetId) && !mIsContentFromCache && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId)
        // Ads need all four checks above to pass: the module is active, the ads manager allows
        // them for the parent section, the content is not from cache, and the widget setting is
        // on. The frequency and index are read either way but are only used when all four hold.
        val nativeAdsFrequency: Int = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId)
        val nativeAdsPosition: Int = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId)

        // Handle ADS Placement
        var totalCount = visibleItems.size
        var totalNativeAds = 0
        if (shouldUseNativeAds) {
            // The manager decides how many ads fit among this many visible items, and non-sound
            // items are counted too. totalNativeAds is the budget the loop spends, one per slot.
            // totalCount is the number of sounds plus ads and is used to flag the list end.
            totalNativeAds = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().getNumberOfAdsForList(visibleItems.size, nativeAdsPosition, nativeAdsFrequency)
            totalCount += totalNativeAds
        }

        // We add the contents
        var insertedAds = 0
        // insertedAds counts the slots added so far. lastAdPosition holds the combined index, ads
        // included, of the sound that follows the latest ad.
        var lastAdPosition = 0
        // i is always the index in visibleItems, including skipped items. This keeps each click's
        // position aligned with the list handed to the detail screen.
        var i = 0
        for (d in visibleItems) {
            // Non-sound items produce no row. If index 0 is not a sound, no visual card is shown
            // and the first sound is drawn as a condensed row.
            if (d !is GBSound) {
                ++i
                continue
            }
            // Copied into a val because the click lambda would otherwise capture the changing var
            // i and open the wrong index.
            val position = i
            // Without a header, the card takes the top margin and the first-item flag. When it is
            // the only visible item, it also takes the bottom margin, bottom border and last-item
            // flag. Its separator offsets use the condensed padding so its divider lines up with
            // the rows below.
            if (i == 0) {

                // The first item is displayed as a visual card
                mWidgetItems.add(GBWidgetItem.Builder(mWidgetId, 127)
                        .setGBData(GBSoundPlaylistData(d, widgetPlaylist, mParentSectionWidgetId, widgetId))
                        .setId(d.getId())
                        .setParentGroupSectionId(mParentSectionWidgetId)
                        .setSpecificWidth(FrameLayout.LayoutParams.MATCH_PARENT)
                        .setSpecificHeight(FrameLayout.LayoutParams.WRAP_CONTENT)
                        .setShouldApplyMarginTop(!hasHeader)
                        .setShouldApplyMarginBottom(visibleItems.size == 1)
                        .setIsFirstItem(!hasHeader)
                        .setIsLastItem(visibleItems.size == 1)
                        .setShouldApplyPaddingTop(true)
                        .setShouldApplyPaddingLeft(true)
                        .setShouldApplyPaddingRight(true)
                        .setShouldApplyMarginLeft(true)
                        .setShouldApplyMarginRight(true)
                        .setClickListener {
                            val serviceType = Settings.getGbsettingsSectionsService(mParentSectionWidgetId)
                            // A non-numeric parent section id is passed to the detail intent as
                            // -1.
                            val serviceId = if (StringUtils.isNumeric(mParentSectionWidgetId)) mParentSectionWidgetId.toInt() else -1
                            startActivityWithAnim(NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId,
                                    visibleItems, position, mContext, serviceType, serviceId, mWidgetId), R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                        }
                        .setShowBorderTop(true)
                        .setShowBorderBottom(i == visibleItems.size - 1)
                        .setUniversalUIParameters(visualCardUIParameters)
                        .setDecorationConfig(CellDecorationVerticalConf())
                        .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(false, false,
                                GBWidgetIndicatorHelper()))
                        .setSeparatorInfo(if (visualCardUIParameters.mDividerColor != 0 && i != visibleItems.size - 1) UniversalSeparatorInfo(visualCardUIParameters.mDividerColor,
                                0,
                                0,
                                -visualCardUIParameters.rootSpacing / 2,
                                condensedUIParameters.contentPadding + condensedUIParameters.rootPadding.paddingLeft,
                                condensedUIParameters.contentPadding + condensedUIParameters.rootPadding.paddingRight) else null)
                        .build())
            } else {
                if (shouldUseNativeAds) {
                    // i + insertedAds is this sound's index once the ads inserted so far are
                    // counted. The first ad goes in front of visible item nativeAdsPosition - 1.
                    // Each later ad goes in when that index reaches lastAdPosition +
                    // nativeAdsFrequency - 1. Example: position 3, frequency 4 puts ads at indices
                    // 2 and 6, with three sounds between them. An ad never comes before the visual
                    // card, because index 0 takes the other branch.
                    if (totalNativeAds > 0) {

                        // At init or when we insert a new Ad in the list
                        if (i == nativeAdsPosition - 1 || (i + insertedAds) > nativeAdsPosition - 1 && (i + insertedAds) >= lastAdPosition + nativeAdsFrequency - 1) {

                            // Search the position of the last ad for placement
                            mWidgetItems.add(GBWidgetItem.Builder(mWidgetId, 121)
                                    .setGBData(GBNativeAdSlot())
                                    .setSpanWidth(1f)
                                    .setIsFirstItem(i + insertedAds == 0)
                                    .setIsLastItem(i + insertedAds == totalCount - 1)
                                    .setShouldApplyMarginBottom(i + insertedAds == visibleItems.size - 1)
                                    .setShouldApplyPaddingBottom(i + insertedAds == visibleItems.size - 1)
                                    .setShouldApplyPaddingLeft(true)
                                    .setShouldApplyPaddingRight(true)
                                    .setShouldApplyLeftCorners(true)
                                    .setShouldApplyRightCorners(true)
                                    .setShouldApplyMarginLeft(true)
                                    .setShouldApplyMarginRight(true)
                                    .setUniversalUIParameters(condensedUIParameters)
                                    .setDecorationConfig(CellDecorationVerticalConf())
                                    .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(false, false, GBWidgetIndicatorHelper()))
                                    .setSeparatorInfo(if (condensedUIParameters.mDividerColor != 0 && i != totalCount - 1) UniversalSeparatorInfo(condensedUIParameters.mDividerColor,
                                            0,
                                            0,
                                            -condensedUIParameters.rootSpacing / 2,
                                            condensedUIParameters.contentPadding,
                                            condensedUIParameters.contentPadding) else null)
                                    .build())
                            // An ad slot is always added before the sound at the same i, so an ad
                            // never ends the list. After insertedAds counts the slot,
                            // lastAdPosition becomes the ad's index plus one. The spacing check
                            // then fires again only after frequency slots.
                            insertedAds += 1
                            lastAdPosition = i + insertedAds
                            // Once the budget reaches zero, the totalNativeAds > 0 check stops
                            // further slots, even where the spacing rule would place one.
                            totalNativeAds--
                        }
                    }
                }

                // Handle the others cells
                mWidgetItems.add(GBWidgetItem.Builder(mWidgetId, 134)
                        .setGBData(GBSoundPlaylistData(d, widgetPlaylist, mParentSectionWidgetId, widgetId))
                        .setId(d.getId())
                        .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setIsLastItem(i == visibleItems.size - 1)
                        .setShouldApplyMarginBottom(i == visibleItems.size - 1)
                        .setShouldApplyPaddingBottom(i == visibleItems.size - 1)
                        .setShouldApplyPaddingLeft(true)
                        .setShouldApplyPaddingRight(true)
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        .setShouldApplyMarginLeft(true)
                        .setShouldApplyMarginRight(true)
                        .setClickListener {
                            // Same listener as the card's: the detail screen receives the full
                            // visible list and this row's own captured position.
                            val serviceType = Settings.getGbsettingsSectionsService(mParentSectionWidgetId)
                            val serviceId = if (StringUtils.isNumeric(mParentSectionWidgetId)) mParentSectionWidgetId.toInt() else -1
                            startActivityWithAnim(NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId,
                                    visibleItems, position, mContext, serviceType, serviceId, mWidgetId), R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                        }
                        .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(false, false,
                                GBWidgetIndicatorHelper()))
                        .setUniversalUIParameters(condensedUIParameters)
                        .setDecorationConfig(CellDecorationVerticalConf())
                        .setSeparatorInfo(if (condensedUIParameters.mDividerColor != 0 && i != visibleItems.size - 1) UniversalSeparatorInfo(condensedUIParameters.mDividerColor,
                                0,
                                0,
                                -condensedUIParameters.rootSpacing / 2,
                                condensedUIParameters.rootPadding.paddingLeft + condensedUIParameters.contentPadding,
                                condensedUIParameters.rootPadding.paddingRight + condensedUIParameters.contentPadding) else null)
                        .build())
            }
            // Incremented for every sound, and at the continue above for every skipped item, so i
            // always advances by one per visible item.
            ++i
        }
        // Called once, after mWidgetItems holds the complete list of card, rows and ad slots.
        notifyDataRefreshed()
    }
}
