/*
 * Binds one event to an immersive card-banner cell in a recycler list. initCell casts the holder's
 * view and hands the cell its parameters. refreshCell calls the base refresh first, then reads the
 * inherited date fields, loads the large thumbnail and wires the bookmark toggle to the favorites
 * data. It also shows or hides the top details, bottom details and address rows; each row needs
 * both its parameter flag and a non-empty value. getUIParameters builds the parameters from the
 * item's parent group section id and group id, and getObjectData narrows the bound item to an
 * event.
 */
package com.obvizo.v2.core.widgets.content.events.indicators

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent
import com.obvizo.v2.core.widgets.content.events.views.WEventImmersiveCardBannerCell
import com.obvizo.v2.core.widgets.content.events.views.WEventImmersiveCardBannerCell.WEventImmersiveCardBannerCellUIParameters
import com.obvizo.v2.data.SettingsConstants

class GBWidgetEventImmersiveCardBannerIndicator(widgetItem: GBWidgetItem) :
    WidgetEventBaseIndicator(widgetItem) {


    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<*>,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: CommonListCellBaseUIParameters?,
        position: Int,
        columnPosition: Int,
    ) {
        // The base refresh runs before anything below reads the inherited dayEvent, monthEvent,
        // timeText, eventTime and mBulletDisplay values.
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        val cell = viewHolder.view as WEventImmersiveCardBannerCell
        // Both casts are unchecked, so a holder view of another type or a null uiParameters throws
        // here.
        val uiParams = uiParameters as WEventImmersiveCardBannerCellUIParameters
        val event = objectData.gbEvent
        //image
        GBImageLoader.init()
            .url(event.xLargeThumbnailByDensity)
            .displayInto(cell.mBackgroundImageView)
            .defaultBitmap(uiParams.mDefaultBitmap)
            .useCache()
            .noResize()
            .loadImage()

        //toolbar
        val favoriteIcon = cell.mToolbarIcon
        // With the toolbar off, no observer or click listener is attached and the icon is left
        // untouched.
        if (uiParams.mShowToolbar) {
            updateBookmarkIcon(
                favoriteIcon,
                DataManager.instance().isFavorite(event), uiParams
            )
            // Each emission re-reads the favorite state, so the icon follows favorites changed
            // anywhere else. The icon's context must be a LifecycleOwner, or this cast throws.
            FavoritesManager.getFavoriteUpdateLiveData()
                .observeForView(favoriteIcon, favoriteIcon.context as LifecycleOwner, {
                    updateBookmarkIcon(
                        favoriteIcon,
                        DataManager.instance().isFavorite(event), uiParams
                    )
                })

            favoriteIcon.setOnClickListener {
                ImmersiveFeedbackManager.performFeedback(
                    FeedbackConstants.FeedbackName.ACTIONTOOLBAR,
                    it
                )
                // The state is read at click time rather than captured at bind time, so repeated
                // taps alternate between removing and adding.
                if (DataManager.instance().isFavorite(event)) {
                    DataManager.instance().deleteFavorite(event)
                    updateBookmarkIcon(
                        favoriteIcon,
                        false, uiParams
                    )
                } else {
                    DataManager.instance().addFavorite(event, uiParams.mSectionId)
                    // Only adding records a stats event; removal is not tracked.
                    StatsManager.getInstance().trackItemFavorite(
                        event,
                        uiParams.mSectionId, event.thumbnail
                    )
                    updateBookmarkIcon(
                        favoriteIcon,
                        true, uiParams
                    )
                }
            }
        }

        // date
        cell.setDateText(
            dayEvent,
            monthEvent,
            timeText,
            mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && event.isAllDay
        )

        //details top

        val detailsTop = cell.mInfosTopView
        // The row needs the date option and a non-null eventTime. Its text is set only when it is
        // shown, so a hidden row keeps its earlier text.
        val visibleDetailsTop = (uiParams.mShowDate && Utils.isStringNonNull(eventTime))
        if (visibleDetailsTop) {
            detailsTop.text = eventTime
        }
        detailsTop.visibility = if (visibleDetailsTop) View.VISIBLE else View.GONE

        //title
        val titleView = cell.mTitleView
        // Only subscription items pass the title font size along with the title.
        if (event.isAvailableForSubscription) {
            titleView.configurePremiumItem(
                uiParams.mTitleFont.size, event.title,
                false
            )
        } else {
            titleView.configurePremiumItem(event.title, false)
        }


        //details bottom
        val detailsBottom = cell.mInfosBottomView
        // The row needs both the enabled flag and a valid template.
        var showDetailsBottom = uiParams.mInfosBottomEnabled && Utils.isStringValid(
            uiParams.mInfosBottomTemplate
        )

        var tags: String? = null
        if (showDetailsBottom) {
            tags = event.replaceTagsInString(uiParams.mInfosBottomTemplate)
            // After tag replacement the result is checked again, so a template whose tags all
            // resolve to nothing still hides the row.
            showDetailsBottom = Utils.isStringValid(tags)
        }
        if (showDetailsBottom) {
            cell.mInfosBottomView.text = tags
        }
        detailsBottom.visibility = if (showDetailsBottom) View.VISIBLE else View.GONE

        // location

        val containerBottom = cell.mBottomInfoContainer
        val showLocation = uiParams.mShowAddress && Utils.isStringValid(
            event.address
        )
        if (showLocation) {
            val locationIcon = cell.mBottomInfoIcon
            val iconBitmap = UiUtils.generateSettingsColoredIconBitmap(
                "location",
                uiParams.mTextFont.color
            )
            // A null icon bitmap clears the background instead of leaving an earlier icon.
            locationIcon.background = iconBitmap?.let {
                BitmapDrawable(
                    cell.resources,
                    it
                )
            }
            cell.mBottomInfoText.text = event.address
        }
        containerBottom.visibility = if (showLocation) View.VISIBLE else View.GONE

        // horizontal spacing between cells, none on the outer edges

        val margin =
            if (uiParameters.cellSpacing > 0) uiParameters.cellSpacing / 2 else 0
        // Spacing 16 gives 8 on each inner side, so two neighbours are 16 apart. The first item's
        // left padding and the last item's right padding stay 0. A spacing of 0 or less gives no
        // padding at all.
        cell.setPadding(
            if (objectData.isFirstItem) 0 else margin,
            0,
            if (objectData.isLastItem) 0 else margin,
            0
        )


    }

    override fun getViewCell(context: Context, parent: ViewGroup?): WEventImmersiveCardBannerCell {
        return WEventImmersiveCardBannerCell(context)
    }

    /**
     * Runs with the cell's parameters so the cell can set up its UI before refreshCell binds data
     * into it.
     */
    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<View>,
        uiParameters: CommonListCellBaseUIParameters?,
    ) {
        val cell = gbRecyclerViewHolder.itemView as WEventImmersiveCardBannerCell
        cell.initUI(uiParameters as WEventImmersiveCardBannerCellUIParameters)

    }

    /**
     * The icon name and colour depend on the state. A favorite shows the remove icon in the
     * selected colour; otherwise it shows the add icon in the normal action colour.
     */
    private fun updateBookmarkIcon(
        favoriteImageView: GBImageView,
        isFavorite: Boolean,
        params: WEventImmersiveCardBannerCellUIParameters,
    ) {
        if (isFavorite)
            favoriteImageView.setImageBitmap(
                UiUtils.generateSettingsColoredIconBitmap(
                    "bookmark_remove", params.mActionIconSelectedColor
                )
            )
        else
            favoriteImageView.setImageBitmap(
                UiUtils.generateSettingsColoredIconBitmap(
                    "bookmark_add", params.mActionIconColor
                )
            )

    }

    /**
     * The returned object is an event card-banner parameter set, which is what refreshCell and
     * initCell cast uiParameters to.
     */
    override fun getUIParameters(sectionId: String?): WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams {
        return WEventImmersiveCardBannerCell.WEventImmersiveCardBannerCellUIParameters()
            .generateWidgetParameters(
                objectData.parentGroupSectionId,
                objectData.groupId
            )
    }

    /**
     * Narrows the base item to an event; any other item type throws here.
     */
    override fun getObjectData(): GBWidgetEvent {
        return super.getObjectData() as GBWidgetEvent
    }
}
