/*
 * Holds one sound for a widget's banner card and the playlist it plays within. The builder hands a
 * fresh item to the base builder with the widget id and item type; its setters write onto the item
 * getCellConfigItem() returns and return the builder, so calls chain.
 */
package com.obvizo.v2.core.widgets.content.podcast.data;

import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.List;

/** A sound's card in a widget's banner, with the widget's playlist it plays in */
public class GBWidgetPodcast extends GBWidgetItem {

    private GBSound mGBSound;
    private List<PlayerSound> mPlaylist;

    public GBSound getGbSound() { return mGBSound; }
    public List<PlayerSound> getPlaylist() { return mPlaylist; }

    public static class Builder extends GBWidgetItem.AbsWidgetBuilder<GBWidgetPodcast> {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetPodcast(), widgetId, widgetItemType);
        }

        public Builder setGBSound(GBSound sound) { getCellConfigItem().mGBSound = sound; return this; }
        public Builder setPlaylist(List<PlayerSound> playlist) { getCellConfigItem().mPlaylist = playlist; return this; }
    }
}
