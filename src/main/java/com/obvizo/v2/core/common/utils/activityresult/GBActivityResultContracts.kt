package com.obvizo.v2.core.common.utils.activityresult

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import java.io.File

/** The app's own activity result contracts */
object GBActivityResultContracts {

    /**
     * Picks a picture or a video among the device's files; when the request provides a capture URI, the chooser
     * also offers the camera, which writes its capture to a file of the app's cache shared through the app's
     * FileProvider. The result is the picked URI, the capture's URI, or null when cancelled.
     */
    class PickOrCaptureMediaResultContract : ActivityResultContract<PickOrCaptureMediaRequest, Uri?>() {

        enum class VisualMediaType(val mimeType: String, val captureAction: String, val extension: String) {
            PICTURE("image/*", MediaStore.ACTION_IMAGE_CAPTURE, ".jpg"),
            VIDEO("video/*", MediaStore.ACTION_VIDEO_CAPTURE, ".mp4")
        }

        private var mCaptureUri: Uri? = null

        override fun createIntent(context: Context, input: PickOrCaptureMediaRequest): Intent {
            val type = input.mediaType
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType(type.mimeType).addCategory(Intent.CATEGORY_OPENABLE)
            val chooser = Intent.createChooser(pick, null)
            mCaptureUri = if (input.provideCaptureUri) {
                val dir = File(context.cacheDir, "captures").apply { mkdirs() }
                FileProvider.getUriForFile(context, context.packageName + ".fileprovider",
                    File(dir, "capture_" + System.currentTimeMillis() + type.extension))
            } else null
            mCaptureUri?.let {
                val capture = Intent(type.captureAction).putExtra(MediaStore.EXTRA_OUTPUT, it)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(capture))
            }
            return chooser
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
            if (resultCode != Activity.RESULT_OK) null else intent?.data ?: mCaptureUri
    }
}
