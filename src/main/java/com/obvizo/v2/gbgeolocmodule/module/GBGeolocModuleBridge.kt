package com.obvizo.v2.gbgeolocmodule.module

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.obvizo.v2.GBApplication
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager

/** The geolocation module's bridge: whether the app holds a foreground location permission (fine or coarse) */
class GBGeolocModuleBridge : GBGeolocModuleManager.Bridge {
    override fun isForegroundPermissionGranted() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { ContextCompat.checkSelfPermission(GBApplication.getAppContext(), it) == PackageManager.PERMISSION_GRANTED }
}
