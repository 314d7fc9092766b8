/*
 * Turns a loaded content list into the widget's vertical list of video cells, with native ad cells
 * mixed in when ads are allowed. createGBWidgetItemsFromDataList keeps at most mNbItems items and
 * builds one shared set of enriched-cell UI parameters, whose anonymous mapping chooses fonts and
 * play icon styling. It then walks the items, adding an ad cell before a video whenever the
 * configured index or frequency is reached. Every video cell and ad cell goes into mWidgetItems,
 * and notifyDataRefreshed is called only once that list is fully rebuilt.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders

import android.content.Context
import android.graphics.Color
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.data.GBNativeAdSlot
import kotlin.math.min

class WidgetLoaderVideoEnriched(context: Context,
                                widgetId: String,
                                listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener) {
    override fun getHeaderType(): Int {
        return 119
    }

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {
        // Copies the first min(size, mNbItems) entries so the cells work on a list detached from
        // the caller's. A null list throws here.
        val gbItems = ArrayList<GBItem>(
            itemsList!!.subList(0, min(itemsList.size, mNbItems))
        )
        // When a header is shown, the first cell gets no top border or top margin, since it no
        // longer sits at the widget's top edge.
        val isHeaderDisplay = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        // Clearing first makes each reload replace the previous cells instead of appending to
        // them.
        mWidgetItems.clear()
        val widgetId = mWidgetId
        val sectionId = mParentSectionWidgetId
        val uiParameterHelper = UniversalWidgetUIParametersHelper(
            widgetId, mParentSectionWidgetId
        )

        val enrichedMap = object : EnrichedMetaCell.EnrichedMetaMapping {

            override fun getInfoTopFont(params: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                return params.mInfosFont
            }

            override fun getTitleFont(params: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                return params.mTitleFont
            }


            override fun getInfoBottomFont(params: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsFont {
                return params.mSubtitleFont
            }

            // A stored color of 0 counts as unset and falls back to white.
            override fun getPlayIconColor(params: EnrichedMetaCell.EnrichedMetaCellUIParameters): Int = WidgetsSettings.
            getGbsettingsWidgetsPlayiconColor(params.mId).let { if (it == 0) Color.WHITE else it }

            override fun getPlayIconBackground(params: EnrichedMetaCell.EnrichedMetaCellUIParameters): GBSettingsBackground {
                // Builds the play icon background from the widget's settings node, passing black
                // at 0.5 opacity with a blur effect as the builder's defaults.
                return GBSettingsBackground.Builder(WidgetsSettings.getGbsettingsWidgetsPlayiconBackgroundNode(params.mId))
                    .setDefaultColor(Color.BLACK)
                    .setDefaultOpacity(0.5f)
                    .setDefaultTransparencyEffect(GBSettingsBackground.TransparencyEffectType.BLUR)
                    .build()
            }
        }

        // One parameter object is shared by every ad and video cell: no address, with duration and
        // a play icon.
        val params = EnrichedMetaCell.EnrichedMetaCellUIParameters(
            widgetId,
            uiParameterHelper,
            enrichedMap,
            true,
            hasAddress = false,
            hasDuration = true,
            hasPlay =  true)

        // Ads are inserted only when all four hold: the ads module is active, the native ads
        // manager allows ads for the parent section, the content is fresh rather than cached, and
        // the widget's native ads setting is on.
        val isAdEnable =
            AdsModuleManager.getInstance().isModuleActivated
                    && AdsModuleManager.getInstance().bridgeImplementation.nativeAdsManagerInstance.shouldDisplayNativeAds(sectionId)
                    && !mIsContentFromCache
                    && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId)
        val adsFrequency = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId)
        val adsIndex = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId)
        // The configured ad index counts from 1, so it is shifted to a 0-based list position.
        val index = adsIndex - 1
        var nbItems = gbItems.size
        val nbAds = if(isAdEnable) {
            // The native ads manager returns how many ads fit the list, and that count is added to
            // nbItems so ad cells check first and last against the full mixed length.
            AdsModuleManager.getInstance().bridgeImplementation.nativeAdsManagerInstance.getNumberOfAdsForList(gbItems.size,
                adsIndex, adsFrequency).also { nbItems += it }
        } else 0
        // nbAdsLinked counts ads inserted so far, and adPlace holds the list position just after
        // the most recent ad.
        var nbAdsLinked = 0
        var adPlace = 0
        // Builds one cell per video, inserting native ad cells at the configured index and frequency
        gbItems.forEachIndexed { i, item ->
            if(item !is GBVideo)
                // Non-video items get no cell but still advance i, so positions computed from i
                // include them.
                return@forEachIndexed
            // Position the next cell takes in mWidgetItems once the earlier ads are counted.
            val elementIndex = i + nbAdsLinked
            if ((isAdEnable && nbAdsLinked < nbAds)) {
                // Worked example with adsIndex 3, frequency 4 and two ads: at i=2 the first branch
                // places an ad at position 2, so adPlace becomes 3. At i=5 the element index is 6,
                // and 6 >= 3+4-1, so the second ad lands at 6. This leaves three videos between
                // the two ads.
                if (i == index || (elementIndex > index && (elementIndex) >= adPlace + adsFrequency - 1)) {
                    adPlace = elementIndex + 1
                    // The ad cell is placed before the current video and uses the same parameters
                    // and vertical decoration as the video cells.
                    mWidgetItems.add(
                        GBWidgetItem.Builder(
                            widgetId,
                            122
                        ).setGBData(GBNativeAdSlot())
                            .setSpanWidth(1F)
                            .setIsFirstItem(elementIndex == 0)
                            .setIsLastItem(elementIndex == nbItems - 1)
                            .setParentGroupSectionId(mParentSectionWidgetId)
                            .setShowBorderTop(elementIndex == 0 && !isHeaderDisplay)
                            .setShowBorderBottom(elementIndex == nbItems - 1)
                            .setShouldApplyMarginTop(elementIndex == 0 && !isHeaderDisplay)
                            .setShouldApplyMarginBottom(elementIndex == nbItems - 1)
                            .setShouldApplyPaddingLeft(true)
                            .setShouldApplyPaddingRight(true)
                            .setShouldApplyTopCorners(elementIndex == 0)
                            .setShouldApplyBottomCorners(elementIndex == nbItems - 1)
                            .setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true)
                            .setShouldApplyMarginLeft(true)
                            .setShouldApplyMarginRight(true)
                            .setUniversalUIParameters(params)
                            .setDecorationConfig(CellDecorationVerticalConf())
                            .setSeparatorInfo(
                                if (params.mDividerColor != Color.TRANSPARENT && i != nbItems - 1) {
                                    // The divider is pulled up by half the root spacing so it sits
                                    // in the gap between cells, and it is inset by the content
                                    // padding on both sides.
                                    UniversalSeparatorInfo(
                                        params.mDividerColor, verticalOffset =
                                        -(params.rootSpacing / 2),
                                        leftOffset = params.contentPadding,
                                        rightOffset = params.contentPadding
                                    )
                                } else null
                            )
                            .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(indicatorHelper = GBWidgetIndicatorHelper()))
                            .build()
                    )

                    // Counting the ad here shifts the element index of the video added just below
                    // and of every later cell.
                    nbAdsLinked++
                }
            }
            // The first-item flag and the top margin apply only when neither an ad nor a header
            // comes before this video. The last-item flags are keyed to the final entry of the
            // trimmed list.
            mWidgetItems.add(
                GBWidgetItem.Builder(widgetId, 130)
                    .setGBData(item)
                    .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setIsFirstItem(i + nbAdsLinked == 0 && !isHeaderDisplay)
                    .setIsLastItem(i == gbItems.size - 1)
                    .setShouldApplyMarginTop(i + nbAdsLinked == 0 && !isHeaderDisplay)
                    .setShouldApplyMarginBottom(i == gbItems.size - 1)
                    .setShouldApplyPaddingTop(i + nbAdsLinked == 0)
                    .setShouldApplyPaddingBottom(i == gbItems.size - 1)
                    .setShouldApplyPaddingLeft(true)
                    .setShouldApplyPaddingRight(true)
                    .setClickListener(View.OnClickListener {
                        // Tapping a cell opens video details with the whole trimmed list and the
                        // tapped position i, using lateral forward animations.
                        startActivityWithAnim(NavigationAndDetailsFactory.createVideoDetailIntent(
                            mParentSectionWidgetId,
                            gbItems,
                            i,
                            mContext),
                            R.anim.activity_forward_enter_lateral_animation,
                            R.anim.activity_forward_exit_lateral_animation)})
                    .setUniversalIndicatorHelper(GBUniversalIndicatorHelper(indicatorHelper = GBWidgetIndicatorHelper()))
                    .setUniversalUIParameters(params)
                    .setDecorationConfig(CellDecorationVerticalConf())
                    .setSeparatorInfo(
                        if (params.mDividerColor != Color.TRANSPARENT && i != gbItems.size - 1) {
                            // Unlike the ad divider, this inset also adds the root padding on each
                            // side.
                            UniversalSeparatorInfo(
                                params.mDividerColor, verticalOffset =
                                -(params.rootSpacing / 2),
                                leftOffset = params.contentPadding + params.rootPadding.paddingLeft,
                                rightOffset = params.contentPadding + params.rootPadding.paddingRight
                            )
                        } else null
                    )
                    .build()
            )
        }
        // Called once all cells are built, so listeners see the complete list.
        notifyDataRefreshed()
    }
}
