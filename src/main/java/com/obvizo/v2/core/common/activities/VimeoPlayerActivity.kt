/*
 * Plays a Vimeo video in a WebView by filling a raw HTML template with the video parameters and
 * player size, then loading it under a base URL taken from Settings. The companion's startActivity
 * packs the parameters and URL into extras. If the parameters are empty, the activity instead
 * tries to open the URL externally, or shows an error toast, and then finishes. The chrome client
 * handles fullscreen by adding its custom view to the decor view and hiding the system bars. It
 * also enables the back callback so that back leaves fullscreen first. Configuration changes
 * resize the player through a JavaScript call.
 */
package com.obvizo.v2.core.common.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getDp
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import kotlin.math.min

class VimeoPlayerActivity : GBNavbarActivity() {
	override   fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val view = layoutInflater.inflate(R.layout.vimeo_player_activity, mContent, true)
		// The top padding equals the collapsed navbar height, which matches isNavbarCollapsed
		// returning true, so the content starts below the navbar.
		view.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)

		val navbarButton =
		    if(isCoverTransition)
		        CommonNavbarButton.createDetailsBackButton(this, mSectionId)
		    else
		        CommonNavbarButton.createBackButton(this, mSectionId)
		mNavBar.addLeftButton(
			navbarButton
		) { finish() }

		val extras = intent.extras
		// Missing extras give null, and a missing key gives an empty string. isNullOrEmpty below
		// treats both cases the same.
		videoParams = extras?.getString("EXTRA_VIMEO_VIDEO_PARAMS", "")
		videoUrl = extras?.getString("EXTRA_VIMEO_VIDEO_URL", "")

		// For example, with empty parameters and a non-empty URL, the URL is handed to an external
		// view intent, and a toast appears only if nothing can resolve it. Every branch of this
		// check finishes the activity.
		if (videoParams.isNullOrEmpty()) {
			if (!videoUrl.isNullOrEmpty()) {
				if (!IntentUtils.doActionViewAndGetCanResolveIntent(this, videoUrl))
					Toast.makeText(this, Languages.getCantOpenLink(), Toast.LENGTH_SHORT).show()
			} else {
				Toast.makeText(this, Languages.getGenericErrorMessage(), Toast.LENGTH_SHORT).show()
			}
			finish()
			return
		}

		// The lookup result is assigned to webView and checked for null in one step. Setup is
		// skipped if the layout has no such view.
		if (null != view.findViewById<WebView>(R.id.vimeo_webview).also { webView = it }) {
			webView!!.settings.javaScriptEnabled = true
			webView!!.settings.domStorageEnabled = true
			// Lets the player start without a user tap.
			webView!!.settings.mediaPlaybackRequiresUserGesture = false
			webView!!.settings.allowContentAccess = true
			webView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
			webView!!.setWebChromeClient(chromeClient)
			webView!!.setWebViewClient(object : CustomWebViewClient() {
				// Returning true for every URL stops the WebView from navigating away from the
				// player. Valid links are opened externally instead.
				override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
					if (Utils.isStringValid(url) && view != null) {
						IntentUtils.doActionView(view.context, url)
					}
					return true
				}

				override fun onReceivedSslError(
					view: WebView,
					handler: SslErrorHandler,
					error: SslError
				) {
					GBLog.w(
						TAG,
						String.format(
							"Received SSL error %d : %s",
							error.primaryError,
							error.url
						)
					)
					// Cancelling aborts the load rather than continuing past the certificate
					// error.
					handler.cancel()
				}

				override fun getJavascriptInterfaceNames(): Array<String?> = arrayOfNulls(0)
			})
		}

		// Always true at this point, because null or empty parameters already returned above.
		if (videoParams != null) {
			val playerDimensions = playerDimensions
			val htmlContent =
				DataManager.instance()
					.getStringFromResources(R.raw.vimeo_player_html)!!
					.replace(
						"[VIMEO_PARAMS]",
						videoParams!!,
						false
					)
					.replace(
						"[PLAYER_HEIGHT]",
						getDp(playerDimensions.y).toString(),
						false
					)
					.replace(
						"[PLAYER_WIDTH]",
						getDp(playerDimensions.x).toString(),
						false
					)
			if (webView != null) {
				webView!!.loadDataWithBaseURL(
					Settings.getGbsettingsVimeoplayerbaseurl(),
					htmlContent,
					"text/html",
					"UTF-8",
					null
				)
			}
		}

		// The callback is enabled only if a fullscreen view already exists. onShowCustomView and
		// onHideCustomView switch it on and off afterwards.
		val backCallback = object : OnBackPressedCallback(
			chromeClient.fullscreenView != null
		) {
			override fun handleOnBackPressed() {
				chromeClient.onHideCustomView()
			}
		}
		backPressedCallback = backCallback
		onBackPressedDispatcher.addCallback(backCallback)
	}

	override fun isNavbarCollapsed(): Boolean {
		return true
	}

	/**
	 * Property initializers run during construction, so this client exists before onCreate
	 * registers it.
	 */
	private val chromeClient = object : WebChromeClient() {
		private var customViewCallback: CustomViewCallback? = null
		var fullscreenView: View? = null
			private set

		override fun onShowCustomView(
			view: View?,
			callback: CustomViewCallback?
		) {
			// Any earlier fullscreen view is removed first, so the decor view holds at most one.
			if (fullscreenView != null) {
				val videoFrame = window.decorView as? FrameLayout
				fullscreenView?.let {
					videoFrame?.removeView(it)
				}
			}
			fullscreenView = view
			customViewCallback = callback
			// This is a hard cast, so a decor view that is not a FrameLayout throws here.
			val videoFrame = window.decorView as FrameLayout
			videoFrame.addView(fullscreenView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
			val windowInsetsController =
				WindowCompat.getInsetsController(window, window.decorView)
			fullscreenView?.visibility = View.VISIBLE
			// Hidden bars can be brought back briefly with a swipe.
			windowInsetsController.systemBarsBehavior =
				WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
			windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
			backPressedCallback?.isEnabled = true
		}

		override fun onHideCustomView() {
			if (fullscreenView != null) {
				val decorView = window.decorView
				if (decorView is FrameLayout) {
					decorView.removeView(fullscreenView)
				}
			}
			fullscreenView = null
			// The WebView is notified only after its view has been detached from the decor.
			customViewCallback?.onCustomViewHidden()
			customViewCallback = null

			val windowInsetsController =
				WindowCompat.getInsetsController(window, window.decorView)
			windowInsetsController.systemBarsBehavior =
				WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
			windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
			backPressedCallback?.isEnabled = false
		}

		// Returning true marks each message as handled. Levels other than debug, warning and error
		// are logged as verbose.
		override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
			val msg =
				String.format("[Line: %s] [Id: %s] %s", cm.lineNumber(), cm.sourceId(), cm.message())
			when (cm.messageLevel()) {
				ConsoleMessage.MessageLevel.DEBUG -> GBLog.d(
					TAG,
					msg
				)

				ConsoleMessage.MessageLevel.WARNING -> GBLog.w(
					TAG,
					msg
				)

				ConsoleMessage.MessageLevel.ERROR -> GBLog.e(
					TAG,
					msg
				)

				else -> GBLog.v(TAG, msg)
			}
			return true
		}
	}
	/**
	 * The value is recomputed on every read. For a 1080×2340 screen, width is 1080 and 1080 / 1.7
	 * ≈ 635.3. Height is the smaller of that and 2340 minus the small collapsed navbar height, so
	 * 635 in this case.
	 */
	private val playerDimensions: Point
		get() {
			val screenSize = UiUtils.getRealScreenDimensions(this)
			val width = screenSize.x
			val height = min(
				width / 1.7f,
				screenSize.y.toFloat() - NavbarUtils.getCollapsedNavbarHeight(NavbarUtils.NAVBAR_SMALL)
			).toInt()
			return Point(width, height)
		}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		triggerPlayerSizeChange()
	}

	private fun triggerPlayerSizeChange() {
		if (webView != null) {
			val playerSize = playerDimensions
			// Calls a setPlayerSize function that the loaded page must define, passing the sizes
			// through getDp.
			webView!!.loadUrl("javascript:setPlayerSize(" + getDp(playerSize.x) + ", " + getDp(playerSize.y) + ")")
		}
	}

	companion object {
		fun startActivity(
			context: Context,
			videoParams: String,
			videoUrl: String
		) {
			context.startActivity(getIntent(context, videoParams, videoUrl))
		}

		private fun getIntent(
			context: Context,
			videoParams: String,
			videoUrl: String
		): Intent {
			val intent = Intent(context, VimeoPlayerActivity::class.java)
			intent.putExtra("EXTRA_VIMEO_VIDEO_PARAMS", videoParams)
			intent.putExtra("EXTRA_VIMEO_VIDEO_URL", videoUrl)
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (context !is Activity) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			}
			return intent
		}
	}

	private var videoParams: String? = null
	private var videoUrl: String? = null
	private var webView: WebView? = null
	val TAG: String = VimeoPlayerActivity::class.java.simpleName

	// Enabled only while a fullscreen custom view is shown, so back leaves fullscreen first
	private var backPressedCallback: OnBackPressedCallback? = null
}
