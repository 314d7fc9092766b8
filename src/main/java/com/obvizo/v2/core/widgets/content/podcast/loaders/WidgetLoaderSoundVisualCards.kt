/*
 * Builds one horizontal banner of sound cards for a widget. The incoming list is capped, and each
 * GBSound becomes a fixed-width card whose click opens sound details. Every card is rendered and
 * measured off-screen, and all of them then get the tallest measured height so the row is uniform.
 * The base class runs first, then mWidgetItems is rebuilt to hold only the banner, and
 * notifyDataRefreshed is called last.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBHorizontalUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationHorizontalConf
import com.obvizo.v2.core.common.views.grenadine.visual.VisualCardsBannerLinesLimits
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.sounds.list.fillers.SoundVisualCardsFiller
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import org.apache.commons.lang3.StringUtils
import unnamed.GBSoundPlaylistData
import kotlin.math.min

class WidgetLoaderSoundVisualCards(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderPodcastBase(context, widgetId, listener) {

    /**
     * Reports a limited item set, which matches the cap to mNbItems applied to the list below.
     */
    override fun hasLimitedWidgetItems(): Boolean {
        return true
    }

    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>?) {
        super.createGBWidgetItemsFromDataList(itemsList)

        val fillerCell = VisualCardMetaCell(mContext)
        val filler = SoundVisualCardsFiller(fillerCell)

        // A null itemsList throws here. The subList is capped at mNbItems, so 12 items with
        // mNbItems 5 keep the first 5. Copying it into a new ArrayList detaches it from itemsList.
        val items = ArrayList<GBItem>(itemsList!!.subList(0, min(itemsList.size, mNbItems)))

        val widgetHasHeader: Boolean = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        // Clearing drops anything already in mWidgetItems, including whatever the super call may
        // have added, so only the banner built below remains.
        mWidgetItems.clear()
        val uiParamsHelper = UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId)
        // Routes the cell's top info, title and bottom info slots to the info, title and subtitle
        // fonts, and takes their line caps from VisualCardsBannerLinesLimits.
        val mapping = object : VisualCardMetaCell.VisualCardMetaMapping {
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
                return VisualCardsBannerLinesLimits.infoTopLines()
            }

            override fun getTitleLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                return VisualCardsBannerLinesLimits.titleLines()
            }

            override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                return VisualCardsBannerLinesLimits.infoBottom1Lines()
            }
        }

        val params = VisualCardMetaCell.VisualCardMetaCellUIParameters(mWidgetId,
                uiParamsHelper,
                mapping,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
                false,
                true)
        params.rootPadding = GBSettingsPadding()


        // Stays 0 if no card view is produced or measured, and every card then gets height 0.
        var maxHeight = 0
        // Each card takes 70% of the usable screen width
        val cellWidth = ((UiUtils.getScreenWidth(mContext) - params.mMarginLeft - params.mMarginRight) * 0.7).toInt()
        val gbItemsToBind = ArrayList<GBWidgetItem>()
        // Counts every item, not only sounds, so the first and last flags below are positions in
        // items. If the last item is not a GBSound, no card is marked last.
        var iIndex = 0
        for (item in items) {
            if (item is GBSound) {
                // Captured per iteration so each click lambda keeps its own position while iIndex
                // keeps advancing.
                val localIndex = iIndex
                val widgetItem = GBWidgetItem.Builder(mWidgetId, 127)
                        .setGBData(GBSoundPlaylistData(item, widgetPlaylist, WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId), mWidgetId))
                        .setId(item.id)
                        .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setIsFirstItem(localIndex == 0)
                        .setIsLastItem(localIndex == items.size - 1)
                        .setSpecificWidth(cellWidth)
                        .setClickListener { v: View? ->
                            val sectionsService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId)
                            // The detail screen gets the whole capped items list plus this item's
                            // index. The parent section id is converted to an Int only when it is
                            // numeric; otherwise -1 is passed.
                            val intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, localIndex, mContext, sectionsService, if (StringUtils.isNumeric(mParentSectionWidgetId)) mParentSectionWidgetId.toInt() else -1, mWidgetId)
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                        }
                        .setShowBorderTop(localIndex == 0)
                        .setShowBorderBottom(localIndex == items.size - 1)
                        .setUniversalUIParameters(params)
                        .setDecorationConfig(CellDecorationHorizontalConf())
                        .setUniversalIndicatorHelper(GBHorizontalUniversalIndicatorHelper(GBWidgetIndicatorHelper()))
                        .build()

                gbItemsToBind.add(widgetItem)

                // Each card is filled into the same shared fillerCell. It is measured at exactly
                // cellWidth with unconstrained height, so the measured height is its natural
                // height. For example, heights 180, 210 and 195 leave maxHeight at 210.
                val tmpView = filler.fillCellWithInfo(widgetItem, params, iIndex == 0)
                tmpView?.measure(
                        View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                if (tmpView != null && tmpView.measuredHeight > maxHeight) {
                    maxHeight = tmpView.measuredHeight
                }
            }

            iIndex++
        }

        //everything is filled now
        for (card in gbItemsToBind) {
            // Runs only after every card has been measured, because maxHeight is final only then.
            card.setSpecificHeight(maxHeight)
        }

        // With no GBSound in the list, no banner is added, yet notifyDataRefreshed still runs with
        // an empty mWidgetItems.
        if (!gbItemsToBind.isEmpty()) {
            // The top margin and first-item flag apply only when the widget has no header, so the
            // banner sits directly under a header when one exists.
            mWidgetItems.add(GBWidgetBannerItem.Builder(mWidgetId, 117)
                    .setWidgetItemsList(gbItemsToBind)
                    .setShouldCenterSingleItem(true)
                    .setId("${mWidgetId}_BANNER")
                    .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShouldApplyMarginTop(!widgetHasHeader)
                    .setShouldApplyMarginBottom(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingBottom(true)
                    .setIsFirstItem(!widgetHasHeader)
                    .setIsLastItem(true)
                    .build())
        }
        notifyDataRefreshed()
    }

    override fun getHeaderType(): Int {
        return 119
    }
}
