/*
 * Keeps a horizontal RecyclerView of text cards, one for each item that addList last stored,
 * hidden until selectItem shows it on a valid position. A PagerSnapHelper holds one card in place,
 * and when scrolling comes to rest the snapped card's adapter position goes to the OnItemSelected
 * listener. Each show or hide through setSliderVisible that changes the list's visibility goes to
 * the OnSliderVisibility listener. initUI should come before cards are created, because the
 * adapter reads the section's font and cell background by mSectionId as it builds each card.
 */
package com.obvizo.v2.core.maps.list.mapslider;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A slider of the map's items over the map: a row of cards (title and address), one at a time, hidden until an item
 * is selected. Settling on a card selects its item; a tap on a card opens the item. Written in Java so that callers
 * read the list both as getRecyclerView() and recyclerView.
 */
public class MapSliderView extends FrameLayout {

    public interface OnItemSelected {
        void onItemSelected(int position);
    }

    public interface OnSliderVisibility {
        void onSliderVisibility(boolean isVisible);
    }

    private final RecyclerView mRecyclerView;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    /**
     * The slider's own list: addList replaces its contents, and the adapter and each card's click
     * handler read from it.
     */
    private final List<GBItem> mItems = new ArrayList<>();
    private String mSectionId;
    private OnItemSelected mOnItemSelected;
    private OnSliderVisibility mOnSliderVisibility;

    public MapSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(new CardsAdapter());
        mRecyclerView.setVisibility(GONE);
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // This can be null when no card is laid out, for example with an empty list, so
                // the callback needs both an idle state and a card.
                View card = mSnapHelper.findSnapView(recyclerView.getLayoutManager());
                if (newState == RecyclerView.SCROLL_STATE_IDLE && card != null && mOnItemSelected != null) {
                    mOnItemSelected.onItemSelected(recyclerView.getChildAdapterPosition(card));
                }
            }
        });
        addView(mRecyclerView, LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.maps_slider_height));
    }

    /** The section whose items the cards show, in its fonts and cell colours */
    public void initUI(String sectionId) {
        // Stored for onCreateViewHolder and the click handler, so call it before the first cards
        // are created if they are to take this section's styles.
        mSectionId = sectionId;
    }

    /** The items the cards show (a new list; the slider stays as shown) */
    @SuppressWarnings("NotifyDataSetChanged")
    public void addList(List<? extends GBItem> items) {
        // Cleared first, so a null list leaves no cards rather than the previous ones.
        mItems.clear();
        if (items != null) mItems.addAll(items);
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /** Shows the slider on the item's card */
    public void selectItem(int position) {
        // With 3 items, positions -1 and 3 return here and leave the slider as it is; with no
        // items, every position returns here.
        if (position < 0 || position >= mItems.size()) return;
        setSliderVisible(true);
        mRecyclerView.scrollToPosition(position);
    }

    /** Hides the slider */
    public void dismiss() {
        setSliderVisible(false);
    }

    public void setOnItemSelected(OnItemSelected listener) {
        mOnItemSelected = listener;
    }

    public void setOnSliderVisibility(OnSliderVisibility listener) {
        mOnSliderVisibility = listener;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void setSliderVisible(boolean visible) {
        // Returns when the state already matches, for example true while VISIBLE, so the listener
        // hears each change through this method only once.
        if ((mRecyclerView.getVisibility() == VISIBLE) == visible) return;
        mRecyclerView.setVisibility(visible ? VISIBLE : GONE);
        if (mOnSliderVisibility != null) mOnSliderVisibility.onSliderVisibility(visible);
    }

    private class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView card = new TextView(parent.getContext());
            // 8dp converted to pixels; at density 2.0 the gap is 16 px.
            int gap = (int) (parent.getResources().getDisplayMetrics().density * 8);
            // The card's width is the list width less four gaps, and the two-gap margins on each
            // side fill that back: a 1080 px list with a 16 px gap gives a 1016 px card that spans
            // all 1080 px. The width is read once, when the holder is created.
            MarginLayoutParams params = new MarginLayoutParams(parent.getWidth() - 4 * gap, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(2 * gap, 0, 2 * gap, 0);
            card.setLayoutParams(params);
            card.setPadding(2 * gap, 2 * gap, 2 * gap, 2 * gap);
            card.setEllipsize(TextUtils.TruncateAt.END);
            GBSettingsFont font = Settings.getGbsettingsSectionsTitlefont(mSectionId);
            card.setTextColor(font.getColor());
            // A size of 0 or less keeps the TextView's default text size.
            if (font.getSize() > 0) card.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
            card.setBackgroundColor(Settings.getGbsettingsSectionsListCellBackground(mSectionId).getColor());
            return new RecyclerView.ViewHolder(card) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Map items show the title and the address on two lines; other items show only the
            // title.
            GBItem item = mItems.get(position);
            ((TextView) holder.itemView).setText(item instanceof GBMaps ? item.getTitle() + "\n" + ((GBMaps) item).getAddress() : item.getTitle());
            // The listener opens the detail screen with a copy of all the items and the position
            // read at tap time by getBindingAdapterPosition, so the position follows list changes
            // made since the card was bound.
            holder.itemView.setOnClickListener(v -> NavigationAnimationUtils.openActivityWithForwardAnimation(getContext(),
                    NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, new ArrayList<>(mItems), holder.getBindingAdapterPosition(), getContext()), mSectionId));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
