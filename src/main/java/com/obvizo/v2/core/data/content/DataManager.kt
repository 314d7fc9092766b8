package com.obvizo.v2.core.data.content

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.annotation.RawRes
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.Settings
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * The app's content. Items come from the content server at the base URL given to [init] (the app's start gives
 * the setting gbsettings.contentserver.url): `GET <base>/sections/<id>/items?page=&per_page=[&lat=&lng=]`, plus a
 * subsection's content source params, fetched on a background thread, answered to the listener on the main thread.
 * Each section's list (and subsection) keeps its last page and whether more follow, so that a load more asks for the
 * next page of the same query. Favourites are kept by [FavoritesManager]; item images are loaded by [GBImageLoader];
 * the settings' own images, icons and fonts ship with the settings, in the assets.
 */
class DataManager private constructor(private val mContext: Context, private val mBaseUrl: String) : IDataManager {
    private val mMainHandler = Handler(Looper.getMainLooper())
    private val mQueries = HashMap<String, PageQuery>()
    private val mSettingsBitmaps = HashMap<String, Bitmap?>()
    private val mTypefaces = HashMap<String, Typeface?>()

    /** A list's query (around a location or not), the last page it gave and whether more follow */
    private class PageQuery(val location: Location?) {
        var page = 0
        var hasMore = true
        var loading = false
    }

    override fun getItems(listener: IDataManager.ItemsListener, sectionId: String, subsectionIndex: Int, loadMore: Boolean) {
        val key = "$sectionId/$subsectionIndex"
        load(listener, sectionId, subsectionIndex, if (loadMore) mQueries[key] ?: PageQuery(null) else PageQuery(null))
    }

    override fun getItemsByGeolocWithLocation(listener: IDataManager.ItemsListener, sectionId: String, subsectionIndex: Int,
                                              location: Location?) {
        load(listener, sectionId, subsectionIndex, PageQuery(location))
    }

    /** Asks for the query's next page, unless it is on its way; past the last page, answers an empty one */
    private fun load(listener: IDataManager.ItemsListener, sectionId: String, subsectionIndex: Int, query: PageQuery) {
        if (query.loading) return
        mQueries["$sectionId/$subsectionIndex"] = query
        val page = query.page + 1
        if (!query.hasMore) {
            mMainHandler.post { listener.itemsRetrieved(IDataManager.ItemsContainer(sectionId, subsectionIndex, page, ArrayList(), false)) }
            return
        }
        query.loading = true
        // A listed subsection's query carries its content source's params; any other index asks for the whole section
        val params = if (subsectionIndex in 0 until Settings.getGbsettingsSectionsSubsectionsCount(sectionId))
            Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, subsectionIndex).getParams() else emptyMap()
        val url = "$mBaseUrl/sections/${URLEncoder.encode(sectionId, "UTF-8")}/items?page=$page&per_page=$ITEMS_PER_PAGE" +
                query.location?.let { "&lat=${it.latitude}&lng=${it.longitude}" }.orEmpty() +
                params.entries.joinToString("") { "&${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}" }
        sExecutor.execute {
            val answer = try {
                val response = GBNetworkManager.instance().get(url, null)
                if (response.is2XX) ObjectMapper().readTree(response.body) else null
            } catch (e: Exception) {
                GBLog.w(TAG, "No answer from $url: $e")
                null
            }
            mMainHandler.post {
                query.loading = false
                if (answer == null) {
                    listener.itemsNotRetrieved()
                } else {
                    query.page = page
                    query.hasMore = answer.path("has_more").asBoolean()
                    val items = answer.path("items").mapTo(ArrayList()) { GBItem.fromJson(it, mBaseUrl) }
                    listener.itemsRetrieved(IDataManager.ItemsContainer(sectionId, subsectionIndex, page, items, query.hasMore))
                }
            }
        }
    }

    fun isFavorite(item: GBItem?): Boolean = FavoritesManager.isFavorite(item)

    fun addFavorite(item: GBItem?, sectionId: String?) = FavoritesManager.addFavorite(item, sectionId)

    fun deleteFavorite(item: GBItem?) = FavoritesManager.deleteFavorite(item)

    /** A server path ("/files/x.png") made absolute against the content server's base URL; anything else as given */
    fun getItemsAbsoluteUrl(url: String?): String? = GBItem.absolute(url, mBaseUrl)

    /** Loads an item's image into the view; the default bitmap shows while loading and when the load fails */
    @JvmOverloads
    fun loadItemImage(url: String?, imageView: ImageView, defaultBitmap: Bitmap?, fadeIn: Boolean = false,
                      useCache: Boolean = true, resize: Boolean = true) {
        val loader = GBImageLoader.init().url(url).displayInto(imageView).defaultBitmap(defaultBitmap)
        if (fadeIn) loader.addImagePlugin(FadeDisplayImagePlugin())
        if (useCache) loader.useCache()
        if (!resize) loader.noResize()
        loader.loadImage()
    }

    /** Loads an item's image as a bitmap, answered on the main thread */
    fun loadItemImageBitmap(url: String?, listener: OnLoadItemImageBitmapListener) {
        GBImageLoader.init().url(url).useCache().noResize().listener(object : ImageFileListener {
            override fun onImageFileLoadStarted() {}

            override fun onImageFileLoadSuccess(response: GBImageResponse) = listener.onImageLoaded(url, response.bitmap)

            override fun onImageFileLoadFailed(response: GBImageResponse) = listener.onImageLoadFailed(url)
        }).loadImage()
    }

    /** An image of the settings (a path in the assets), null when there is none */
    fun getSettingsBitmap(path: String?): Bitmap? = asset(path, mSettingsBitmaps) { mContext.assets.open(it).use(BitmapFactory::decodeStream) }

    /** An icon of the settings (assets/icons/<name>.png) tinted with the icon's colour, null when there is none */
    fun getSettingsIcon(icon: GBIcon): Bitmap? {
        val image = getSettingsBitmap("icons/${icon.name}.png") ?: return null
        val tinted = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        Canvas(tinted).drawBitmap(image, 0f, 0f, Paint().apply { colorFilter = PorterDuffColorFilter(icon.color, PorterDuff.Mode.SRC_IN) })
        return tinted
    }

    /** A font of the settings (a path in the assets), null when there is none */
    fun getTypeface(path: String?): Typeface? = asset(path, mTypefaces) { Typeface.createFromAsset(mContext.assets, it) }

    private fun <T> asset(path: String?, cache: HashMap<String, T?>, read: (String) -> T?): T? =
        path?.trimStart('/')?.takeIf { it.isNotEmpty() }?.let { file ->
            cache.getOrPut(file) {
                try {
                    read(file)
                } catch (e: Exception) {
                    GBLog.w(TAG, "No settings file $file")
                    null
                }
            }
        }

    /** The text of a raw resource */
    fun getStringFromResources(@RawRes id: Int): String = mContext.resources.openRawResource(id).bufferedReader().use { it.readText() }

    interface OnLoadItemImageBitmapListener {
        fun onImageLoaded(url: String?, bitmap: Bitmap?)

        fun onImageLoadFailed(url: String?)
    }

    companion object {
        private const val ITEMS_PER_PAGE = 10
        private val sExecutor = Executors.newSingleThreadExecutor()
        private lateinit var sInstance: DataManager

        /** Sets the content up on the content server at baseUrl ("http://127.0.0.1:8080") */
        @JvmStatic
        fun init(context: Context, baseUrl: String) {
            sInstance = DataManager(context.applicationContext, baseUrl.trimEnd('/'))
        }

        @JvmStatic
        fun instance(): DataManager = sInstance
    }
}
