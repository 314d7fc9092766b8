/*
 * Drives the "form" section under Robolectric against the local content server rule. It opens a
 * root activity through an app link and places the forms web-view cell in an indicator list laid
 * out at 1080x1920. It then inspects the HTML the cell loads, the script run once the page
 * finishes, its JavaScript interfaces and how it catches links. The second part checks the field
 * models: whether each field is ready to be sent, and the JSON fragment getFieldData writes from
 * the defaults and rules the section's settings give each field id.
 */
package com.obvizo.v2.core.forms

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import com.obvizo.recyclerindicator.GBIndicatorsAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.data.links.GBLinkScheme
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.forms.indicators.GBFormsWebViewIndicator
import com.obvizo.v2.core.forms.models.GBFieldAddressData
import com.obvizo.v2.core.forms.models.GBFieldCheckboxData
import com.obvizo.v2.core.forms.models.GBFieldClassicData
import com.obvizo.v2.core.forms.models.GBFieldDatePickerData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.core.forms.models.GBFieldRadioData
import com.obvizo.v2.core.forms.models.GBFieldTimePickerData
import com.obvizo.v2.core.forms.views.GBFormWebView
import com.obvizo.v2.core.roots.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The form section's page cell and its fields (section "form" of the settings) */
@RunWith(RobolectricTestRunner::class)
class FormsTest {
    /**
     * The rule serves the section's settings and files, and its baseUrl is the root the page is
     * loaded against.
     */
    @get:Rule val server = ContentServerRule()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A hand-built main-frame GET request with a gesture, so that shouldOverrideUrlLoading can be
     * called with any chosen URL.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun thePageCellShowsTheSectionsPageInAList() {
        // The link's query "topic=events" travels in the activity's intent, and the page later
        // reads it back through the post interface.
        val activity = Robolectric.buildActivity(RootActivity::class.java, Intent(app, RootActivity::class.java)
            .putExtra(RootActivity.EXTRA_SECTION_ID, "form")
            .putExtra(GBLinksManager.EXTRA_LINK_SCHEME, GBLinkScheme.parse("obvizo://section/form?topic=events"))).setup().get()
        val adapter = GBIndicatorsAdapter(activity, "form")
        val list = GBRecyclerView(activity).apply { setGBAdapter(adapter) }
        // The list must sit in the activity's content before layout, or the adapter never binds
        // its first row.
        activity.mContent.addView(list, MATCH_PARENT, MATCH_PARENT)
        val anchors = object : AnchorsJavascriptInterface.AnchorClickListener { override fun onAnchorClicked(topPx: Int) {} }
        adapter.addListData(listOf(GBFormsWebViewIndicator("form", anchors, FormUIParameters("form"))), true)
        // Exact measure specs force a layout pass, so the recycler creates and binds the cell
        // without waiting for a real frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        val page = list.getChildAt(0) as GBFormWebView
        val web = shadowOf(page)
        // The cell loads its page as a string with a base URL, so the shadow keeps that data and
        // base URL rather than a fetched page.
        val loaded = web.lastLoadDataWithBaseURL
        assertEquals(server.baseUrl + "/", loaded.baseUrl)
        // The page, with its native interfaces and file access, loads no http resource into a secure page
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.settings.mixedContentMode)
        val html = loaded.data
        // No upper-case tag in square brackets is left in the page, so every template tag was
        // replaced.
        assertFalse(Regex("\\[[A-Z_-]+]").containsMatchIn(html))
        // No link colour set: blue; paddings 0 0 24px 0; global margins on; the section's CSS added
        assertTrue(html.contains("a { color: rgba(0, 0, 255, 1.00); }"))
        assertTrue(html.contains(".main { padding: 0px 0px 24px 0px; }"))
        assertTrue(html.contains(".content { margin: 0 !important;"))
        assertTrue(html.contains("<style type=\"text/css\">h1 { letter-spacing: 0.02em; }"))
        // The gallery image's URL is taken out of the content; it fades in from the server once the page has loaded
        assertTrue(html.contains("<img max-width=\"100%\" height=auto id=\"office\" src=\"\">"))
        // Calling onPageFinished by hand stands in for the load ending, and it is this call that
        // sends the gallery image's fade-in script.
        web.webViewClient.onPageFinished(page, loaded.baseUrl)
        assertEquals("javascript:fadeIn('office', '${server.baseUrl}/files/blue.png', 100, -1);", web.lastLoadedUrl)

        // The page reads the link's parameters; a tap on the picture opens its large size
        assertEquals("topic=events", (web.getJavascriptInterface(PluginWebView.GBPOST_JAVASCRIPT_INTERFACE_NAME) as PluginWebView.GBPostInterface).getPageParams())
        (web.getJavascriptInterface("GalleryPicture") as OpenPhotoJavascriptInterface).openPhoto("office")
        // The viewer is started from the application context, so its intent is read from the
        // application's shadow, not the activity's.
        assertEquals("${server.baseUrl}/files/green.png", shadowOf(app).nextStartedActivity.dataString)

        // A link of the app's own opens its section
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(page, request("obvizo://section/articles")))
        assertEquals("articles", shadowOf(app).nextStartedActivity.getStringExtra(RootActivity.EXTRA_SECTION_ID))
    }

    /**
     * A classic text field of the form section with the given id and its content already set.
     */
    private fun classic(fieldId: String, content: String) =
        GBFieldClassicData(GBFieldObjectSettings("form", fieldId)).apply { fieldContent = content }

    @Test
    fun textFieldsAreReadyWhenFilledRightOrNotRequired() {
        val mail = classic("mail", "")
        // The title of a required field gets " *" appended.
        assertEquals("E-mail *", mail.fieldObjectSettings.getDisplayTitle())
        assertFalse(mail.isFieldReadyToBeSent())
        mail.fieldContent = "me@example"
        // An address without a dot in its domain is refused; the same address with ".com" is
        // accepted.
        assertFalse(mail.isFieldReadyToBeSent())
        mail.fieldContent = "me@example.com"
        assertTrue(mail.isFieldReadyToBeSent())

        // An empty phone passes because the field is not required. Plus signs, spaces, parentheses
        // and hyphens are allowed, but letters are not.
        assertTrue(classic("phone", "").isFieldReadyToBeSent())
        assertTrue(classic("phone", "+33 (1) 23-45").isFieldReadyToBeSent())
        assertFalse(classic("phone", "call me").isFieldReadyToBeSent())

        // A decimal comma is accepted and written as a point, so "1,5" becomes "1.5"; a second
        // comma makes the number invalid.
        val quantity = classic("quantity", "1,5")
        assertTrue(quantity.isFieldReadyToBeSent())
        assertEquals("\"quantity\":\"1.5\"", quantity.getFieldData())
        quantity.fieldContent = "1,5,2"
        assertFalse(quantity.isFieldReadyToBeSent())

        // Quotes inside the content are escaped with backslashes in the JSON value.
        assertEquals("\"website\":\"say \\\"hi\\\"\"", classic("website", "say \"hi\"").getFieldData())
    }

    @Test
    fun choiceDateTimeAndAddressFieldsWriteTheirDefaults() {
        fun settings(fieldId: String) = GBFieldObjectSettings("form", fieldId)
        // Each picker writes its settings' default. The date has no zero padding, so March 5 gives
        // "2024-3-5".
        assertEquals("\"day\":\"2024-3-5\"", GBFieldDatePickerData(settings("day")).getFieldData())
        assertEquals("\"hour\":\"14:30\"", GBFieldTimePickerData(settings("hour")).getFieldData())
        // Checkboxes write an array of the selected labels, even when only one is selected.
        assertEquals("\"topics\":[\"Events\"]", GBFieldCheckboxData(settings("topics")).getFieldData())
        // Shuffled, the default choice stays selected
        assertEquals("\"reply\":\"Mail\"", GBFieldRadioData(settings("reply")).getFieldData())

        val address = GBFieldAddressData(settings("address"))
        // The country field holds the display name, while the JSON below writes the code "fr".
        assertEquals("France", address.countryFieldName)
        // Not ready while address, city and zip code are empty; filling those three is enough.
        assertFalse(address.isFieldReadyToBeSent())
        address.apply { addressField = "1 rue de Rivoli"; cityField = "Paris"; zipCodeField = "75001" }
        assertTrue(address.isFieldReadyToBeSent())
        // Empty optional parts are written as empty strings, and the keys come in this fixed
        // order.
        assertEquals("\"address\":{\"address\":\"1 rue de Rivoli\",\"address2\":\"\",\"city\":\"Paris\",\"state\":\"\"," +
            "\"zipCode\":\"75001\",\"country\":\"fr\"}", address.getFieldData())
    }
}
