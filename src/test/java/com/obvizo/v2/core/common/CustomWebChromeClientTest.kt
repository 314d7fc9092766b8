/*
 * Runs CustomWebChromeClient on a RootActivity under Robolectric: page alerts become native
 * dialogs, file inputs either start a chooser at once or first offer a choice, and a PluginWebView
 * answers location prompts from the permissions the app holds. What a file input hands back to the
 * page is recorded through one ValueCallback into a list, in call order. Dialogs are read from
 * ShadowAlertDialog's latest one. Activity results and permission answers are fed through the
 * activity and its shadow. The main looper is idled so that posted work runs before each check.
 */
package com.obvizo.v2.core.common

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.CustomWebChromeClient
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.html.utils.PluginParams
import com.obvizo.v2.core.roots.RootActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The web pages' chrome client: alerts, file inputs and location requests */
@RunWith(RobolectricTestRunner::class)
class CustomWebChromeClientTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started intents and permission requests are read from this activity's shadow.
     */
    private val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
    private val webView = WebView(activity)
    private val client = CustomWebChromeClient()
    /**
     * Each answer a file input got, in order: a null entry is a cancelled input, and an empty
     * array is an empty selection.
     */
    private val received = mutableListOf<Array<Uri>?>()
    private val callback = ValueCallback<Array<Uri>?> { received += it }

    /**
     * Chooser parameters for an input of the given MIME types with multiple selection; only the
     * accept types differ between tests.
     */
    private fun accepting(vararg types: String) = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN_MULTIPLE
        override fun getAcceptTypes() = arrayOf(*types)
        override fun isCaptureEnabled() = false
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = Intent()
    }

    private fun latestDialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun alertsShowNativelyForAMessageAndAreConfirmedByOk() {
        var confirmed = 0
        // The alert is handled (true), but the page's result is confirmed only once OK is pressed,
        // not when the dialog is shown.
        assertTrue(client.onJsAlert(webView, "", "Saved", JsResult { confirmed++ }))
        assertEquals("Saved", shadowOf(latestDialog()).message)
        assertEquals(0, confirmed)
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the work posted by the click run before the count is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, confirmed)

        // After the reset, latestDialog sees only dialogs shown from here on; an empty message is
        // confirmed at once, with no dialog.
        ShadowAlertDialog.reset()
        assertTrue(client.onJsAlert(webView, "", "", JsResult { confirmed++ }))
        assertEquals(2, confirmed)
        assertNull(latestDialog())
    }

    @Test
    fun aPictureInputWithTheCameraAllowedOffersPickOrCaptureAndGetsTheCapture() {
        // With the camera already allowed, no dialog of choice is shown and the chooser starts
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(client.onShowFileChooser(webView, callback, accepting("image/*")))
        assertNull(latestDialog())
        val started = shadowOf(activity).nextStartedActivityForResult
        // The chooser's main intent is ACTION_GET_CONTENT, and it offers exactly one extra intent,
        // the image capture.
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val capture = started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The camera answers without data: the page gets the capture's URI
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertArrayEquals(arrayOf(capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)), received.single())
    }

    @Test
    fun withoutTheCameraTheUserChoosesAndTheInputIsCancelledOnDismissOrDenial() {
        // Without the camera permission a dialog of choice is shown; dismissing it cancels the
        // input with null.
        client.onShowFileChooser(webView, callback, accepting("video/*"))
        latestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Array<Uri>?>(null), received)

        client.onShowFileChooser(webView, callback, accepting("video/*"))
        // Choosing the first item asks for the camera; the denial below cancels this second input
        // and shows a dialog that points to the settings.
        shadowOf(latestDialog()).clickOnItem(0)
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        // The answer to the permission request is handed to the activity here.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Array<Uri>?>(null, null), received)
        assertEquals(app.getString(R.string.permission_camera_in_settings), shadowOf(latestDialog()).message)
    }

    @Test
    fun anyOtherInputPicksFilesAndAnEmptySelectionGivesAnEmptyArray() {
        // Several accepted types go straight to the file picker, which allows a multiple
        // selection.
        client.onShowFileChooser(webView, callback, accepting("image/*", "application/pdf"))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // An OK result whose intent carries no data gives the page an empty array, not null.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        assertEquals(0, received.single()!!.size)
    }

    @Test
    fun aPagesLocationRequestIsAllowedUnretainedWhileTheAppHoldsTheLocationElseDenied() {
        // The page's chrome client comes from the PluginWebView itself; each answer is recorded as
        // origin, allow, retain.
        val page = PluginWebView(activity).apply { init(PluginWebView.PluginSettings("form", -1, PluginParams())) }
        val answers = mutableListOf<Triple<String, Boolean, Boolean>>()
        page.webChromeClient!!.onGeolocationPermissionsShowPrompt("https://example.org") { origin, allow, retain -> answers += Triple(origin, allow, retain) }
        // denied, not left waiting, while the app holds no location
        assertEquals(listOf(Triple("https://example.org", false, false)), answers)
        // Coarse location alone is enough to allow the page; retain stays false, so the page's
        // next request is answered again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        page.webChromeClient!!.onGeolocationPermissionsShowPrompt("https://example.org") { origin, allow, retain -> answers += Triple(origin, allow, retain) }
        assertEquals(Triple("https://example.org", true, false), answers.last())
    }
}
