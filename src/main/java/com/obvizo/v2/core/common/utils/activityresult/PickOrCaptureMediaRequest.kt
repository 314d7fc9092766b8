package com.obvizo.v2.core.common.utils.activityresult

import com.obvizo.v2.core.common.utils.activityresult.GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType

/**
 * What [GBActivityResultContracts.PickOrCaptureMediaResultContract] asks for: a picture or a video, picked from the
 * device's files, or also captured with the camera when a capture URI is provided.
 */
class PickOrCaptureMediaRequest private constructor(val provideCaptureUri: Boolean, val mediaType: VisualMediaType) {

    class Builder {
        private var mProvideCaptureUri = false
        private var mMediaType = VisualMediaType.PICTURE

        fun setProvideCaptureUri(provideCaptureUri: Boolean) = apply { mProvideCaptureUri = provideCaptureUri }

        fun setMediaType(mediaType: VisualMediaType) = apply { mMediaType = mediaType }

        fun build() = PickOrCaptureMediaRequest(mProvideCaptureUri, mMediaType)
    }
}
