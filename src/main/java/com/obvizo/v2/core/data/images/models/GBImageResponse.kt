package com.obvizo.v2.core.data.images.models

import android.graphics.Bitmap

/** The result of an image load: the URL asked for and the bitmap, null when the load failed */
class GBImageResponse(val url: String?, val bitmap: Bitmap?)
