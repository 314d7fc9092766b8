/*
 * Renders a section's rich-text content as a web view inside a form row. The constructor reads the
 * section's right-to-left flag; initCell sets up the plugin web view, passes link-scheme page
 * parameters from the hosting activity, and then calls configureWebView. configureWebView installs
 * a client, settings and JavaScript interfaces, and loads the page that formatHtml builds from a
 * raw template and the section settings. formatHtml also creates the gallery photo interface, so
 * it must run before that interface is registered. Once the page finishes loading, the client
 * fades in gallery images through JavaScript calls and handles iframes twice, the second time
 * after a delay.
 */
package com.obvizo.v2.core.forms.indicators

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.getTAG
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinkScheme
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent
import com.obvizo.v2.core.data.models.content.GBItemPhoto
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.views.GBFormWebView
import com.obvizo.v2.core.html.utils.PluginParams
import com.obvizo.v2.data.Settings
import java.util.Locale
import java.util.regex.Pattern

/**
 * A form webview indicator.
 */
class GBFormsWebViewIndicator(val sectionId: String,
                              private val anchorClickListener: AnchorsJavascriptInterface.AnchorClickListener,
                              formUIParameters: FormUIParameters):GBFieldCommonIndicator<GBFormWebView>(null, formUIParameters) {

    /**
     * Assigned by formatHtml each time the view is configured, and registered as "GalleryPicture"
     * right after; it stays null until formatHtml has run once.
     */
    private var mOpenPhotoJavascriptInterface: OpenPhotoJavascriptInterface? = null
    /**
     * Read once at construction. It chooses right or left font alignment, the blockquote format
     * and the dir="rtl" attribute on the main div.
     */
    private var mIsRtl = false
    /**
     * Created with no explicit looper, so it posts to the thread that built the indicator; used
     * only for the delayed second iframe pass.
     */
    private val mHandler = Handler()

    /**
     * A fresh view is built every time, matching isViewAllowedReuse returning false.
     */
    override fun getViewCell(context: Context, parent: ViewGroup?): GBFormWebView =  GBFormWebView(context)

    init {
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFormWebView>?,
                          uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        val webView = gbRecyclerViewHolder?.view

        if (webView != null) {
            // Plugin settings carry the section id and parameters that allow access to all plugin
            // methods.
            webView.init(PluginWebView.PluginSettings(sectionId,-1, PluginParams().apply {
                    allMethodsAccess = true
            }))
            // The cast assumes the view's context is an Activity; any other context throws
            // ClassCastException here.
            val activity = webView.context as Activity
            // Init page params
            if (activity.intent != null && activity.intent.extras != null) {
                (activity.intent.extras!!.get(GBLinksManager.EXTRA_LINK_SCHEME) as GBLinkScheme?)?.apply {
                    // Page parameters are forwarded only when the link scheme from the intent
                    // extras has non-empty full params.
                    if (getqFullparams().isNotEmpty()) {
                        webView.setPageParams(getqFullparams())
                    }
                }
            }

            webView.isVerticalScrollBarEnabled = false
            // Runs last because it loads the HTML, so the page parameters and scrollbar setting
            // are already in place.
            webView.configureWebView()
        }
    }

    /**
     * Using the app base URL lets relative links and resources in the template resolve against it
     * instead of a blank origin.
     */
    private fun PluginWebView.loadWV(htmlContent: String) {
        loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null)
    }

    /** configure webview used to load about section
     */
    private fun PluginWebView.configureWebView() {
        val pluginWebView = this

        webViewClient = object: CustomWebViewClient() {

            override fun getJavascriptInterfaceNames(): Array<String> {
                // The second name must match the name used in the addJavascriptInterface call for
                // AnchorsJavascriptInterface.
                return arrayOf(PluginWebView.GBPOST_JAVASCRIPT_INTERFACE_NAME, "AnchorsInterface")
            }

            // Adds no behaviour; it only delegates to the parent client.
            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                val client = this

                // insert images from native galleries into the HTML
                val imagesCount = Settings.getGbsettingsSectionsInfosImagesCount(sectionId)
                // Only id and url are needed for the fade-in script, so the large URL is left
                // empty here.
                val itemsSection = mutableListOf<GBItemPhoto>()
                repeat(imagesCount){index ->
                    val imagesId = Settings.getGbsettingsSectionsInfosImagesId(sectionId, index)
                    val imagesUrl = Settings.getGbsettingsSectionsInfosImagesImageurl(sectionId, index)
                    val gbItemPhoto = GBItemPhoto(imagesId, imagesUrl, "")
                    itemsSection.add(gbItemPhoto)
                }
                pluginWebView.apply {
                    // Iframes are handled as soon as the page finishes and again one second later,
                    // for iframes that appear after load.
                    Utils.handleDetailIframes(pluginWebView, this@GBFormsWebViewIndicator.sectionId)

                    handleAnchors()
                    // Each gallery image becomes one javascript: URL call. For example, id "a1"
                    // yields fadeIn('a1', '<absolute url>', 100, -1). The image URLs were removed
                    // from the HTML by formatHtml, so this call is how they are displayed.
                    itemsSection.forEach { image ->
                        val injectImageScript = String.format(Locale.US,
                                "javascript:fadeIn('%s', '%s', %d, %d);",
                                image.id,
                                DataManager.instance().getItemsAbsoluteUrl(image.url),
                                100, -1)

                        GBLog.d(getTAG(client), "Load image in Webview : $injectImageScript")
                        loadUrl(injectImageScript)
                    }
                }

                mHandler.postDelayed({
                                Utils.handleDetailIframes(pluginWebView, sectionId)}, 1000L)
                // Notified after every fade-in script has been queued and before the parent client
                // runs.
                pluginWebView.onPageFinish()

                super.onPageFinished(view, url)
            }

            // Returns true, which stops the web view from navigating, in every case except when
            // interpretUrl returns false. A null request, an empty URL, a null view or a thrown
            // exception all return true.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val client = this
                // Handle link clicks as internal links or plugin URLs
                return request?.run {
                        val urlString = url.toString()
                        if (urlString.isNotEmpty() && view != null) {
                            try {
                                // Internal app links are tried first; the plugin interpreter sees
                                // the URL only when processInternalLink returns false.
                                if (GBLinksManager.instance().processInternalLink(urlString,
                                                GBLinkContextBundle.createWebviewContext(view.context as Activity,
                                                                                    urlString,
                                                                                sectionId))) {
                                    return true
                                }

                                return pluginWebView.interpretUrl(urlString)
                            } catch (e: Exception) {
                                // Exceptions are only logged, and the click is treated as handled
                                // so the web view does not navigate.
                                GBLog.w(getTAG(client), e.message)
                                return true
                            }
                        }

                        true
                } ?: true
            }
        }

        // JavaScript must be on for fadeIn and the registered interfaces; DOM storage is on for
        // page scripts that use it.
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true

            loadWithOverviewMode = true
        }

        // format HTML to add scroll, set right margins and inject CSS
        var htmlFormated = formatHtml(pluginWebView)

        // images for galleries
        mOpenPhotoJavascriptInterface?.run {
            // formatHtml always assigns the interface just before this point, so it is registered
            // on every configuration.
            addJavascriptInterface(this, "GalleryPicture")
        }

        addJavascriptInterface(AnchorsJavascriptInterface(anchorClickListener), "AnchorsInterface")

        settings.apply {
            allowFileAccess = true
        }

        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        // Near-transparent white (alpha 0x01) keeps the row's background visible; the same colour
        // is set as the CSS background.
        setBackgroundColor(Color.parseColor("#01FFFFFF"))
        // A page of a secure server loads no resource over plain http.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        // Loaded only after every interface has been added, so page scripts can reach them from
        // the first load.
        loadWV(htmlFormated)
    }

    /**
     * Format html with style and several data
     * @param webView -> [PluginWebView] webview
     * @return [String] HTML formated
     */
    private fun formatHtml(webView: PluginWebView):String {
        GBLog.i(getTAG(this@GBFormsWebViewIndicator), "formatHtml ")
        // The section content is wrapped in a div with class "content" before it is put into the
        // template's [CONTENT] slot.
        var html = "<div class=\"content\">" + Utils.formatNewLinesInContent(Settings.getGbsettingsSectionsInfosContent(sectionId)) + "</div>"

        // Adds sizing attributes to each "<img " tag; tags in uppercase or without a following
        // space are not matched.
        html = html.replace("<img ".toRegex(), "<img max-width=\"100%\" height=auto ")
        html = html.replace("<iframe ".toRegex(), "<iframe max-width=\"100%\" height=auto ")


        // css style
        var aboutCSS = DataManager.instance().getStringFromResources(R.raw.about_html)

        // Insert Custom Css
        val customCSS = Settings.getGbsettingsSectionsCustomcss(sectionId)
        if (customCSS != null) {
            // String.replace changes every "</style>", so the custom CSS block is added after each
            // style block in the template.
            aboutCSS = aboutCSS.replace("</style>", "</style><style type=\"text/css\">" + customCSS + "</style>")
        }

        // Set viewport and paddings
        aboutCSS = aboutCSS.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"))
        // Pattern.quote is needed because the brackets are regex metacharacters; unquoted,
        // "[PADDINGLEFT]" would match any single letter from that set.
        aboutCSS = aboutCSS.replace(Pattern.quote("[PADDINGLEFT]").toRegex(), "0px")
        aboutCSS = aboutCSS.replace(Pattern.quote("[PADDINGRIGHT]").toRegex(), "0px")
        aboutCSS = aboutCSS.replace(Pattern.quote("[PADDINGTOP]").toRegex(), "0px")
        aboutCSS = aboutCSS.replace(Pattern.quote("[PADDINGBOTTOM]").toRegex(), "24px")

        //Fonts
        val titleFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
        // Each of the four fonts gives an alignment-aware style rule and an @font-face rule
        // pointing to the font's absolute URL.
        var css = Utils.fontCss(titleFont, if (mIsRtl) "right" else "left")
        val cssFace = Utils.fontFaceCss(titleFont.fontType, DataManager.instance().getItemsAbsoluteUrl(titleFont.urlFont))

        val subtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId)
        var cssSub = Utils.fontCss(subtitleFont, if (mIsRtl) "right" else "left")
        val cssSubFace = Utils.fontFaceCss(subtitleFont.fontType, DataManager.instance().getItemsAbsoluteUrl(subtitleFont.urlFont))

        val textFont = Settings.getGbsettingsSectionsTextfont(sectionId)
        var cssText = Utils.fontCss(textFont, if (mIsRtl) "right" else "left")
        val cssTextFace = Utils.fontFaceCss(textFont.fontType, DataManager.instance().getItemsAbsoluteUrl(textFont.urlFont))

        val infosFont = Settings.getGbsettingsSectionsInfosfont(sectionId)
        var cssInfos = Utils.fontCss(infosFont, if (mIsRtl) "right" else "left")
        val cssInfosFace = Utils.fontFaceCss(infosFont.fontType, DataManager.instance().getItemsAbsoluteUrl(infosFont.urlFont))

        // The four @font-face rules are joined with newlines and all go into the single
        // [FONT-FACE] slot.
        val allCssFaces = String.format("%s\n%s\n%s\n%s\n", cssFace, cssSubFace, cssTextFace, cssInfosFace)

        aboutCSS = aboutCSS.replace("[FONT-FACE]", allCssFaces)
        aboutCSS = aboutCSS.replace(Pattern.quote("[TITLEFONT]").toRegex(), css)
        aboutCSS = aboutCSS.replace(Pattern.quote("[SUBTITLEFONT]").toRegex(), cssSub)
        aboutCSS = aboutCSS.replace(Pattern.quote("[TEXTFONT]").toRegex(), cssText)
        aboutCSS = aboutCSS.replace(Pattern.quote("[INFOSFONT]").toRegex(), cssInfos)
        // The base font size comes from the text font; a size of 16 gives "16px".
        aboutCSS = aboutCSS.replace(Pattern.quote("[FONTSIZE]").toRegex(), textFont.size.toString() + "px")

        // Color
        val linkColorInt = Settings.getGbsettingsSectionsLinkcolor(sectionId)
        val realLinkColor: Int
        // A stored value of 0 is treated as unset and replaced with Color.BLUE, so fully
        // transparent black cannot be chosen as a link colour.
        realLinkColor = if (linkColorInt == 0) {
            Color.BLUE
        } else {
            linkColorInt
        }
        val linkColorStr = UiUtils.colorForCss(realLinkColor)
        aboutCSS = aboutCSS.replace(Pattern.quote("[LINKCOLOR]").toRegex(), linkColorStr)
        aboutCSS = aboutCSS.replace(Pattern.quote("[BACKGROUNDCOLOR]").toRegex(), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")))

        // Bordercolor not used
        val strBorderColor = UiUtils.colorForCss(0)
        // The border placeholders are always filled with colour 0 and a width of 1px, whatever the
        // section settings are.
        aboutCSS = aboutCSS.replace(Pattern.quote("[BORDERCOLOR]").toRegex(), strBorderColor)
        aboutCSS = aboutCSS.replace(Pattern.quote("[BORDER_WIDTH]").toRegex(), "1px")

        // Separators
        val separatorColorInt = Settings.getGbsettingsSectionsSeparatorcolor(sectionId)
        val separatorColor = UiUtils.colorForCss(separatorColorInt)
        aboutCSS = aboutCSS.replace(Pattern.quote("[SEPARATORCOLOR]").toRegex(), separatorColor)

        val separatorType = Settings.getGbsettingsSectionsSeparatortype(sectionId)
        val separatorTypeStr = UiUtils.borderTypeForCss(separatorType)
        aboutCSS = aboutCSS.replace(Pattern.quote("[SEPARATORSTYLE]").toRegex(), separatorTypeStr)

        // When global margins are disabled, the placeholder is emptied; otherwise it forces a zero
        // margin with !important.
        if (Settings.getGbsettingsSectionDisableGlobalMargins(sectionId)) {
            aboutCSS = aboutCSS.replace(Pattern.quote("[GLOBAL_MARGIN]").toRegex(), "")
        } else {
            aboutCSS = aboutCSS.replace(Pattern.quote("[GLOBAL_MARGIN]").toRegex(), "0 !important")
        }

        // If RTL => Add blockquote style
        val blockquote = if (mIsRtl) Utils.getRTLBlockquoteFormat() else Utils.getLTRBlockquoteFormat()
        // The right-to-left dir attribute set next only matches the exact text "<body>\n<div
        // class=\"main\">" in the template.
        aboutCSS = aboutCSS.replace("[BLOCKQUOTE]", blockquote)

        // If RTL => Change direction of text
        aboutCSS = if (mIsRtl) aboutCSS.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">") else aboutCSS

        // js code
        aboutCSS = aboutCSS.replace("[CONTENT]", html)

        // Runs after [CONTENT] is filled, so the video rewrite sees the section's own HTML.
        aboutCSS = Utils.replaceHtml5VideosScript(sectionId, aboutCSS)

        val imagesCount = Settings.getGbsettingsSectionsInfosImagesCount(sectionId)
        val itemsSection = mutableListOf<GBItemPhoto>()
        repeat(imagesCount) {
            val id = Settings.getGbsettingsSectionsInfosImagesId(sectionId, it)
            val url = Settings.getGbsettingsSectionsInfosImagesImageurl(sectionId, it)
            // Unlike the list in onPageFinished, this one keeps each image's large URL for the
            // full-screen gallery.
            val largeUrl = Settings.getGbsettingsSectionsInfosLargeImageUrl(sectionId, it)
            val gbItemPhoto = GBItemPhoto(id, url, largeUrl)
            itemsSection.add(gbItemPhoto)
        }


        // Register gallery images and remove their URLs from the HTML
        val photoGalleryMap = LinkedHashMap<String, GBPhotoGalleryContent>()
        // Only images with a valid url and id are registered. A repeated id overwrites the earlier
        // entry but keeps its first place in the LinkedHashMap. Every occurrence of the image URL
        // is removed from the page, which leaves the fadeIn script as its only source.
        itemsSection.forEach { image ->
            if (Utils.areStringValid(image.url, image.id) ) {
                photoGalleryMap[image.id] = GBPhotoGalleryContent(image.url, image.largeUrl)
                aboutCSS = aboutCSS.replace(Pattern.quote(image.url).toRegex(), "")
            }
        }

        // Apply CSS img shape
        aboutCSS = aboutCSS.replace("</style>".toRegex(), Utils.generateDetailImagesShapeCss(itemsSection, Settings.getGbsettingsSectionsShape(sectionId)) + "\n </style>")

        // Create the JavaScript interface for the section images.
        mOpenPhotoJavascriptInterface = OpenPhotoJavascriptInterface(webView.context as Activity,
                                                                    photoGalleryMap,
                                                           null,
                                Settings.getGbsettingsSectionClickphotodisabled(sectionId))


        // The returned page is the filled template; mOpenPhotoJavascriptInterface has been
        // replaced as a side effect.
        return aboutCSS
    }

    /**
     * Each row keeps its own web view and loaded page instead of being rebound to another
     * position.
     */
    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    /**
     * Binding does no work; the content is loaded once, when the cell is initialised.
     */
    override fun refreshCell(viewHolder: GBRecyclerViewHolder<GBFormWebView>?,
                             adapter:GBBaseRecyclerAdapter<*>?,
                             uiParameters: FormUIParameters?,
                             position: Int, columnPosition: Int) {

    }
}
