/*
 * Builds a sound widget's playlist from its loaded items; only this class writes widgetPlaylist,
 * and a null list gives an empty playlist.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context
import com.obvizo.v2.core.common.music.GBSoundDataParser
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent

/** A widget of sounds: the sounds it shows make its playlist, played in the widget's cells */
abstract class WidgetLoaderPodcastBase(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) :
    WidgetLoaderContent(context, widgetId, listener) {

    var widgetPlaylist: List<PlayerSound> = emptyList()
        private set

    override fun createGBWidgetItemsFromDataList(itemsList: List<GBItem>?) {
        // The list is cut before it is filtered, so non-sounds use up places: mNbItems 3 with
        // [sound, article, sound, sound] sends two sounds to the parser.
        widgetPlaylist = GBSoundDataParser.parseListGBSoundToPlaylist(itemsList.orEmpty().take(mNbItems).filterIsInstance<GBSound>())
    }
}
