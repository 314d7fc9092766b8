/*
 * Drives VimeoPlayerActivity through Robolectric on a 360 x 780 dp xxhdpi screen. The static
 * starter builds the intent, and the activity loads an HTML player page into its WebView. On
 * rotation it resizes the player in place through a JavaScript call, and it hands every link to an
 * outside intent. A second test starts it without extras and expects an error toast and a finish.
 */
package com.obvizo.v2.core.common

import android.content.Intent
import android.webkit.WebView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.VimeoPlayerActivity
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.ui.getDp
import com.obvizo.v2.core.data.languages.Languages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The Vimeo player screen, on a 1080 x 2340 px phone */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
class VimeoPlayerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun playsTheVideoInThePlayerPageSizedToTheScreen() {
        // Started from the application context, so the intent must carry FLAG_ACTIVITY_NEW_TASK;
        // the first argument is the video path with its query string, which ends up in the iframe
        // src.
        VimeoPlayerActivity.startActivity(app, "76979871?autoplay=1", "https://vimeo.com/76979871")
        val intent = shadowOf(app).nextStartedActivity
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val controller = Robolectric.buildActivity(VimeoPlayerActivity::class.java, intent).setup()
        val webView = controller.get().findViewById<WebView>(R.id.vimeo_webview)
        val page = shadowOf(webView).lastLoadDataWithBaseURL
        // Loading with a base URL lets the relative src "video/..." resolve against the player
        // host.
        assertEquals("https://player.vimeo.com/", page.baseUrl)
        assertTrue(page.data.contains("src=\"video/76979871?autoplay=1\""))
        // 1080 / 1.7 = 635 px high, 360 x 212 dp
        assertTrue(page.data.contains("width: 360px; height: 212px;"))

        // Turned sideways (2340 x 1080 px), the height is capped by the screen less the collapsed navbar
        RuntimeEnvironment.setQualifiers("+land")
        // The shadow of the WebView found before rotation records the resize, so the player is
        // resized in that same WebView through a javascript: URL and not by loading a new page.
        controller.configurationChange()
        // Width 780 is the 2340 px landscape width divided by density 3.
        assertEquals("javascript:setPlayerSize(780, ${getDp(1080 - NavbarUtils.getCollapsedNavbarHeight(0))})",
            shadowOf(webView).lastLoadedUrl)

        // Every link goes out as an intent, never into the player
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://vimeo.com/about"))
        assertEquals("https://vimeo.com/about", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun withoutParamsShowsAnErrorAndFinishes() {
        // The intent carries no video extras, so setup takes the error path.
        val activity = Robolectric.buildActivity(VimeoPlayerActivity::class.java, Intent(app, VimeoPlayerActivity::class.java)).setup().get()
        assertEquals(Languages.getGenericErrorMessage(), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
