package com.obvizo.v2.core.notifications.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.roots.RootActivity

/**
 * Shows the app's push notifications on Android's notification manager.
 */
object NotificationUtils {

    private const val CHANNEL_ID = "notifications"
    private const val CHANNEL_ID_NO_BADGE = "notifications_no_badge"

    /**
     * Shows the notification, its image as the big picture. A tap opens its URL when it has one, else the app at its
     * section (the root's first without one). It is silent without a sound; its channel shows a badge or not as
     * showBadge says, with the number given when above 0. A notification of the same idNotif replaces it. The type and
     * the item id are not used: no screen of the app opens a single item.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun displayNotification(context: Context, notificationType: Int, message: String?, idNotif: String?, sound: String?,
                            url: String?, sectionId: String?, itemId: String?, title: String?, showBadge: Boolean,
                            image: Bitmap?, badgeNumber: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = if (showBadge) CHANNEL_ID else CHANNEL_ID_NO_BADGE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(channelId, context.getString(R.string.notifications_channel),
                NotificationManager.IMPORTANCE_DEFAULT).apply { setShowBadge(showBadge) })
        }
        val open = if (Utils.isStringValid(url)) Intent(Intent.ACTION_VIEW, Uri.parse(url))
        else Intent(context, RootActivity::class.java).putExtra(RootActivity.EXTRA_SECTION_ID, sectionId?.takeIf { Utils.isStringValid(it) })
        val id = (idNotif ?: "").hashCode()
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSilent(!Utils.isStringValid(sound))
            .setContentIntent(PendingIntent.getActivity(context, id, open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        if (image != null) builder.setLargeIcon(image).setStyle(NotificationCompat.BigPictureStyle().bigPicture(image))
        if (badgeNumber > 0) builder.setNumber(badgeNumber)
        manager.notify(id, builder.build())
    }
}
