/*
 * Turns a list of content items into one full-screen horizontal slideshow widget. The list is cut
 * to at most mNbItems. Each GBArticle becomes a full-size pager cell, and all cells share one
 * ImmersiveCardMetaCell parameter object. The cells are then wrapped in a single
 * GBWidgetBannerItem with a pager indicator and auto-scroll. Whether the bottom system inset is
 * absorbed is decided once. That choice feeds three values: the cells' bottomExtraPadding, the
 * banner's pager bottom margin, and the height from calculateCellHeightForFullScreenWidget. Every
 * call rebuilds mWidgetItems from scratch and ends with notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalWidgetUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBHorizontalUniversalIndicatorHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBWidgetIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationHorizontalConf
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsMargin
import com.obvizo.v2.core.meta.immersive_card.ImmersiveCardMetaCell
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetUtils
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import kotlin.math.max
import kotlin.math.min

/**
 * Widget loader for the article Immersive Slideshow design
 *
 * Horizontal slideshow card design
 *
 */
class WidgetLoaderArticleImmersiveCardSlideshow(
    context: Context,
    widgetId: String,
    listener: WidgetLoader.WidgetLoaderListener
) : WidgetLoaderContent(context, widgetId, listener) {

    /**
     * Returns the same fixed header type as the story loader in this package.
     */
    override fun getHeaderType(): Int {
        return 119
    }

    /**
     * Unlike the story loader, this runs no "same items" check: mWidgetItems is cleared and
     * rebuilt, and listeners are notified, on every call.
     */
    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>) {
        // Keeps only the first mNbItems entries, for example the first 6 of 10 items, or all 3
        // when only 3 arrive.
        val dataSubList = itemsList.subList(0, min(itemsList.size, mNbItems))
        // The copy is captured by every click listener, so the detail screen receives this whole
        // list, non-article items included.
        var articleList = ArrayList<GBItem>(dataSubList)
        // Cleared before rebuilding so that old banner items never stay next to the new one.
        mWidgetItems.clear()

        val hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        // we can start under the header only if the setting allows it and the loader is allowed to
        val underNavbar = (WidgetsSettings.getGbsettingsWidgetsCanstartbehindheader(mWidgetId)
                && mStartBehindHeaderAllowed)

        // Full-screen style here means the root is either of the two tab bar browsing modes; it
        // turns off the bottom-inset exception below.
        val isFullScreenStyle = Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR
                || Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR

        val margin = WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, true)
        val padding = WidgetsSettings.getGbsettingsWidgetsPadding(mWidgetId, true)
        // Cell padding from settings is converted to pixels because it is summed with pixel sizes
        // in bottomExtraPadding.
        val marginBetweenImmersiveCells =
            getPx(WidgetsSettings.getGbsettingsWidgetsCellpadding(mWidgetId))
        val widgetsBackground = WidgetsSettings.getGbsettingsWidgetsBackground(mWidgetId)
        // This is the part of the bottom system/cutout inset not already covered by the widget's
        // bottom padding, floored at 0. For example, an inset of 48 with padding 16 gives 32, and
        // with padding 60 it gives 0.
        val navigationBottomCutouts = max(
            0,
            GBApplication.getCurrentSystemAndCutoutInsetsValue().bottom - padding.paddingBottom
        )

        //We want to not apply the bottom inset to the widget height for:
        // - first widget in the navigation, outside of the tabbar modes
        // - no margin at bottom and no background (full visible screen)
        val shouldNotApplyBottomInset = !isFullScreenStyle && margin.marginBottom == 0 &&
                widgetsBackground.isTransparent && mIsFirstWidget

        // One parameter object is shared by all cells. The mapping sends the top info to
        // mInfosFont, the title to mTitleFont, the bottom info to mSubtitleFont and the address to
        // mTextsFont.
        val immersiveCardMetaItemUIParams = UniversalWidgetUIParametersHelper(mWidgetId, mParentSectionWidgetId)
            .let { uiParametersHelper ->
                ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters(
                    mWidgetId,
                    uiParametersHelper,
                    object : ImmersiveCardMetaCell.ImmersiveCardMetaMapping {
                        override fun getInfoTopFont(uiParametersType: ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters): GBSettingsFont? {
                            return uiParametersType.mInfosFont
                        }

                        override fun getTitleFont(uiParametersType: ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters): GBSettingsFont {
                            return uiParametersType.mTitleFont
                        }

                        override fun getInfoBottomFont(uiParametersType: ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters): GBSettingsFont {
                            return uiParametersType.mSubtitleFont
                        }

                        override fun getAddressFont(uiParametersType: ImmersiveCardMetaCell.ImmersiveCardMetaCellUIParameters): GBSettingsFont {
                            return uiParametersType.mTextsFont
                        }
                    }
                )
            }.apply {
                // For example, 8 px cell padding and a 24 px indicator container give 8*2+24 = 40.
                // When shouldNotApplyBottomInset holds with 32 px of cutouts, the total is 72.
                bottomExtraPadding =
                        //The padding that will be applied (or not) to a widget depends on the current appearance settings set to it.
                        0 +

                        //padding created by the indicator in the widget
                        marginBetweenImmersiveCells * 2 +
                        GBApplication.getAppResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height) +

                        //navigation bottom cutouts if needed
                        (if (shouldNotApplyBottomInset) navigationBottomCutouts else 0)
            }

        val widgetItemsList = ArrayList<GBCellConfigItem>()
        // Non-article items are skipped but still counted by itemIndex. So the first/last flags
        // and the detail index refer to positions in articleList, and if the last entry is not an
        // article, no cell is flagged last.
        for ((itemIndex, article) in articleList.withIndex()) {
            if (article is GBArticle) {
                // Each cell fills the pager page in both directions, which is why the banner
                // height below sets the slide size.
                val cellConfigItem = GBWidgetItem.Builder(
                    mWidgetId,
                    135
                )
                    .setGBData(article)
                    .setId(article.id)
                    .setParentGroupSectionId(mParentSectionWidgetId)
                    .setIsFirstItem(itemIndex == 0)
                    .setIsLastItem(itemIndex == articleList.size - 1)
                    .setClickListener {
                        // The detail intent opens at itemIndex within articleList, using lateral
                        // forward enter/exit animations.
                        startActivityWithAnim(
                            NavigationAndDetailsFactory.createArticleDetailIntent(
                                mParentSectionWidgetId,
                                articleList, itemIndex,
                                mContext
                            ),
                            R.anim.activity_forward_enter_lateral_animation,
                            R.anim.activity_forward_exit_lateral_animation
                        )
                    }
                    .setUniversalIndicatorHelper(
                        GBHorizontalUniversalIndicatorHelper(
                            GBWidgetIndicatorHelper()

                        )
                    )
                    .setUniversalUIParameters(immersiveCardMetaItemUIParams)
                    .setDecorationConfig(CellDecorationHorizontalConf())
                    .setSpecificHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setSpecificWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .build()
                widgetItemsList.add(cellConfigItem)
            }
        }

        // With no article cell, no banner is added and the widget is left with an empty item list.
        if (widgetItemsList.isNotEmpty()) {
            //pager bottom margin: cell root padding, content padding and the bottom inset if needed
            val pagerBottomMargin = immersiveCardMetaItemUIParams.rootPadding.paddingBottom +
                    immersiveCardMetaItemUIParams.contentPadding +
                    (if (shouldNotApplyBottomInset) navigationBottomCutouts else 0)
            // The indicator bottom margin is only applied when there is more than one slide. The
            // height passes the inverse of shouldNotApplyBottomInset, so the inset is removed from
            // the height exactly when it was not added as padding.
            mWidgetItems.add(
                GBWidgetBannerItem.Builder(
                    mWidgetId,
                    117
                )
                    .setWidgetItemsList(widgetItemsList)
                    .setDisplayPagerIndicator(true)
                    .setApplyIndicatorBottomMargin(widgetItemsList.count() > 1)
                    .setPagerBottomMargin(pagerBottomMargin)
                    .setWidgetHeight(
                        calculateCellHeightForFullScreenWidget(
                            mWidgetId,
                            margin,
                            mContext,
                            underNavbar,
                            hasHeader,
                            !shouldNotApplyBottomInset
                        )
                    )
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setEnablePagerImmersiveFeedback(true)
                    .setIsResponsibleOfDrawingContentLayer(true)
                    .setId(mWidgetId + "_BANNER")
                    .setShouldBeginUnderNavbar(underNavbar)
                    .setParentGroupSectionId(mParentSectionWidgetId)
                    // We wait for the header to apply margin top
                    .setShouldApplyMarginTop(!hasHeader)
                    .setShouldApplyMarginBottom(true)
                    .setShouldApplyPaddingTop(true)
                    .setShouldApplyPaddingBottom(true)
                    // We wait for the header to apply padding top
                    .setIsFirstItem(!hasHeader)
                    .setIsLastItem(true)
                    .setAutoScrollAuthorized(true)
                    .build()
            )
        }
        // Called even when mWidgetItems ended up empty, so an emptied list is also pushed to
        // listeners.
        notifyDataRefreshed()
    }

    /**
     * Subtracts from the full-screen height the header height and the widget's top and bottom
     * margins. The header is measured only when it is enabled and both widgetId and context are
     * non-null. For example, 2000 - 120 - (16 + 24) = 1840.
     */
    fun calculateCellHeightForFullScreenWidget(
        widgetId: String?,
        widgetMargin: GBSettingsMargin, context: Context?, isUndernavbarEnabled: Boolean,
        isHeaderEnabled: Boolean,
        applyNavigationInset : Boolean
    ): Int {
        return WidgetUtils.getHeightForFullScreenWidget(isUndernavbarEnabled, applyNavigationInset) -
                (if (isHeaderEnabled && widgetId != null && context != null) WidgetUtils.measureWidgetHeaderHeight(
                    context,
                    widgetId
                ) else 0) - (widgetMargin.marginTop + widgetMargin.marginBottom)
    }
}
