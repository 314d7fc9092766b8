/*
 * Turns a list of sounds into one-column list rows. addListData builds one set of enriched-cell UI
 * parameters and parses the whole list once into a playlist. For each sound it then builds a
 * GBCellConfigItem that carries the sound with that playlist, first and last margins and paddings,
 * a click listener that opens the sound detail screen, and an optional divider, and wraps the item
 * in a SoundListEnrichedIndicator. The indicators go to addGBListIndicators together with
 * cleanListBefore.
 */
package com.obvizo.v2.core.sounds.list.adapters

import android.app.Activity
import android.content.Context
import android.view.View

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.views.cells.universal.configs.elements.configurations.CellDecorationVerticalConf
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.meta.enriched.EnrichedMetaCell
import com.obvizo.v2.core.sounds.list.indicators.SoundListEnrichedIndicator
import com.obvizo.v2.data.SettingsConstants

import unnamed.GBSoundPlaylistData

class SoundListEnrichedAdapter(c: Context, sectionId: String, private val subsectionIndex: Int): GBBaseRecyclerAdapter<GBSound>(c, sectionId) {

    override fun addListData(listData: List<GBSound>?, cleanListBefore: Boolean) {
        val listIndicators: MutableList<GBRecyclerViewIndicator<*, *, *>> = mutableListOf()

        // One UI-parameters object is shared by every row of this call; the mapping gives the
        // infos font to the top line, the title font to the title and the subtitle font to the
        // bottom line.
        val uiParameters = EnrichedMetaCell.EnrichedMetaCellUIParameters(
            id = mSectionId,
            uiParamsHelper = UniversalSectionUIParametersHelper(mSectionId),
            metaCellMapping = object: EnrichedMetaCell.EnrichedMetaMapping {
                override fun getInfoTopFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters) = uiParameters.mInfosFont
                override fun getTitleFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters) = uiParameters.mTitleFont
                override fun getInfoBottomFont(uiParameters: EnrichedMetaCell.EnrichedMetaCellUIParameters) = uiParameters.mSubtitleFont
            },
            hasBottomContainer = true,
            hasAddress = false,
            hasPlayer = true
        )

        // A null listData skips the loop, so addGBListIndicators below still runs with an empty
        // list.
        if(listData != null) {
            // Get the full list
            val list = ArrayList(listData)
            // The same playlist instance goes into every row's GBSoundPlaylistData, so each row
            // refers to the whole list.
            val playList: List<PlayerSound> = GBSoundDataParser.parseListGBSoundToPlaylist(listData)
            // listSize equals listData.size, which the builder compares against. For three sounds,
            // index 0 is first and gets top margin and padding, index 2 is last and gets bottom
            // margin and padding, and index 1 gets neither; a single sound gets both.
            val listSize = list.size
            (0 until listSize).forEach { i ->
                val sound = list[i]
                // A divider is added under every row except the last, and only when mDividerColor
                // is non-zero. It is shifted up by half the root spacing and inset on each side by
                // the content padding plus that side's root padding; rootSpacing 16 gives
                // verticalOffset -8.
                val cellConfigItem = GBCellConfigItem.Builder()
                    .setGBData(GBSoundPlaylistData(sound, playList, mSectionId, mSectionId))
                    .setId(sound.id)
                    .setIsFirstItem(i == 0)
                    .setIsLastItem(i == listData.size - 1)
                    .setShouldApplyMarginTop(i == 0)
                    .setShouldApplyMarginBottom(i == listData.size - 1)
                    .setShouldApplyPaddingTop(i == 0)
                    .setShouldApplyPaddingBottom(i == listData.size - 1)
                    .setShouldApplyPaddingLeft(true)
                    .setShouldApplyPaddingRight(true)
                    .setClickListener(View.OnClickListener {
                        // we open the detail
                        val intent = NavigationAndDetailsFactory.createSoundDetailIntent(
                            mSectionId,
                            list,
                            i,
                            mContext,
                            SettingsConstants.Service.PODCAST,
                            subsectionIndex,
                            mSectionId
                        )
                        // mContext is cast to Activity when a row is tapped, so the adapter needs
                        // an Activity context. The detail intent gets the copied list, the tapped
                        // index and the podcast service.
                        NavigationAnimationUtils.openActivityWithForwardAnimation(mContext as Activity, intent, mSectionId)
                    })
                    .setUniversalUIParameters(uiParameters)
                    .setUniversalIndicatorHelper(GBUniversalIndicatorHelper())
                    .setDecorationConfig(CellDecorationVerticalConf())
                    .setSeparatorInfo(if(uiParameters.mDividerColor != 0 && i != listData.size - 1)
                        UniversalSeparatorInfo(
                            color = uiParameters.mDividerColor,
                            verticalOffset = -uiParameters.rootSpacing/2,
                            leftOffset = uiParameters.contentPadding + uiParameters.rootPadding.paddingLeft,
                            rightOffset = uiParameters.contentPadding + uiParameters.rootPadding.paddingRight
                        )
                    else
                        null
                    ).build()

                // Add the indicator
                listIndicators.add(SoundListEnrichedIndicator(cellConfigItem))

            }
        }
        // cleanListBefore is passed on unchanged, so the base adapter decides whether these rows
        // replace the existing ones or follow them.
        addGBListIndicators(listIndicators, cleanListBefore)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        // A linear layout with one column gives one full-width enriched row per sound.
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1;
    }
}
