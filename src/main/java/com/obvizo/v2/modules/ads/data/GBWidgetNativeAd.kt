package com.obvizo.v2.modules.ads.data

import com.obvizo.v2.core.widgets.GBWidgetItem

/** A native ad's place in a widget: the ad it shows, else the consumer id it waits for one under */
class GBWidgetNativeAd : GBWidgetItem() {
    var adId = ""
    var consumerId = ""
}
