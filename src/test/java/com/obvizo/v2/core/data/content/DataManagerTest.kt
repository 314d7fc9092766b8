/*
 * Tests of DataManager paging, item typing, location search and favourites, of GBImageLoader and
 * of settings images. Content comes from the local server ContentServerRule runs, with every
 * fetched URL built on server.baseUrl. DataManager answers asynchronously through an
 * ItemsListener, so each request is followed by idleMainUntil until an answer arrives. Answers
 * collects pages and failures, and next() records the page count before asking, so it waits for a
 * new page rather than returning an older one.
 */
package com.obvizo.v2.core.data.content

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.os.Looper
import android.widget.ImageView
import android.graphics.Color
import com.obvizo.v2.ContentServerRule
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.models.content.GBPhoto
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.idleMainUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    /**
     * Starts the content server for each test and exposes its base URL.
     */
    @get:Rule
    val server = ContentServerRule()

    /** Keeps what DataManager answers */
    private class Answers : IDataManager.ItemsListener {
        // Every page received, in order of arrival.
        val pages = mutableListOf<IDataManager.ItemsContainer>()
        // Counts the requests DataManager reported as not retrieved.
        var failures = 0

        override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
            pages.add(container)
        }

        override fun itemsNotRetrieved() {
            failures++
        }

        // Counts pages, sends the request, idles until a newer page arrives and returns it.
        fun next(ask: () -> Unit): IDataManager.ItemsContainer {
            val count = pages.size
            ask()
            idleMainUntil { pages.size > count }
            return pages.last()
        }
    }

    @Test
    fun aSectionComesPageByPageAndLoadMoreGoesOnFromTheLastPage() {
        val answers = Answers()
        val data = DataManager.instance()
        // Subsection -1 with loadMore false asks for the first page.
        val first = answers.next { data.getItems(answers, "articles", -1, false) }
        // Page 1 holds 10 items and reports more, which gives [1, 10, 1].
        assertEquals(listOf(1, 10, 1), listOf(first.page, first.items.size, if (first.hasMore()) 1 else 0))
        assertEquals("a1", first.items[0].id)
        assertEquals("${server.baseUrl}/files/blue.png", first.items[0].largeThumbnailByDensity)

        // A load-more gives the rest of the section, a11 and a12, and reports nothing further.
        val second = answers.next { data.getItems(answers, "articles", -1, true) }
        assertEquals(listOf("a11", "a12"), second.items.map { it.id })
        assertFalse(second.hasMore())
        // Past the last page nothing more comes; a refresh starts again from the first page.
        assertTrue(answers.next { data.getItems(answers, "articles", -1, true) }.items.isEmpty())
        assertEquals("a1", answers.next { data.getItems(answers, "articles", -1, false) }.items[0].id)
        // Another subsection keeps its own place.
        assertEquals(1, answers.next { data.getItems(answers, "articles", 2, true) }.page)
    }

    @Test
    fun aLoadMoreAskedAgainWhileItsPageIsOnItsWayIsIgnored() {
        val answers = Answers()
        // A first request, then a load-more sent before any page has arrived.
        DataManager.instance().getItems(answers, "articles", -1, false)
        DataManager.instance().getItems(answers, "articles", -1, true)
        // Waits for the first answer, then sleeps and idles again so any late answer to the
        // load-more could still arrive. Only page 1 is expected.
        idleMainUntil { answers.pages.isNotEmpty() }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1), answers.pages.map { it.page })
    }

    @Test
    fun eachItemComesAsTheClassOfItsTypeAndAFailedPageIsReported() {
        val answers = Answers()
        val data = DataManager.instance()
        // The first item of the first page of the given section.
        fun first(section: String) = answers.next { data.getItems(answers, section, -1, false) }.items[0]
        assertTrue(first("articles") is GBArticle)
        // Each type's fields come from the server data: a video's duration, a photo's image URL, a
        // sound's URL and duration, an event's start date and a map's two images.
        assertEquals("4:12", (first("videos") as GBVideo).duration)
        assertEquals("${server.baseUrl}/files/blue.png", (first("photos") as GBPhoto).photoImage.url)
        val sound = first("sounds") as GBSound
        assertEquals(listOf("${server.baseUrl}/files/silence.wav", "0:01"), listOf(sound.soundUrl, sound.duration))
        assertNotNull((first("events") as GBEvent).startDate)
        assertEquals(2, (first("maps") as GBMaps).images.size)

        // An unknown section calls itemsNotRetrieved instead of itemsRetrieved.
        data.getItems(answers, "nosuchsection", -1, false)
        idleMainUntil { answers.failures == 1 }
    }

    @Test
    fun aSearchByLocationGivesTheNearestFirstWithTheirDistance() {
        val answers = Answers()
        val here = Location("test").apply { latitude = 45.758; longitude = 4.832 }
        // Asks the "maps" section for items ordered by distance from here.
        val page = answers.next { DataManager.instance().getItemsByGeolocWithLocation(answers, "maps", -1, here) }
        val maps = page.items.map { it as GBMaps }
        // m2 comes first with a distance string of "0 m", and the distances that follow are in
        // ascending order.
        assertEquals("m2", maps[0].id)
        assertEquals("0 m", maps[0].distanceString)
        assertEquals(maps.map { it.distance }.sorted(), maps.map { it.distance })
        // A plain page of the same section carries no distance.
        assertEquals("", (answers.next { DataManager.instance().getItems(answers, "maps", -1, false) }.items[0] as GBMaps).distanceString)
    }

    @Test
    fun favouritesAreKeptOnTheDeviceAndEachChangeIsPublished() {
        val data = DataManager.instance()
        val answers = Answers()
        val article = answers.next { data.getItems(answers, "articles", -1, false) }.items[0]
        val updates = mutableListOf<Boolean>()
        // Records the favourite flag of every update published from here on.
        FavoritesManager.favoriteUpdateLiveData.observeForever { updates.add(it.isFavorite) }

        assertFalse(data.isFavorite(article))
        // Adding the article publishes true. init runs after the add, and the favourite still
        // holds afterwards.
        data.addFavorite(article, "articles")
        FavoritesManager.init(RuntimeEnvironment.getApplication())
        assertTrue(data.isFavorite(article))
        data.deleteFavorite(article)
        // Deleting publishes a value whose favourite flag is false.
        assertFalse(FavoritesManager.getFavoriteUpdateLiveData().value!!.isFavorite)
        assertFalse(data.isFavorite(article))
        // Exactly two updates arrive, one for the add and one for the delete.
        assertEquals(listOf(true, false), updates)
    }

    @Test
    fun anImageLoadsIntoItsViewAndAFailedOneKeepsTheDefault() {
        val view = ImageView(RuntimeEnvironment.getApplication())
        val results = mutableListOf<GBImageResponse>()
        val listener = object : ImageFileListener {
            override fun onImageFileLoadStarted() {}
            override fun onImageFileLoadSuccess(response: GBImageResponse) { results.add(response) }
            override fun onImageFileLoadFailed(response: GBImageResponse) { results.add(response) }
        }
        // The image is loaded without resizing, and the listener records the response.
        GBImageLoader.init().url("${server.baseUrl}/files/red.png").displayInto(view).noResize().listener(listener).loadImage()
        idleMainUntil { results.size == 1 }
        // Success gives a response with a bitmap and puts a drawable in the view.
        assertNotNull(results[0].bitmap)
        assertTrue(view.drawable != null)

        val default = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        // The file does not exist on the server, so the loader fails.
        GBImageLoader.init().url("${server.baseUrl}/files/none.png").displayInto(view).defaultBitmap(default).listener(listener).loadImage()
        idleMainUntil { results.size == 2 }
        // The failure response carries no bitmap, and the view shows the given default bitmap.
        assertNull(results[1].bitmap)
        assertEquals(default, (view.drawable as BitmapDrawable).bitmap)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun settingsImagesComeFromTheAssetsAndIconsInTheirColour() {
        // The "all_day" icon is read from the assets and tinted red: red at its centre and
        // transparent at its corner. An unknown icon name gives null.
        val icon = DataManager.instance().getSettingsIcon(GBIcon("all_day", Color.RED))!!
        assertEquals(Color.RED, icon.getPixel(icon.width / 2, icon.height / 2))
        assertEquals(Color.TRANSPARENT, icon.getPixel(0, 0))
        assertNull(DataManager.instance().getSettingsIcon(GBIcon("no_such_icon", Color.RED)))
        // A default thumb takes the background's image first, else its colour.
        fun thumb(json: String) = SettingsRulesUtils.generateDefaultThumb(GBSettingsBackground(ObjectMapper().readTree(json)))!!
        // When the background has an image, the thumb is that asset, here 48 px wide, and the
        // colour is not used.
        assertEquals(48, thumb("""{"color":"#ff0000","image":{"url":"icons/all_day.png"}}""").width)
        // When the image file does not exist, the thumb falls back to the background's colour.
        assertEquals(Color.RED, thumb("""{"color":"#ff0000","image":{"url":"icons/none.png"}}""").getPixel(0, 0))
    }
}
