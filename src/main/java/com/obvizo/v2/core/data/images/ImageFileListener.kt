package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.models.GBImageResponse

/** Told on the main thread when a GBImageLoader load starts, succeeds or fails */
interface ImageFileListener {
    fun onImageFileLoadStarted()

    fun onImageFileLoadSuccess(response: GBImageResponse)

    fun onImageFileLoadFailed(response: GBImageResponse)
}
