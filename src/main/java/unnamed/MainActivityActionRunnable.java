/*
 * Runs one UI action on a BaseGameActivity, chosen by the action code passed to the constructor.
 * The cases request notification permission and the messaging token, advance startup, show the
 * loading or notch-calibration dialog, create or drop the offscreen web view, and show, update or
 * dismiss the mouse-capture overlay. Others reapply fullscreen flags or dismiss the progress
 * dialog, and any unlisted code applies the display cutout mode. The activity field must be set
 * before run, since every case reads it.
 */
package unnamed;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.belrebex.framework.FeralOffscreenWebView;
import com.belrebex.framework.firebase.FeralCloudMessagingService;
import com.belrebex.framework.fragments.FeralMouseCaptureView;
import com.belrebex.nativeframework.types.CursorIcon;
import com.belrebex.saintsrow3_android.R;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.invoke.VarHandle;

public final class MainActivityActionRunnable implements Runnable {
    public BaseGameActivity activity;
    public final int action;

    public MainActivityActionRunnable(int action) {
        this.action = action;
    }

    @Override
    public final void run() {
        BaseGameActivity baseGameActivity = this.activity;
        // Cutout mode used by the default case: short edges normally, never when RenderUnderNotch
        // is off.
        int cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        switch (this.action) {
            case 0:
                // Reading the field makes sure the service class is initialised.
                int notificationId = FeralCloudMessagingService.DEFAULT_VALUE;
                // Code 3 is used both as the key into activityResultHandlers and as the permission
                // request code passed below, so a later result for that request finds this
                // handler.
                Integer requestCode = 3;
                ActivityResultHandler pushRegistrationHolder = new ActivityResultHandler();
                pushRegistrationHolder.activity = baseGameActivity;
                // The fence publishes the handler's activity field before the handler becomes
                // reachable through the map.
                VarHandle.storeStoreFence();
                baseGameActivity.activityResultHandlers.put(requestCode, pushRegistrationHolder);
                // When requestPermissionWithRationale returns true, the handler entry is cleared
                // and the token is fetched at once. Otherwise the handler stays registered for the
                // later result.
                if (baseGameActivity.requestPermissionWithRationale(3, "android.permission.POST_NOTIFICATIONS", "RequestedPush")) {
                    baseGameActivity.activityResultHandlers.put(requestCode, null);
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TokenCompleteListener(0));
                    return;
                }
                return;
            case 1:
                // Cases 1 and 10 do the same thing: advance to the next startup step.
                baseGameActivity.nextStartupStep();
                return;
            case 2:
                // The loading dialog uses the splash theme and is stored on the activity so that
                // other code can reach it. Once it is shown, any pending immersive dialogs are
                // enabled and shown.
                LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
                loadingDialogFragment.themeResId = R.style.feralSplashTheme;
                loadingDialogFragment.setAlwaysShow();
                loadingDialogFragment.show(baseGameActivity.getSupportFragmentManager(), "Loading");
                baseGameActivity.loadingDialog = loadingDialogFragment;
                ImmersiveDialogFragment.enableAndShowPendingDialogs(baseGameActivity);
                return;
            case 3:
                // Full-screen calibration dialog that reports back to the activity, which is set
                // as its callback.
                NotchCalibrationFragment notchCalibrationDialog2 = new NotchCalibrationFragment();
                notchCalibrationDialog2.callback = baseGameActivity;
                notchCalibrationDialog2.setAlwaysShow();
                notchCalibrationDialog2.setFullScreen(true);
                notchCalibrationDialog2.show(baseGameActivity.getSupportFragmentManager(), "NotchCallibration");
                return;
            case 4:
                // Creates the web view only when none exists; case 7 clears the field, which lets
                // a later case 4 build a new one.
                if (baseGameActivity.offscreenWebView == null) {
                    baseGameActivity.offscreenWebView = new FeralOffscreenWebView(baseGameActivity.getApplicationContext());
                    return;
                }
                return;
            case 5:
                // Pushes the current cursorClamp to the capture view only when both the overlay
                // and its view exist; otherwise it does nothing.
                MouseCaptureOverlay mouseCaptureOverlay = baseGameActivity.mouseCaptureOverlay;
                if (mouseCaptureOverlay != null) {
                    boolean cursorClamp = baseGameActivity.cursorClamp;
                    FeralMouseCaptureView feralMouseCaptureView = mouseCaptureOverlay.captureView;
                    if (feralMouseCaptureView != null) {
                        feralMouseCaptureView.setCursorClamp(cursorClamp);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                // When a clear-user-data folder id is set, a QueuedRequest(19) wrapping a
                // DispatchAdapter is handed to doWhenResumed. With an id of 0, startup just moves
                // on.
                if (baseGameActivity.clearUserDataFolderId != 0) {
                    DispatchAdapter dispatchAdapter = new DispatchAdapter(6);
                    dispatchAdapter.delegate = baseGameActivity;
                    VarHandle.storeStoreFence();
                    QueuedRequest queuedRequest = new QueuedRequest(19);
                    queuedRequest.owner = baseGameActivity;
                    queuedRequest.payload = dispatchAdapter;
                    VarHandle.storeStoreFence();
                    baseGameActivity.doWhenResumed(true, queuedRequest);
                    return;
                }
                baseGameActivity.nextStartupStep();
                return;
            case 7:
                baseGameActivity.offscreenWebView = null;
                return;
            case 8:
                baseGameActivity.applyFullscreenFlags();
                return;
            case 9:
                // The field is cleared after dismissing, so a second case 9 is a no-op.
                CommonDialog commonDialog = baseGameActivity.progressDialog;
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    baseGameActivity.progressDialog = null;
                    return;
                }
                return;
            case 10:
                baseGameActivity.nextStartupStep();
                return;
            case 11:
                // Dismisses and forgets the overlay only when no mouse is known to be connected; a
                // missing detector counts as no mouse.
                if (baseGameActivity.mouseCaptureOverlay != null) {
                    InputDeviceManager inputDeviceDetector = baseGameActivity.inputDeviceDetector;
                    if (inputDeviceDetector == null || !inputDeviceDetector.isMouseConnected()) {
                        baseGameActivity.mouseCaptureOverlay.dismiss();
                        baseGameActivity.mouseCaptureOverlay = null;
                        return;
                    }
                    return;
                }
                return;
            case 12:
                InputDeviceManager detector = baseGameActivity.inputDeviceDetector;
                // Returns unless a mouse is connected and there is either a cursor icon to show or
                // an existing overlay to update. Example: mouse connected, icon null and no
                // overlay means nothing happens.
                if (detector == null || !detector.isMouseConnected() || (baseGameActivity.cursorIcon == null && baseGameActivity.mouseCaptureOverlay == null)) {
                    return;
                }
                // The overlay is created on first use with the capture theme, and fullscreen flags
                // are reapplied after it is shown.
                if (baseGameActivity.mouseCaptureOverlay == null) {
                    MouseCaptureOverlay newOverlay = new MouseCaptureOverlay();
                    newOverlay.themeResId = R.style.feralCaptureOverlay;
                    newOverlay.show(baseGameActivity.getSupportFragmentManager(), "MouseOverlay");
                    baseGameActivity.mouseCaptureOverlay = newOverlay;
                    baseGameActivity.applyFullscreenFlags();
                }
                MouseCaptureOverlay iconOverlay = baseGameActivity.mouseCaptureOverlay;
                CursorIcon cursorIcon = baseGameActivity.cursorIcon;
                // The icon is stored on the overlay even when its view does not exist yet; it is
                // pushed to the view, with updateCursor, only when both view and icon are
                // non-null.
                iconOverlay.cursorIcon = cursorIcon;
                FeralMouseCaptureView iconView = iconOverlay.captureView;
                if (iconView != null && cursorIcon != null) {
                    iconView.setCursorIcon(cursorIcon);
                    iconOverlay.updateCursor();
                }
                // Re-reads the overlay field, which is now non-null, and syncs the clamp the same
                // way as case 5.
                MouseCaptureOverlay clampOverlay = baseGameActivity.mouseCaptureOverlay;
                boolean cursorClamp = baseGameActivity.cursorClamp;
                FeralMouseCaptureView clampView = clampOverlay.captureView;
                if (clampView != null) {
                    clampView.setCursorClamp(cursorClamp);
                    return;
                }
                return;
            default:
                // The preference defaults to true, giving short edges.
                if (!baseGameActivity.getSharedPreferences().getBoolean("RenderUnderNotch", true)) {
                    cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                }
                // The window attributes are written back only when the mode differs, so an
                // unchanged mode causes no setAttributes call.
                WindowManager.LayoutParams attributes = baseGameActivity.getWindow().getAttributes();
                if (attributes.layoutInDisplayCutoutMode != cutoutMode) {
                    attributes.layoutInDisplayCutoutMode = cutoutMode;
                    baseGameActivity.getWindow().setAttributes(attributes);
                }
                // The overlay dialog's window gets the same cutout mode as the activity window;
                // this is skipped when the overlay, its dialog or the window is missing.
                DialogFragment overlayFragment = baseGameActivity.mouseCaptureOverlay;
                if (overlayFragment != null) {
                    Dialog dialog = overlayFragment.getDialog();
                    Window window = dialog == null ? null : dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams attributes2 = window.getAttributes();
                        if (attributes2.layoutInDisplayCutoutMode != cutoutMode) {
                            attributes2.layoutInDisplayCutoutMode = cutoutMode;
                            window.setAttributes(attributes2);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
