package com.obvizo.v2.core.common.utils.activityresult

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.common.utils.activityresult.GBActivityResultContracts.PickOrCaptureMediaResultContract
import java.lang.ref.WeakReference

/**
 * Launches activities for a result (a permission, files, a capture) from code that holds no activity, such as a
 * WebChromeClient: it launches them from the activity on screen, which it follows as the app's activity lifecycle
 * callbacks (registered by GBApplication), and hands the result to the callback once.
 */
object ActivityResultManager : Application.ActivityLifecycleCallbacks {

    private var mActivity: WeakReference<ComponentActivity>? = null
    private var mNextKey = 0

    fun launchRequestPermission(permission: String, callback: (Boolean) -> Unit) =
        launch(ActivityResultContracts.RequestPermission(), permission, callback)

    /** Any number of files of any type */
    fun launchGetMultipleContentFromGallery(callback: (List<Uri>) -> Unit) =
        launch(ActivityResultContracts.GetMultipleContents(), "*/*", callback)

    fun launchPickOrCaptureMedia(request: PickOrCaptureMediaRequest, callback: (Uri?) -> Unit) =
        launch(PickOrCaptureMediaResultContract(), request, callback)

    private fun <I, O> launch(contract: ActivityResultContract<I, O>, input: I, callback: (O) -> Unit) {
        val activity = mActivity?.get()
        if (activity == null) {
            GBLog.w(TAG, "No activity on screen to launch ${contract.javaClass.simpleName}")
            return
        }
        var launcher: ActivityResultLauncher<I>? = null
        launcher = activity.activityResultRegistry.register("gb_activity_result_" + mNextKey++, contract) { result ->
            launcher?.unregister()
            callback(result)
        }
        launcher.launch(input)
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is ComponentActivity) mActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (mActivity?.get() === activity) mActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
