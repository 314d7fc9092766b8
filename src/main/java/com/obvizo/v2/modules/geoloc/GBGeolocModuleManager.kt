package com.obvizo.v2.modules.geoloc

import com.obvizo.v2.modules.AbsBaseModuleManager

/**
 * The geolocation module, through its bridge (the class named by getBridgeClassName(), found when the module ships
 * with the app): active when gbsettings.modules lists GBGeolocModule.
 */
class GBGeolocModuleManager private constructor() : AbsBaseModuleManager<GBGeolocModuleManager.Bridge>() {

    interface Bridge {
        fun isForegroundPermissionGranted(): Boolean
    }

    override fun getModuleName() = "GBGeolocModule"

    override fun getBridgeClassName() = "com.obvizo.v2.gbgeolocmodule.module.GBGeolocModuleBridge"

    companion object {
        private val sInstance = GBGeolocModuleManager()

        @JvmStatic
        fun getInstance() = sInstance
    }
}
