package com.obvizo.v2.core.common.views

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.common.utils.CustomWebChromeClient
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.html.utils.PluginParams

/**
 * A WebView that shows a section's HTML page with the app's plugins: the page talks to the app through the
 * [GBPOST_JAVASCRIPT_INTERFACE_NAME] interface (the parameters it was opened with; links, when its [PluginParams]
 * allow all methods), its anchors can scroll the list that holds it ([handleAnchors]), and its console, alerts,
 * permissions and file inputs go through [CustomWebChromeClient].
 */
open class PluginWebView(context: Context) : WebView(context) {

    class PluginSettings(val sectionId: String, val subsectionIndex: Int, val params: PluginParams)

    private var mPluginSettings = PluginSettings("", -1, PluginParams())
    private var mPageParams = ""

    fun init(pluginSettings: PluginSettings) {
        mPluginSettings = pluginSettings
        webChromeClient = CustomWebChromeClient()
        addJavascriptInterface(GBPostInterface(), GBPOST_JAVASCRIPT_INTERFACE_NAME)
    }

    /** The parameters the page was opened with, as written after "?" in the app's link */
    fun setPageParams(pageParams: String) {
        mPageParams = pageParams
    }

    /** Makes a tap on a "#name" link report the anchor's top to the page's AnchorsJavascriptInterface */
    fun handleAnchors() = loadUrl(ANCHORS_SCRIPT)

    /** Hands a link the page does not handle to the app that views it; false when none can, so that the page loads it */
    fun interpretUrl(url: String): Boolean = IntentUtils.doActionViewAndGetCanResolveIntent(context, url)

    /** The page's height is known once it has loaded: its cell is measured again */
    fun onPageFinish() = requestLayout()

    inner class GBPostInterface {
        @JavascriptInterface
        fun getPageParams(): String = mPageParams

        @JavascriptInterface
        fun openLink(url: String?) {
            if (mPluginSettings.params.allMethodsAccess) post {
                GBLinksManager.instance().processLink(context, url, mPluginSettings.sectionId)
            }
        }
    }

    companion object {
        const val GBPOST_JAVASCRIPT_INTERFACE_NAME = "GBPost"

        private val ANCHORS_SCRIPT = """javascript:(function() {
            var links = document.querySelectorAll('a[href^="#"]');
            for (var i = 0; i < links.length; i++) links[i].onclick = function(e) {
                var name = decodeURIComponent(this.getAttribute('href').substring(1));
                var target = document.getElementById(name) || document.getElementsByName(name)[0];
                if (target) {
                    e.preventDefault();
                    ${AnchorsJavascriptInterface.NAME}.onAnchorClicked(target.getBoundingClientRect().top + window.pageYOffset);
                }
            };
        })()""".trimIndent()
    }
}
