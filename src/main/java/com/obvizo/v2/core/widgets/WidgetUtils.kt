/*
 * Helpers for widget layout and data: one checks whether a new item list matches the items of a
 * banner widget by comparing JSON strings, several derive pixel heights from the screen height
 * minus system bar, inset and navbar space, one measures a header by building and laying out an
 * off-screen header cell, and one finds a subsection index. All of them read global state from
 * Settings, WidgetsSettings and BrowsingSettings rather than from fields of their own. Header
 * measurement depends on the indicator's initCell, refreshCell and measure steps running in that
 * order.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.GBApplication
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetV7HeaderIndicator
import com.obvizo.v2.core.widgets.common.header.views.WGrenadineHeaderCell
import com.obvizo.v2.data.Settings

object WidgetUtils
{
    // Compares the given items with the items of the first banner widget item (items without JSON are skipped)
    fun areGBItemsTheSameAsGBWidgetBannerItemList(newGBItemList: List<GBItem>, widgetItems: List<GBWidgetItem>): Boolean
    {
        // Only the first GBWidgetBannerItem in widgetItems decides the result, and later banners
        // are never looked at; with no banner at all the method returns false.
        widgetItems.forEach {
            if(it is GBWidgetBannerItem)
            {
                if(newGBItemList.size != it.widgetItemsList.size)
                    return false

                // Indexing newGBItemList with i is in range because the sizes were checked to be
                // equal just above.
                for(i in 0 until it.widgetItemsList.size)
                {
                    // Data that is not a GBItem, or has no JSON, is skipped.
                    val itemJsonString = (it.widgetItemsList[i]._gbData as? GBItem)?.itemJsonString ?: continue

                    if(itemJsonString != newGBItemList[i].itemJsonString)
                        return false
                }

                // If every JSON entry is skipped, the lists still count as the same, so two lists
                // of size 3 with no JSON strings return true.
                return true
            }
        }

        return false
    }

    @JvmStatic
    fun getWidgetCardSplitThumbnailHeight(context: Context?, withNavbar: Boolean,sectionId:String?): Int
    {
        // The withNavbar flag is passed inverted; for example, an available height of 1000 px
        // gives 690.
        return (UiUtils.getScreenHeightWithoutSystemBarsAndNavbar(context, false, !withNavbar,sectionId)*0.69f).toInt()
    }

    @JvmStatic
    fun getWidgetCardThumbnailHeight(context: Context?, withNavbar: Boolean,sectionId:String?): Int
    {
        // Same base height as the split variant, scaled by 0.55 instead, so 1000 px gives 550.
        return (UiUtils.getScreenHeightWithoutSystemBarsAndNavbar(context, false, !withNavbar,sectionId)*0.55f).toInt()
    }

    @JvmStatic
    fun getHeightForFullScreenWidget(context: Context?, isUndernavbarEnabled: Boolean): Int
    {
        // The context is ignored, and forceNavbarSmallHeight is passed as false here, while the
        // three-argument overload defaults it to true.
        return getHeightForFullScreenWidget(isUndernavbarEnabled, true, false)
    }

    // Height available for a full screen widget, based on the first section of the root
    @JvmStatic
    fun getHeightForFullScreenWidget(isUndernavbarEnabled: Boolean,
                                     applyBottomNavigationInset: Boolean = true,
                                     forceNavbarSmallHeight:Boolean=true): Int
    {
        // Only the tab bar and floating tab bar root modes count as having a nav bar for the inset
        // calculation.
        val hasNavBar = Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR
                || Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR

        // The root's first section supplies the inset values and the navbar height and
        // transparency, whatever section the widget is in.
        val sectionId = BrowsingSettings.getRootFirstSectionSectionId()
        val isNavbarTransparentOn = NavbarUtils.isNavbarSmallAndTransparent(sectionId)
        // The navbar height is subtracted unless the navbar is small and transparent and the
        // under-navbar option is on; for example, a 2000 px screen with a 100 px inset and a 150
        // px navbar gives 1750, or 1900 when the navbar is skipped.
        return UiUtils.getScreenHeight(GBApplication.getAppContext()) - InsetsManager.getInsetValue(
                sectionId,hasNavBar,false,isMainSection = false,isNavBar =  false,applyBottomNavigationInset=applyBottomNavigationInset)-
                if (!isNavbarTransparentOn||!isUndernavbarEnabled ) (if(forceNavbarSmallHeight)NavbarUtils.getNavbarHeight(0) else NavbarUtils.getNavbarHeight(sectionId)) else 0
    }

    // Measures the height of the widget header
    @JvmStatic
    fun measureWidgetHeaderHeight(context: Context,widgetId:String):Int
    {
        val widgetHeaderLayout: WGrenadineHeaderCell

        // A header item is built here only to be measured, using the widget's real title and
        // section; the !! throws if build() returns null.
        val headerWidgetItem = GBWidgetHeader.Builder(widgetId,119)
                .setTitle(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetId))
                .setManagesGlobalBackground(true)
                .setDisplayType(115)
                .setParentGroupSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId))
                .setId("Header_"+widgetId)
                .setSpanWidth(1f)
                .build()!!

        val widgetHeaderIndicator = GBWidgetV7HeaderIndicator(headerWidgetItem)

        // The steps run as view, then params, then holder, then initCell, then refreshCell, so the
        // title, styling and margins are in place before measuring.
        widgetHeaderLayout = widgetHeaderIndicator.getViewCell(context,null)
        val uiParams = widgetHeaderIndicator.getUIParameters("")
        val headerHolder = GBRecyclerViewHolder<View>(widgetHeaderLayout)
        widgetHeaderIndicator.initCell(headerHolder,uiParams)
        widgetHeaderIndicator.refreshCell(headerHolder,null,uiParams,0,0)
        val totalWidth = UiUtils.getScreenWidth(context)
        // The FrameLayout parent lets the MATCH_PARENT and WRAP_CONTENT layout params apply: the
        // width is exactly the screen width and the height is unspecified, so the header reports
        // its natural height.
        val vg = FrameLayout(context)
        vg.addView(widgetHeaderLayout,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT))
        vg.measure(View.MeasureSpec.makeMeasureSpec(totalWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED))

        // Centered title with a more button on two lines: switch to the vertical layout and measure again
        if(widgetHeaderLayout.uiParameters.mHorizontalAlign == WidgetsSettingsConstants.HorizontalAlign.CENTER && widgetHeaderLayout.uiParameters.moreButtonEnabled)
        {
            // lineCount is only meaningful after the first measure has laid out the title text.
            if (widgetHeaderLayout.title.lineCount >= 2)
            {
                widgetHeaderLayout.applyVerticalLayoutForTwoLines()
                vg.measure(View.MeasureSpec.makeMeasureSpec(totalWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED))
            }
        }

        // The result is the header's measured height in pixels, taken after the second measure
        // when the vertical layout was applied.
        return widgetHeaderLayout.measuredHeight
    }

    // Index of the subsection whose content source matches the widget category index, "0" if none
    @JvmStatic
    fun getWidgetSubCategoryIndex(widgetId:String?): String
    {
        val categoryId = WidgetsSettings.getGbsettingsWidgetsContentSourceParamsCategoryindex(widgetId)
        val sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId)
        // A section with no subsection list, or an invalid category index, returns "0".
        val catList = Settings.getGbsettingsSectionsSubsections(sectionId) ?: return "0"

        if(!Utils.isStringValid(categoryId))
            return "0"

        var subCategoryIndex = "0"
        // The loop does not break, so when several subsections match, the last matching index is
        // returned; a match at index 0 and no match both give "0".
        for (i in 0 until catList.size())
        {
            if (Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId,i).getParams()["category_index"] == categoryId)
            {
                subCategoryIndex = i.toString()
            }
        }

        return subCategoryIndex
    }
}
