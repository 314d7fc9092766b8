/*
 * Binds one event to the deprecated EventListCardCellOld in a recycler list. getViewCell creates
 * the cell, initCell applies the parameters that getUIParameters builds for a section, and
 * refreshCell fills the cell for a given position from the event returned by getObjectData. The
 * group info decides whether the date column shows, and enableBulletAnimation hides that column on
 * the first row. Positions are compared with the adapter's item count to choose borders, divider
 * and corners.
 */
package com.obvizo.v2.core.events.list.indicator;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListCardCellOld;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Each instance wraps exactly one event plus its place within a date group.
 */
@Deprecated
public class EventListCardIndicatorOld extends GBRecyclerViewIndicator<View, Object, CommonListCellBaseUIParameters> {

    private GBEvent gbEvent;
    /**
     * May be null; refreshCell then hides the date container.
     */
    private EventListCardIndicator.GroupInfo groupInfo;

    /**
     * When true, the first row's date container is kept hidden so it can be animated.
     */
    private boolean enableBulletAnimation;

    public EventListCardIndicatorOld(GBEvent gbEvent, EventListCardIndicator.GroupInfo groupInfo, boolean enableBulletAnimation){
        this.gbEvent = gbEvent;
        this.groupInfo = groupInfo;
        this.enableBulletAnimation = enableBulletAnimation;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new EventListCardCellOld(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters objectParameters) {
        // Views of other types are ignored. The parameters are cast without a check, so anything
        // other than EventsListCellUIParameters throws ClassCastException.
        if (viewHolder != null && viewHolder.itemView instanceof EventListCardCellOld){
            EventListCardCellOld eventsListCell = (EventListCardCellOld) viewHolder.itemView;
            eventsListCell.initUI((EventListCardCellOld.EventsListCellUIParameters)objectParameters);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters objectParameters, int groupPosition, int childPosition) {
        if (viewHolder != null && viewHolder.itemView instanceof EventListCardCellOld) {
            EventListCardCellOld eventsListCell = (EventListCardCellOld) viewHolder.itemView;
            final EventListCardCellOld.EventsListCellUIParameters eventCardUiParameters = (EventListCardCellOld.EventsListCellUIParameters) objectParameters;

            // Only the first event of a group shows the date column; the rest hide it so one date
            // heads the whole group.
            if ((groupInfo != null) && groupInfo.isFirstInTheGroup()) {
                eventsListCell.toggleDateContainer(true);
                Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(getObjectData(), eventCardUiParameters.mBulletDisplay), eventsListCell.getDateContainer());
            } else {
                eventsListCell.toggleDateContainer(false);
            }

            // The all-day icon replaces the hour only in HOUR bullet mode, and is tinted with the
            // date color.
            if (getObjectData().isAllDay() && eventCardUiParameters.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
                GBIcon allDayBullet = new GBIcon("all_day", eventCardUiParameters.mDateColor);
                eventsListCell.getAllDayIcon().setImageBitmap(DataManager.instance().getSettingsIcon(allDayBullet));
                eventsListCell.showAllDayIcon();
            } else {
                eventsListCell.hideAllDayIcon();
            }

            if (eventCardUiParameters.mShowThumb) {
                DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(), eventsListCell.getImageV(), eventCardUiParameters.mDefaultBitmap, false, true, false);
                eventsListCell.getImageV().setVisibility(View.VISIBLE);
            } else {
                eventsListCell.getImageV().setVisibility(View.GONE);
            }

            // Events available for subscription get the premium title variant, which takes the
            // title font size.
            if (getObjectData().isAvailableForSubscription()) {
                eventsListCell.getItemTitleView().configurePremiumItem(eventCardUiParameters.mTitleFont.getSize(), getObjectData().getTitle());
            } else {
                eventsListCell.getItemTitleView().configurePremiumItem(getObjectData().getTitle());
            }
            eventsListCell.getTitleV().setIncludeFontPadding(false);

            // The address line needs both the infos setting and a valid address; otherwise its
            // whole container is hidden.
            if (eventCardUiParameters.mShowInfos && Utils.isStringValid(getObjectData().getAddress())) {
                eventsListCell.getSubtitleV().setText(getObjectData().getAddress());
                eventsListCell.getSubtitleContainerV().setVisibility(View.VISIBLE);
            } else {
                eventsListCell.getSubtitleContainerV().setVisibility(View.GONE);
            }
            // The formatted hour is computed twice: once to test it and once to display it.
            if (eventCardUiParameters.mShowInfos && Utils.isStringValid(Utils.getEventFormattedHour(getObjectData(), eventCardUiParameters.mBulletDisplay))) {
                eventsListCell.getInfosV().setText(Utils.getEventFormattedHour(getObjectData(), eventCardUiParameters.mBulletDisplay));
                eventsListCell.getInfosV().setVisibility(View.VISIBLE);
            } else {
                eventsListCell.getInfosV().setVisibility(View.GONE);
            }
            // The buy button needs both a shop URL on the event and the section's buy-button
            // setting.
            if (Utils.isStringValid(getObjectData().getShopUrl()) && Settings.getGbsettingsSectionsBuyButtonEnabled(eventCardUiParameters.mSectionId)) {
                eventsListCell.getBuyButton().setText(Languages.getBuyTicket());
                eventsListCell.getBuyButton().setVisibility(View.VISIBLE);
            } else {
                eventsListCell.getBuyButton().setVisibility(View.GONE);
            }

            // Left and right borders depend only on their margins, while top and bottom appear
            // only on the first and last rows. Example: with 5 items, position 4 and a bottom
            // margin of 8 get a bottom border and no divider.
            eventsListCell.showBorders(eventCardUiParameters.mMarginLeft > 0, groupPosition == 0 && eventCardUiParameters.mMarginTop > 0,
                    eventCardUiParameters.mMarginRight > 0, groupPosition == adapter.getGBItemsCount() - 1 && eventCardUiParameters.mMarginBottom > 0);
            eventsListCell.showDivider(groupPosition != adapter.getGBItemsCount() - 1);
            eventsListCell.manageCorners(eventCardUiParameters.mBackgroundShape, groupPosition == 0, groupPosition == adapter.getGBItemsCount() - 1);

            // Runs after the group check above, so on row 0 it overrides a date container that was
            // just shown.
            if (groupPosition == 0) {
                //force date indicator invisible for animation
                if (enableBulletAnimation) {
                    eventsListCell.toggleDateContainer(false);
                }
            }
            // processLink needs an Activity, so no listener is set otherwise. The shop URL is read
            // when the click happens.
            if (eventsListCell.getContext() instanceof Activity) {
                eventsListCell.setOnActionButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GBLinksManager.instance().processLink(((Activity) eventsListCell.getContext()), getObjectData().getShopUrl(), eventCardUiParameters.mSectionId, false);
                    }
                });
            }

            // In HOUR mode with no date background, or one that matches the cell, the date is
            // pinned to the top with no top padding. This assumes the date container is a
            // LinearLayout.
            if (eventCardUiParameters.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
                if (eventCardUiParameters.mDateBackgroundColor == 0 || eventCardUiParameters.mDateBackgroundColor == eventCardUiParameters.mCellBackgroundColor) {
                    LinearLayout LLDateContainer = (LinearLayout) eventsListCell.getDateContainer();
                    LLDateContainer.setVerticalGravity(Gravity.TOP);
                    LLDateContainer.setPadding(LLDateContainer.getPaddingLeft(), 0, LLDateContainer.getPaddingRight(), LLDateContainer.getPaddingBottom());
                    // All-day events show the icon rather than the hour text, so the text view is
                    // left as it is.
                    if (!getObjectData().isAllDay()) {
                        GBTextView textV = eventsListCell.getDateContainer().findViewById(R.id.event_date_today_bullet);
                        textV.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        textV.setIncludeFontPadding(false);
                    }
                }
            }
        }
    }


    @Override
    public EventListCardCellOld.EventsListCellUIParameters getUIParameters(String sectionId) {
        EventListCardCellOld.EventsListCellUIParameters uiParameters = new EventListCardCellOld.EventsListCellUIParameters();
        uiParameters = (EventListCardCellOld.EventsListCellUIParameters) uiParameters.generateParameters(sectionId);
        return uiParameters;
    }

    @Override
    public GBEvent getObjectData() {
        return gbEvent;
    }

}
