/*
 * Bridges a WebView's browser-side callbacks to the app. Page console output is logged through
 * GBLog by level, and JavaScript alerts become native dialogs. Geolocation is granted only when
 * the geoloc module is active and foreground permission is held, and camera and file-chooser
 * requests go through ActivityResultManager. Permission prompts are asynchronous, so the handlers
 * return at once and finish the WebView's PermissionRequest or filePathCallback later from result
 * lambdas. The WebView expects one onReceiveValue call per file chooser, with null meaning
 * cancellation.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obvizo.v2.core.common.utils.activityresult.ActivityResultManager;
import com.obvizo.v2.core.common.utils.activityresult.GBActivityResultContracts.PickOrCaptureMediaResultContract;
import com.obvizo.v2.core.common.utils.activityresult.PickOrCaptureMediaRequest;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import kotlin.Unit;

public class CustomWebChromeClient extends WebChromeClient {
    private static final String TAG = CustomWebChromeClient.class.getSimpleName();

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        String consoleMessage = String.format("[Line: %s] [Id: %s] %s", cm.lineNumber(), cm.sourceId(), cm.message());
        // LOG, TIP and any level not listed fall through to verbose logging.
        switch (cm.messageLevel()) {
            case DEBUG:   GBLog.d(TAG, consoleMessage); break;
            case WARNING: GBLog.w(TAG, consoleMessage); break;
            case ERROR:   GBLog.e(TAG, consoleMessage); break;
            case LOG:
            case TIP:
            default:      GBLog.v(TAG, consoleMessage); break;
        }
        // Returning true marks the message as handled by this client.
        return true;
    }

    /**
     * Forces support for showing alert messages.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
        // The view's context is cast to Activity, so the WebView must live in an Activity context.
        // For an invalid message, or while the Activity is finishing, the alert is confirmed at
        // once so the page's script is not left blocked.
        if(Utils.isStringValid(message) && !((Activity)view.getContext()).isFinishing()) {
            // The dialog is not cancelable, so the only way out is the OK button, which confirms
            // the result.
            new android.app.AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setPositiveButton(Languages.getOk(), (dialog, which) -> result.confirm())
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            result.confirm();
        }

        // Returning true tells the WebView this client handled the alert, so it shows no dialog of
        // its own.
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        boolean modulesActivated = GBGeolocModuleManager.getInstance().isModuleActivated();
        boolean geoPermissionsGranted = modulesActivated && GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted();

        if(modulesActivated && geoPermissionsGranted) {
            // The third argument false means the decision is not retained, so the page is asked
            // again on its next request.
            callback.invoke(origin, true, false);
        } else {
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // Only a request for exactly one resource, video capture, is handled; a request for audio,
        // or for video plus audio, gets neither grant nor deny here.
        if ((request.getResources() != null)
                && (request.getResources().length == 1)
                && request.getResources()[0].contentEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {

            if(PermissionsUtils.isCameraPermissionGranted()) {
                request.grant(request.getResources());
            }
            else {
                // Without camera permission, the grant waits on the system prompt; the lambda
                // grants on acceptance and denies otherwise, returning null as its unused result.
                ActivityResultManager.INSTANCE.launchRequestPermission(Manifest.permission.CAMERA, isGranted -> {
                    if(isGranted) {
                        request.grant(request.getResources());
                    }
                    else {
                        request.deny();
                    }
                    return null;
                });
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if(fileChooserParams != null) {
            final String[] acceptTypes = fileChooserParams.getAcceptTypes();

            if (acceptTypes != null && acceptTypes.length == 1) {
                final String mimeType = acceptTypes[0];
                PickOrCaptureMediaResultContract.VisualMediaType type = null;

                if("image/*".contentEquals(mimeType)) {
                    type = PickOrCaptureMediaResultContract.VisualMediaType.PICTURE;
                }
                if("video/*".contentEquals(mimeType)) {
                    type = PickOrCaptureMediaResultContract.VisualMediaType.VIDEO;
                }

                if(type != null) {
                    // With camera permission already granted the picker launches directly;
                    // otherwise the user first chooses between camera and another source.
                    if(PermissionsUtils.isCameraPermissionForCaptureMediaGranted()) {
                        launchPickOrCaptureMedia(filePathCallback, type);
                    }
                    else {
                        final PickOrCaptureMediaResultContract.VisualMediaType finalVisualMediaType = type;
                        MediaUtils.INSTANCE.showMediaTypeChoicePopup(webView.getContext(),
                                type == PickOrCaptureMediaResultContract.VisualMediaType.VIDEO ? MediaUtils.MediaType.VIDEO : MediaUtils.MediaType.PICTURE, new MediaUtils.MediaGetterListener() {
                            @Override
                            public void onMediaGetterSelected(MediaUtils.MediaGetterType mediaGetterType) {
                                if(mediaGetterType == MediaUtils.MediaGetterType.CAMERA) {
                                    if(PermissionsUtils.isCameraPermissionForCaptureMediaGranted()) {
                                        launchPickOrCaptureMedia(filePathCallback, finalVisualMediaType);
                                    }
                                    else {
                                        ActivityResultManager.INSTANCE.launchRequestPermission(Manifest.permission.CAMERA, isGranted -> {
                                            if (isGranted) {
                                                launchPickOrCaptureMedia(filePathCallback, finalVisualMediaType);
                                            }
                                            else {
                                                // On refusal the chooser is cancelled with null
                                                // before the possible settings popup, whose listener
                                                // does nothing on either choice.
                                                filePathCallback.onReceiveValue(null);
                                                PermissionsUtils.showPermissionCameraOnSettingsPopupIfNeeded(webView.getContext(), new PermissionsUtils.CameraPermissionSettingsPopupListener() {
                                                    @Override
                                                    public void onSettingsRedirectionClicked() {
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                    }
                                                });
                                            }
                                            return null;
                                        });
                                    }
                                }
                                else {
                                    // A non-camera choice launches the same request; permission is
                                    // still missing here, so setProvideCaptureUri receives false.
                                    launchPickOrCaptureMedia(filePathCallback, finalVisualMediaType);
                                }
                            }

                            @Override
                            public void onMediaGetterDismissed() {
                                // Dismissing the choice popup cancels the chooser so the WebView
                                // is not left waiting.
                                filePathCallback.onReceiveValue(null);
                            }
                        });
                    }
                    // Returning true tells the WebView a chooser is in progress; the result
                    // arrives later through filePathCallback.
                    return true;
                }
            }
        }

        // This is the fallback for all other accept types. The selected URIs are copied into an
        // array, so an empty selection reports an empty array rather than null.
        ActivityResultManager.INSTANCE.launchGetMultipleContentFromGallery(uris -> {
            Uri[] alluris = new Uri[uris.size()];
            uris.toArray(alluris);
            filePathCallback.onReceiveValue(alluris);
            return Unit.INSTANCE;
        });
        return true;
    }

    /**
     * This launcher serves the image and video paths, and the capture flag is read at launch time.
     * One picked URI becomes a one-element array, while null reports cancellation.
     */
    final void launchPickOrCaptureMedia(ValueCallback<Uri[]> filePathCallback, PickOrCaptureMediaResultContract.VisualMediaType type) {
        ActivityResultManager.INSTANCE.launchPickOrCaptureMedia(new PickOrCaptureMediaRequest.Builder()
                .setProvideCaptureUri(PermissionsUtils.isCameraPermissionForCaptureMediaGranted())
                .setMediaType(type)
                .build(), uri -> {
            filePathCallback.onReceiveValue(uri != null ? new Uri[] { uri } : null);
            return null;
        });
    }
}
