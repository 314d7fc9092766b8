package com.obvizo.v2.core.data.content;

import android.location.Location;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;

/** The app's content: a section's items page by page, or nearest first, answered on the main thread. */
public interface IDataManager {

    /** The first page of the section's items, or with loadMore the page after the last one given. */
    void getItems(ItemsListener listener, String sectionId, int subsectionIndex, boolean loadMore);

    /** The first page of the section's items that have a place, nearest to the location first. */
    void getItemsByGeolocWithLocation(ItemsListener listener, String sectionId, int subsectionIndex, Location location);

    interface ItemsListener {
        void itemsRetrieved(ItemsContainer container);

        void itemsNotRetrieved();
    }

    /** One page of a section's items */
    class ItemsContainer {
        private final String sectionId;
        private final int subsectionIndex, page;
        private final ArrayList<GBItem> items;
        private final boolean hasMore;

        public ItemsContainer(String sectionId, int subsectionIndex, int page, ArrayList<GBItem> items, boolean hasMore) {
            this.sectionId = sectionId;
            this.subsectionIndex = subsectionIndex;
            this.page = page;
            this.items = items;
            this.hasMore = hasMore;
        }

        public String getSectionId() { return sectionId; }
        public int getSubsectionIndex() { return subsectionIndex; }
        /** 1 for the first page: its items replace the list's, a later page's are added after them */
        public int getPage() { return page; }
        public ArrayList<GBItem> getItems() { return items; }
        /** A later page holds items */
        public boolean hasMore() { return hasMore; }
    }
}
