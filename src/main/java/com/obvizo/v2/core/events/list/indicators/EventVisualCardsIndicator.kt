/*
 * Binds event data to visual card cells in a recycler list. initCell sizes each new cell from the
 * cell config and lets EventVisualCardsFiller set up its views. refreshCell runs for each bound
 * position: it sets the picture, delegates text fields to the same filler, fills the date bullet,
 * and wires the bookmark button to the favorites state in DataManager. The bookmark icon is kept
 * in step both by a LiveData observer and by direct updates after a click.
 */
package com.obvizo.v2.core.events.list.indicators

import android.content.Context
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.events.list.fillers.EventVisualCardsFiller
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell
import com.obvizo.v2.core.meta.visual.VisualCardMetaCell.VisualCardMetaCellUIParameters
import com.obvizo.v2.data.SettingsConstants

class EventVisualCardsIndicator(cellConfigItem: GBCellConfigItem) : UniversalIndicator<GBCellConfigItem, VisualCardMetaCellUIParameters, VisualCardMetaCell>(cellConfigItem) {

    override fun getViewCell(context: Context, parent: ViewGroup): VisualCardMetaCell {
        return VisualCardMetaCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<VisualCardMetaCell>?, uiParameters: VisualCardMetaCellUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        gbRecyclerViewHolder?.view?.apply {
            // Width and height come from the cell config, so every cell this indicator sizes gets
            // the same dimensions.
            layoutParams.apply {
                width = cellConfigItem.specificWidth
                height = cellConfigItem.specificHeight
            }
            EventVisualCardsFiller(this).initCell(cellConfigItem, uiParameters, false)
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<VisualCardMetaCell>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: VisualCardMetaCellUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        viewHolder?.view?.apply cell@{
            // Cells whose data is not a GBEvent keep only what the base refresh set.
            val event = objectData._gbData as? GBEvent
            if (event != null) {

                //MediaView
                mMediaElementView.apply {
                    setPictureInSlideshow(event.xLargeThumbnailByDensity, uiParameters.mDefaultBitmap)
                }

                EventVisualCardsFiller(this).fillCellWithInfo(objectData, uiParameters)

                //Date view
                val data = Utils.getDateIndicatorsValues(event, uiParameters.mBulletDisplay)
                mMediaElementView.mBulletElementView.setDateText(
                    data["day_event"],
                    data["month_event"],
                    data["timeText"],
                    (uiParameters.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && event.isAllDay)
                )

                //Bookmark button
                mMediaElementView.mBookmarkView.apply {
                    // The if expression's last value, true or false, becomes isVisible, so the
                    // button shows only when the toolbar setting is on.
                    isVisible = if (uiParameters.mShowToolbar) {
                        // The state is read again on every bind, so a recycled cell shows this
                        // event's status rather than the previous one's.
                        mMediaElementView.mBookmarkView.setIsBookmark(
                            DataManager.instance().isFavorite(
                                event
                            )
                        )
                        // The observer ignores the update payload and re-reads this event's
                        // favorite state. The cell's context must be a LifecycleOwner, or the cast
                        // throws ClassCastException.
                        FavoritesManager.favoriteUpdateLiveData.observeForView(mMediaElementView.mBookmarkView, this@cell.context as LifecycleOwner, Observer { isFavoriteUpdate ->
                            mMediaElementView.mBookmarkView.setIsBookmark(DataManager.instance().isFavorite(
                                event
                            ))
                        })
                        // A click gives feedback first, then toggles: a favorite is deleted and
                        // the icon cleared; otherwise the event is added under this list's
                        // uiParamsHelper id and the icon set. The icon is updated directly instead
                        // of waiting for the observer.
                        mMediaElementView.mBookmarkView.setOnClickListener { v ->
                            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, v)
                            if (DataManager.instance().isFavorite(event)) {
                                DataManager.instance().deleteFavorite(event)
                                mMediaElementView.mBookmarkView.setIsBookmark(false)
                            } else {
                                DataManager.instance().addFavorite(
                                    event,
                                    uiParameters.uiParamsHelper.id
                                )
                                mMediaElementView.mBookmarkView.setIsBookmark(true)
                            }
                        }
                        true
                    } else  false
                }
            }
        }
    }
}
