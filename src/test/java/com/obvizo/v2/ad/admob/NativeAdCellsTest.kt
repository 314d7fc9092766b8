package com.obvizo.v2.ad.admob

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.google.android.gms.ads.nativead.NativeAd
import com.obvizo.recyclerindicator.GBIndicatorsAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.ad.admob.core.AdmobNativeAdInfo
import com.obvizo.v2.ad.admob.core.cells.core.AdmobNativeAdsCommonCell
import com.obvizo.v2.ad.admob.core.cells.indicators.AdmobNativeAdsCondensedIndicator
import com.obvizo.v2.ad.admob.core.widgets.WAdmobNativeAdsCommonCell
import com.obvizo.v2.ad.admob.core.widgets.indicators.WAdmobNativeAdsClassicIndicator
import com.obvizo.v2.ads.core.AdsNativeManager
import com.obvizo.v2.core.common.cell_parameters.helpers.UniversalSectionUIParametersHelper
import com.obvizo.v2.core.common.indicators.universal.helpers.GBUniversalIndicatorHelper
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo
import com.obvizo.v2.modules.ads.data.GBNativeAdSlot
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd
import com.obvizo.v2.observerCount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlin.reflect.KMutableProperty0

/** The native ad cells of lists, and the AdMob module's indicators factory with its widget ad cell */
@RunWith(RobolectricTestRunner::class)
class NativeAdCellsTest {

    /** An ad as the ad network would hand it in: none is ever served otherwise */
    class Ad(override val headline: String?, override val store: String? = null, override val advertiser: String? = null,
             override val callToAction: String? = "Install", override val body: String? = null) : NativeAd() {
        override val icon = object : Image() { override val drawable = ColorDrawable(0xFF1565C0.toInt()) }
    }

    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val factory = AdsModuleManager.getInstance().bridgeImplementation
    private val condensedParams = CondensedMetaCell.CondensedMetaCellUIParameters("articles",
        UniversalSectionUIParametersHelper("articles"), object : CondensedMetaCell.CondensedMetaMapping {
            override fun getInfosTopFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters) = GBSettingsFont()
            override fun getTitleFont(uiParameters: CondensedMetaCell.CondensedMetaCellUIParameters) = GBSettingsFont()
        })

    @Before
    fun noAdsYet() {
        while (AdsNativeManager.getNativeAdFromPool() != null) continue
        AdsNativeManager.consumerQueueLiveData.value!!.clear()
    }

    /** The indicator's cell as an adapter makes and binds it, and a rebind of it */
    private fun bind(indicator: GBRecyclerViewIndicator<*, *, *>): Pair<View, () -> Unit> {
        val adapter = GBIndicatorsAdapter(activity, "articles")
        adapter.addListData(listOf(indicator), true)
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), adapter.getItemViewType(0))
        val refresh = { adapter.onBindViewHolder(holder, 0) }
        refresh()
        return holder.itemView to refresh
    }

    private fun listSlot(slot: GBNativeAdSlot) = factory.buildCondensed(GBCellConfigItem.Builder().setGBData(slot)
        .setUniversalUIParameters(condensedParams).setUniversalIndicatorHelper(GBUniversalIndicatorHelper()).build())

    private fun widgetAd() = GBWidgetItem.AbsWidgetBuilder(GBWidgetNativeAd(), "home_articles", 121).build()

    private fun admob(id: String, headline: String) = AdmobNativeAdInfo(id, Ad(headline)).also { AdsNativeManager.addNativeAd(it) }

    private fun other(id: String, expired: Boolean = false) =
        object : AbsNativeAdsInfo(id) { override fun isExpired() = expired }.also { AdsNativeManager.addNativeAd(it) }

    @Test
    fun aListAdCellWaitsHiddenForAnAdThenShowsIt() {
        assertTrue(AdsModuleManager.instance.isModuleActivated)
        val slot = GBNativeAdSlot()
        val indicator = listSlot(slot)
        assertTrue(indicator is AdmobNativeAdsCondensedIndicator)
        val (cell, _) = bind(indicator)
        cell as AdmobNativeAdsCommonCell<*>
        assertEquals(View.GONE to View.GONE, cell.visibility to cell.cellContent.visibility)
        val consumer = slot.consumerId
        assertTrue(consumer.isNotEmpty())

        val ad = Ad("Headline", store = "", advertiser = "Maker", callToAction = "")
        AdsNativeManager.addNativeAd(AdmobNativeAdInfo("a1", ad))
        assertEquals(View.VISIBLE to View.VISIBLE, cell.visibility to cell.cellContent.visibility)
        // The advertiser stands in for an empty store; an empty call to action hides the button.
        assertEquals(listOf("Headline", "Maker"), listOf(cell.mTitleView.text.toString(), cell.mInfoView.text.toString()))
        assertEquals(View.GONE, cell.mCallToActionButton.visibility)
        assertSame(ad, cell.mNativeAdView.nativeAd)
        assertSame(cell.mTitleView, cell.mNativeAdView.headlineView)
        // The ad's id is kept in the slot, which clears its consumer id.
        assertEquals("a1" to "", slot.adId to slot.consumerId)
        assertNull(AdsNativeManager.getAdIdByConsumerId(consumer))
    }

    @Test
    fun theModuleBuildsTheWidgetAdCellThatShowsAPooledAd() {
        val item = widgetAd()
        val built = listOf(factory::buildWidgetArticleClassic, factory::buildWidgetVideoClassic,
            factory::buildWidgetSoundClassic, factory::buildWidgetMapClassic).map { it(item) }
        // The same indicator whatever the content type, a new one each call.
        assertTrue(built.all { it is WAdmobNativeAdsClassicIndicator })
        assertEquals(4, built.toSet().size)

        admob("w1", "Widget ad")
        val (cell, _) = bind(built[0])
        cell as WAdmobNativeAdsCommonCell
        assertTrue(cell.cellVisible)
        assertEquals("Widget ad", cell.mTitleView.text.toString())
        assertEquals("Install", cell.mCallToActionButton.textView.text.toString())
        assertEquals("w1", item.adId)
        // The content is padded by the app's gutter (8) on every side.
        assertEquals(listOf(8, 8, 8, 8), with(cell.mContent) { listOf(paddingLeft, paddingTop, paddingRight, paddingBottom) })
    }

    /** The lookup order of an ad cell: its own ad, else one from the pool, else it waits hidden as a consumer */
    private fun adLookupOrder(indicator: GBRecyclerViewIndicator<*, *, *>, adId: KMutableProperty0<String>,
                              consumerId: () -> String, headline: (View) -> CharSequence) {
        admob("p1", "Pooled 1")
        val (cell, refresh) = bind(indicator)
        fun shown() = if (cell.visibility == View.VISIBLE) headline(cell).toString() else null
        assertEquals("Pooled 1" to "p1", shown() to adId.get())
        // An ad of the manager's that has expired (taken out of the pool)
        other("old", expired = true)
        AdsNativeManager.getNativeAdFromPool()
        // The next refresh finds the cell's own ad first: the pool keeps the next one.
        admob("p2", "Pooled 2")
        refresh()
        assertEquals("Pooled 1" to "p1", shown() to adId.get())
        // An expired own ad is replaced from the pool.
        adId.set("old")
        refresh()
        assertEquals("Pooled 2" to "p2", shown() to adId.get())
        // A pooled ad of another type hides the cell and is not kept.
        adId.set("missing")
        other("o1")
        refresh()
        assertEquals(null to "missing", shown() to adId.get())
        // An empty pool: the cell waits hidden; an ad of another type handed to it leaves it hidden and registered.
        refresh()
        other("o2")
        assertEquals(null to "o2", shown() to AdsNativeManager.getAdIdByConsumerId(consumerId()))
    }

    /** A cell refreshed while it waits keeps one observer; bound to another ad cell, it no longer waits for the first one's ad */
    private fun aReboundCellWaitsOnlyForItsOwnAd(first: GBRecyclerViewIndicator<*, *, *>, second: GBRecyclerViewIndicator<*, *, *>,
                                                 headline: (View) -> CharSequence) {
        val adapter = GBIndicatorsAdapter(activity, "articles")
        adapter.addListData(listOf(first, second), true)
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), adapter.getItemViewType(0))
        admob("s1", "Second's")
        adapter.onBindViewHolder(holder, 1)
        adapter.onBindViewHolder(holder, 0)
        val waiting = observerCount(AdsNativeManager.consumerQueueLiveData)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(waiting, observerCount(AdsNativeManager.consumerQueueLiveData))
        // Bound again to the second, which shows its own ad: the first's ad, come later, is not shown in it
        adapter.onBindViewHolder(holder, 1)
        admob("f1", "First's")
        assertEquals("Second's", headline(holder.itemView).toString())
    }

    @Test
    fun reboundListAndWidgetAdCellsWaitOnlyForTheirOwnAd() {
        aReboundCellWaitsOnlyForItsOwnAd(listSlot(GBNativeAdSlot()), listSlot(GBNativeAdSlot())) {
            (it as AdmobNativeAdsCommonCell<*>).mTitleView.text
        }
        noAdsYet()
        aReboundCellWaitsOnlyForItsOwnAd(factory.buildWidgetArticleClassic(widgetAd()), factory.buildWidgetArticleClassic(widgetAd())) {
            (it as WAdmobNativeAdsCommonCell).mTitleView.text
        }
    }

    @Test
    fun adLookupOrderOfListAndWidgetAdCells() {
        val slot = GBNativeAdSlot()
        adLookupOrder(listSlot(slot), slot::adId, { slot.consumerId }) { (it as AdmobNativeAdsCommonCell<*>).mTitleView.text }
        noAdsYet()
        val item = widgetAd()
        adLookupOrder(factory.buildWidgetArticleClassic(item), item::adId, { item.consumerId }) {
            (it as WAdmobNativeAdsCommonCell).mTitleView.text
        }
    }
}
