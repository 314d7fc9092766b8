/*
 * Turns a list of photos into one-column card rows for a RecyclerView, each wrapped in a
 * PhotoVisualCardsIndicator. addListData builds one shared set of VisualCardMetaCell UI parameters
 * per call and gives it to every row. Each row gets a GBCellConfigItem whose margins, paddings,
 * borders and separator depend on whether it is first, last or in between. Tapping a row opens the
 * photo detail screen with a copy of the whole batch and that row's index.
 */
package com.obvizo.v2.core.photos.list.adapters

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBPhoto
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.photos.list.indicators.PhotoVisualCardsIndicator

class PhotosListVisualCardsAdapter(c: Context, sectionId: String?, private val subsectionIndex: Int) : GBBaseRecyclerAdapter<GBPhoto>(c, sectionId) {

    /**
     * Builds every indicator first and hands them over in a single addGBListIndicators call, so
     * the batch is added or replaces the list as a whole.
     */
    override fun addListData(listData: MutableList<GBPhoto>?, cleanListBefore: Boolean) {
        val lIndicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()

        val sectionInfosUIHelper = UniversalSectionUIParametersHelper(mSectionId)
        // Top info uses the infos font, the title the title font and bottom info the subtitle
        // font, with two top lines and three bottom lines.
        val mapping = object : VisualCardMetaCell.VisualCardMetaMapping {
            override fun getInfoTopFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                return uiParameters.mInfosFont
            }

            override fun getTitleFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                return uiParameters.mTitleFont
            }

            override fun getInfoBottomFont(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): GBSettingsFont {
                return uiParameters.mSubtitleFont
            }

            override fun getInfosBottomLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                return 3
            }

            override fun getInfosTopLines(uiParameters: VisualCardMetaCell.VisualCardMetaCellUIParameters): Int {
                return 2
            }
        }
        // Built once per call and shared by every row, so all cards in a batch use the same fonts,
        // spacing and divider color.
        val visualCardsParams = VisualCardMetaCell.VisualCardMetaCellUIParameters(mSectionId, sectionInfosUIHelper, mapping, hasBottomContainer = true)

        // When listData is null no rows are built, but addGBListIndicators is still called with
        // the empty list and the given cleanListBefore.
        listData?.let {
            // Copies the photo references into a new list, so each click sends the batch as it was
            // here, even if the caller's list changes later.
            val cloneData = ArrayList(listData)

            for (i in listData.indices) {
                val photo: GBPhoto = listData[i]

                // Row i counts as first when i == 0 and last when i == size - 1, so a single photo
                // is both. Only the first row gets top margin and padding and may start under the
                // navbar, only the last gets bottom margin, padding and border, and every row gets
                // a top border. A separator is attached only when the divider color is nonzero and
                // the row is not last. Its vertical offset is minus half of rootSpacing, for
                // example -8 for a spacing of 16. Its side offsets are root padding plus content
                // padding.
                val cellItem = GBCellConfigItem.Builder()
                        .setId(photo.id)
                        .setGBData(photo)
                        .setSpecificHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setShouldBeginUnderNavbar(i == 0 && visualCardsParams.mCanStartsBehindHeader)
                        .setIsFirstItem(i == 0)
                        .setIsLastItem(i == listData.size - 1)
                        .setShouldApplyMarginTop(i == 0)
                        .setShouldApplyMarginBottom(i == listData.size - 1)
                        .setShouldApplyPaddingTop(i == 0)
                        .setShouldApplyPaddingBottom(i == listData.size - 1)
                        .setShouldApplyPaddingLeft(true)
                        .setShouldApplyPaddingRight(true)
                        .setShouldApplyMarginLeft(true)
                        .setShouldApplyMarginRight(true)
                        .setClickListener {
                            // Passes the copied list and this row's index i, which the lambda
                            // captures per iteration.
                            val intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId, cloneData, i, mContext)
                            // The cast throws unless the adapter's context is an Activity.
                            NavigationAnimationUtils.openActivityWithForwardAnimation(mContext as Activity, intent, mSectionId)
                        }
                        .setShowBorderTop(true)
                        .setShowBorderBottom(i == listData.size - 1)
                        .setUniversalUIParameters(visualCardsParams)
                        .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                        .setDecorationConfig(CellDecorationVerticalConf())
                        .setSeparatorInfo(
                                if (visualCardsParams.mDividerColor != 0 && i != listData.size - 1)
                                    UniversalSeparatorInfo(color = visualCardsParams.mDividerColor, verticalOffset = -(visualCardsParams.rootSpacing / 2),
                                            leftOffset = visualCardsParams.rootPadding.paddingLeft + visualCardsParams.contentPadding, rightOffset = visualCardsParams.rootPadding.paddingRight + visualCardsParams.contentPadding)
                                else null)
                        .build()

                lIndicators.add(PhotoVisualCardsIndicator(cellItem))
            }
        }

        addGBListIndicators(lIndicators, cleanListBefore)
    }

    /**
     * With a linear layout and one column, each card takes the full width.
     */
    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
