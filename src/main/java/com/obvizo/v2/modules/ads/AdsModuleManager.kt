package com.obvizo.v2.modules.ads

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory2

/** Native ads (AdMob), through the ad module's indicators factory; callers reach it as instance or getInstance() */
object AdsModuleManager : AbsBaseModuleManager<INativeAdsIndicatorsFactory2>() {

    @get:JvmName("instance")
    val instance get() = this

    fun getInstance() = this

    override fun getModuleName() = "GBAdsModule"

    override fun getBridgeClassName() = "com.obvizo.v2.ad.admob.module.AdmobNativeAdsIndicatorFactory"
}
