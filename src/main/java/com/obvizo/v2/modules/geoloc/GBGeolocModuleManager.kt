package com.obvizo.v2.modules.geoloc

/**
 * The geolocation module. Its bridge is the class named [BRIDGE_CLASS_NAME], found by its name when the module ships
 * with the app; the module is active only then. This app ships no geolocation module, so it stays inactive.
 */
class GBGeolocModuleManager private constructor() {

    interface Bridge {
        fun isForegroundPermissionGranted(): Boolean
    }

    private val mBridge: Bridge? by lazy {
        try {
            Class.forName(BRIDGE_CLASS_NAME).getDeclaredConstructor().newInstance() as Bridge
        } catch (e: ReflectiveOperationException) {
            null
        }
    }

    fun isModuleActivated(): Boolean = mBridge != null

    fun getBridgeImplementation(): Bridge? = mBridge

    companion object {
        const val BRIDGE_CLASS_NAME = "com.obvizo.v2.gbgeolocmodule.module.GBGeolocModuleBridge"
        private val sInstance = GBGeolocModuleManager()

        @JvmStatic
        fun getInstance() = sInstance
    }
}
