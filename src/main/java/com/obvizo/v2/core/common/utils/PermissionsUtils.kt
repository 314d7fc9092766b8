package com.obvizo.v2.core.common.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R

/**
 * The camera permission, as the app's web pages need it.
 */
object PermissionsUtils {

    interface CameraPermissionSettingsPopupListener {
        fun onSettingsRedirectionClicked()
        fun onCancel()
    }

    @JvmStatic
    fun isCameraPermissionGranted(): Boolean =
        ContextCompat.checkSelfPermission(GBApplication.getAppContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /**
     * Whether the camera app may be asked for a capture: Android refuses it to an app that declares the camera
     * permission without holding it, and allows it to an app that does not declare it.
     */
    @JvmStatic
    fun isCameraPermissionForCaptureMediaGranted(): Boolean {
        val context = GBApplication.getAppContext()
        val declared = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.contains(Manifest.permission.CAMERA) == true
        return !declared || isCameraPermissionGranted()
    }

    /**
     * Once the user has refused the camera for good (Android no longer asks), offers to open the app's system
     * settings, where it can be turned on.
     */
    @JvmStatic
    fun showPermissionCameraOnSettingsPopupIfNeeded(context: Context, listener: CameraPermissionSettingsPopupListener) {
        if (context !is Activity || context.isFinishing || isCameraPermissionGranted()
            || ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) return
        AlertDialog.Builder(context)
            .setMessage(R.string.permission_camera_in_settings)
            .setPositiveButton(R.string.permission_open_settings) { _, _ ->
                context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
                listener.onSettingsRedirectionClicked()
            }
            .setNegativeButton(R.string.permission_cancel) { _, _ -> listener.onCancel() }
            .show()
    }
}
