package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.v2.core.data.models.GBAppInfoProduct
import com.obvizo.v2.data.Settings

/**
 * The app's info as a store: `selectorStore.stateData.appInfo.products`, the products the app sells by key, read
 * from the settings (gbsettings.appinfo.products.<key>.productstoreid).
 */
object ClassicAppInfoStoreManagement {

    val selectorStore: SelectorStore
        get() = SelectorStore(StateData(AppInfo(Settings.node("appinfo", "products").fields().asSequence()
            .associate { (key, product) -> key to GBAppInfoProduct(Settings.getString(product, "productstoreid", "")) })))

    class SelectorStore(val stateData: StateData?)

    class StateData(val appInfo: AppInfo?)

    class AppInfo(val products: Map<String, GBAppInfoProduct>?)
}
