/*
 * Downloads an image whose URL comes from the work input, decodes it into a bitmap, and then shows
 * a notification built from the other input fields with that bitmap attached. The work reports
 * success only when a bitmap was decoded; otherwise it returns failure and shows nothing.
 */
package com.obvizo.v2.core.notifications.workers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.notifications.utils.NotificationUtils

class NotificationImageWorker(context: Context, private val workerParams: WorkerParameters) :
        Worker(context, workerParams) {
    override fun doWork(): Result {
        var bmp: Bitmap? = null
        val imageUrl: String? = workerParams.inputData.getString("urlImage")

        // If the URL string is not valid, no request is made and bmp stays null, so the work
        // fails.
        if (Utils.isStringValid(imageUrl) ) {
            try {
                val connectionResult = GBNetworkManager.instance().get(imageUrl, null)

                if (connectionResult.is2XX) {
                    // decodeStream returns null when the bytes are not a decodable image, which
                    // also ends in failure.
                    bmp = BitmapFactory.decodeStream(connectionResult.getDownloadStream())
                }
            } catch (e: Exception) {
                // Exceptions from the request or from decoding are logged and swallowed, so they
                // end in failure rather than propagating out of doWork.
                GBLog.e(TAG, "Error downloading image", e)
            }
        }


        if (bmp != null) {
            NotificationUtils.displayNotification(applicationContext,
                workerParams.inputData.getInt("notificationType", 0),
                workerParams.inputData.getString("message"),
                workerParams.inputData.getString("idNotif"),
                workerParams.inputData.getString("sound"),
                workerParams.inputData.getString("url"),
                workerParams.inputData.getString("sectionId"),
                workerParams.inputData.getString("itemId"),
                workerParams.inputData.getString("title"),
                workerParams.inputData.getBoolean("showBadge", false),
                bmp,
                workerParams.inputData.getInt("badgeNumber", 0))

            return Result.success()
        } else {
            return Result.failure()
        }
    }
}
