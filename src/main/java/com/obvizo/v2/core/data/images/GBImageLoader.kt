/*
 * Configures one load on a fresh instance, then loadImage runs it from the main thread. The load's
 * key is the URL plus the view's size, and the key is recorded as the view's latest request. A
 * cache hit or an empty URL finishes at once; otherwise a worker thread fetches and decodes the
 * image and posts the result back to the main thread. There, done shows the image only if the view
 * still waits for that key, then tells the listener. The view map, the cache, the two-thread pool
 * and the main handler live in the companion, so every loader shares them.
 */
package com.obvizo.v2.core.data.images

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import java.util.WeakHashMap
import java.util.concurrent.Executors

/**
 * Loads an image from its URL on a background thread and shows it in an image view, built step by step:
 * `GBImageLoader.init().url(url).displayInto(view).defaultBitmap(b).useCache().noResize().listener(l).loadImage()`.
 * The default bitmap shows while loading and when the load fails. A view reused for another URL meanwhile keeps
 * the image of its latest URL. Unless noResize is asked, the image is decoded no larger than the view's size.
 */
class GBImageLoader private constructor() {
    private var mUrl: String? = null
    private var mImageView: ImageView? = null
    private var mDefaultBitmap: Bitmap? = null
    private val mPlugins = mutableListOf<FadeDisplayImagePlugin>()
    private var mUseCache = false
    private var mResize = true
    private var mListener: ImageFileListener? = null

    fun url(url: String?) = apply { mUrl = url }

    fun displayInto(imageView: ImageView) = apply { mImageView = imageView }

    fun defaultBitmap(bitmap: Bitmap?) = apply { mDefaultBitmap = bitmap }

    fun addImagePlugin(plugin: FadeDisplayImagePlugin) = apply { mPlugins.add(plugin) }

    fun useCache() = apply { mUseCache = true }

    fun noResize() = apply { mResize = false }

    fun listener(listener: ImageFileListener) = apply { mListener = listener }

    /** Call on the main thread */
    fun loadImage() {
        val url = mUrl
        val view = mImageView
        // Size 0 means no limit: noResize, no view, or a view not yet laid out whose width and
        // height are still 0.
        val width = if (mResize) view?.width ?: 0 else 0
        val height = if (mResize) view?.height ?: 0 else 0
        val key = if (width > 0 || height > 0) "$url@${width}x$height" else url
        if (view != null) {
            // Overwrites any earlier key for this view, so a slower earlier load of another URL no
            // longer draws into it.
            sTargets[view] = key
            view.setImageBitmap(mDefaultBitmap)
        }
        mListener?.onImageFileLoadStarted()
        val cached = if (mUseCache && key != null) sCache.get(key) else null
        // A hit, or a null or empty URL, ends here on the calling thread: success with the cached
        // bitmap, or failure with null.
        if (cached != null || url.isNullOrEmpty()) {
            done(key, cached)
            return
        }
        sExecutor.execute {
            // Any exception from the request or the decode becomes a null bitmap, that is, a
            // failure.
            val bitmap = try {
                val response = GBNetworkManager.instance().get(url, null)
                if (response.is2XX) decode(response.body, width, height) else null
            } catch (e: Exception) {
                GBLog.w(TAG, "Cannot load $url: $e")
                null
            }
            if (bitmap != null && mUseCache) sCache.put(key, bitmap)
            // Back on the main thread, done may touch the view and the shared view map.
            sMainHandler.post { done(key, bitmap) }
        }
    }

    private fun done(key: String?, bitmap: Bitmap?) {
        val view = mImageView
        // Skipped when the view has since been given another key, or when an earlier done already
        // removed its entry.
        if (view != null && sTargets[view] == key) {
            if (bitmap != null) {
                view.setImageBitmap(bitmap)
                mPlugins.forEach { it.onImageDisplayed(view) }
            }
            sTargets.remove(view)
        }
        // The listener hears of the result whether or not the view showed it.
        val response = GBImageResponse(mUrl, bitmap)
        if (bitmap != null) mListener?.onImageFileLoadSuccess(response) else mListener?.onImageFileLoadFailed(response)
    }

    companion object {
        private val sMainHandler = Handler(Looper.getMainLooper())
        private val sExecutor = Executors.newFixedThreadPool(2)
        /**
         * Views are weak keys, so views that are gone drop out; both loadImage and done touch this
         * map on the main thread only.
         */
        private val sTargets = WeakHashMap<ImageView, String?>()
        /**
         * Measured in KB: 1/8 of the heap, so a 256 MB heap gives 32768 KB, each bitmap counting
         * its byteCount / 1024.
         */
        private val sCache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8 / 1024).toInt()) {
            override fun sizeOf(key: String, value: Bitmap) = value.byteCount / 1024
        }

        @JvmStatic
        fun init() = GBImageLoader()

        /** Decodes the image, halving its size while it stays at least as large as a given width or height */
        private fun decode(data: ByteArray, width: Int, height: Int): Bitmap? {
            val options = BitmapFactory.Options()
            if (width > 0 || height > 0) {
                options.inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(data, 0, data.size, options)
                var sample = 1
                // A 2000x1500 image for a 300x200 view: sample 2 gives 1000x750 and 4 gives
                // 500x375, both large enough, while 8 gives 250 < 300, so it decodes at sample 4.
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2
                options.inJustDecodeBounds = false
                options.inSampleSize = sample
            }
            return BitmapFactory.decodeByteArray(data, 0, data.size, options)
        }
    }
}
