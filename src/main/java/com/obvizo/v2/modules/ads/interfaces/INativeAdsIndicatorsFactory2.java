/*
 * Declares the native ad cells the ads module builds: four widget cell kinds, each from a
 * GBWidgetNativeAd slot, and condensed and enriched list cells from a cell config item. Unless an
 * implementation overrides the default, the ads themselves come from the single shared
 * AdsNativeManager instance.
 */
package com.obvizo.v2.modules.ads.interfaces;

import com.obvizo.v2.ads.core.AdsNativeManager;
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator;
import com.obvizo.v2.core.data.models.config.GBCellConfigItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd;

/** The ads module's bridge: the native ad cells of lists and widgets, and the native ads they show */
public interface INativeAdsIndicatorsFactory2 {

    WidgetBaseIndicator buildWidgetArticleClassic(GBWidgetNativeAd widgetItem);

    WidgetBaseIndicator buildWidgetVideoClassic(GBWidgetNativeAd widgetItem);

    WidgetBaseIndicator buildWidgetSoundClassic(GBWidgetNativeAd widgetItem);

    WidgetBaseIndicator buildWidgetMapClassic(GBWidgetNativeAd widgetItem);

    UniversalIndicator<?, ?, ?> buildCondensed(GBCellConfigItem cellConfigItem);

    UniversalIndicator<?, ?, ?> buildEnriched(GBCellConfigItem cellConfigItem);

    default AdsNativeManager getNativeAdsManagerInstance() {
        return AdsNativeManager.INSTANCE;
    }
}
