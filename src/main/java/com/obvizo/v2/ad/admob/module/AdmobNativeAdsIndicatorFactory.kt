/*
 * Maps each native-ad layout that the ads module requests to an AdMob indicator. The four classic
 * widget builders, for article, video, sound and map, all wrap the widget item in the same classic
 * indicator type. Condensed and enriched cells each get their own indicator, built from the cell
 * configuration. Each call returns a new indicator, and the object keeps no state between calls.
 */
package com.obvizo.v2.ad.admob.module

import com.obvizo.v2.ad.admob.core.cells.indicators.AdmobNativeAdsCondensedIndicator
import com.obvizo.v2.ad.admob.core.cells.indicators.AdmobNativeAdsEnrichedIndicator
import com.obvizo.v2.ad.admob.core.widgets.indicators.WAdmobNativeAdsClassicIndicator
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory2

object AdmobNativeAdsIndicatorFactory : INativeAdsIndicatorsFactory2 {
    /**
     * The media type makes no difference here, because only the widget item is passed through.
     */
    override fun buildWidgetArticleClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator {
        return WAdmobNativeAdsClassicIndicator(widgetItem)
    }

    override fun buildWidgetVideoClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator {
        return WAdmobNativeAdsClassicIndicator(widgetItem)
    }

    override fun buildWidgetSoundClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator {
        return WAdmobNativeAdsClassicIndicator(widgetItem)
    }

    override fun buildWidgetMapClassic(widgetItem: GBWidgetNativeAd): WidgetBaseIndicator {
        return WAdmobNativeAdsClassicIndicator(widgetItem)
    }

    override fun buildCondensed(cellConfigItem: GBCellConfigItem): UniversalIndicator<*, *, *> {
        return AdmobNativeAdsCondensedIndicator(cellConfigItem)
    }

    override fun buildEnriched(cellConfigItem: GBCellConfigItem): UniversalIndicator<*, *, *> {
        return AdmobNativeAdsEnrichedIndicator(cellConfigItem)
    }
}
