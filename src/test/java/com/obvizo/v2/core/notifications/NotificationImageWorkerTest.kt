/*
 * Runs NotificationImageWorker on the test thread through TestListenableWorkerBuilder, with a
 * picture URL on the content server, then reads what Robolectric's shadow NotificationManager
 * recorded. Both tests send the same title, message, id and section and differ only in the picture
 * path.
 */
package com.obvizo.v2.core.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.core.notifications.workers.NotificationImageWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notification image worker, its image served by the content server */
@RunWith(RobolectricTestRunner::class)
class NotificationImageWorkerTest {
    @get:Rule val server = ContentServerRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow keeps every notification posted, so the tests can count them and read their
     * extras.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * The URL is the server's baseUrl plus the path, e.g. baseUrl + "/files/red.png"; doWork
     * returns the Result directly, with no WorkManager queue in between.
     */
    private fun run(imagePath: String) = TestListenableWorkerBuilder<NotificationImageWorker>(app).setInputData(
        Data.Builder().putString("urlImage", server.baseUrl + imagePath).putString("title", "New videos")
            .putString("message", "Three new videos").putString("idNotif", "n1").putString("sectionId", "videos").build()
    ).build().doWork()

    @Test
    fun showsTheNotificationWithItsImage() {
        assertEquals(ListenableWorker.Result.success(), run("/files/red.png"))
        val notification = notifications.allNotifications.single()
        assertEquals("New videos", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Three new videos", notification.extras.getString(Notification.EXTRA_TEXT))
        // EXTRA_PICTURE is the big picture extra, so its presence shows the downloaded bitmap was
        // attached to the notification.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE))
    }

    @Test
    fun failsAndShowsNothingOnANon2XXAnswer() {
        // For missing.png the worker must return failure and post nothing at all, not a
        // notification without its picture.
        assertEquals(ListenableWorker.Result.failure(), run("/files/missing.png"))
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
