/*
 * Holds an ad id and its bound consumer id; assigning a new ad id clears the consumer id.
 */
package com.obvizo.v2.modules.ads.data

class GBNativeAdSlot(adId: String = "", consumerId: String = "") {

    var adId: String = adId
        set(value) {
            field = value
            consumerId = ""
        }

    var consumerId: String = consumerId
}
