/*
 * Runnable used for several UI and device refreshes. Each case casts target or owner to the class
 * it needs, so whoever creates it must store the matching object. token is read only by kind 15
 * and owner only by kind 18; kinds not listed do nothing.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.belrebex.library.sdl.FeralSDLActivity;
import com.belrebex.nativeframework.FeralGameActivityInterface;

/**
 * kind selects one UI refresh; target, owner and token hold what that kind works on. 13 reports
 * an audio device change, 16 starts or stops input-device listening, 14 hides a dialog's system
 * bars again, 15 builds the Drive client for an access token, 18 places the notch calibration
 * line, 19 shows the tab overlay if it is not shown yet.
 */
public final class DialogRefreshRunnable implements Runnable
{
    public Object target;
    public Object owner;
    public String token;

    public final int kind;

    public DialogRefreshRunnable(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 13:
                // Some time after audio devices came or went: the new headset state goes to native
                // code and the audiofocus is asked for again.
                AudioDeviceDetector audioDetector = (AudioDeviceDetector) target;
                // The two output flags go to native code in order as the first two arguments,
                // followed by whether a source device is present.
                boolean[] outputState = audioDetector.getOutputDeviceState();
                FeralGameActivityInterface.nativeExternalAudioChanges(outputState[0], outputState[1], audioDetector.hasSourceDevice());
                audioDetector.requestAudioFocus();
                return;
            case 16:
                // On the UI thread: input devices are listened to only while the activity is
                // resumed and tracking is on; starting again picks up devices that changed
                // meanwhile.
                InputDeviceManager inputDetector = (InputDeviceManager) target;
                // All three flags must be true; if any one is false, the listener is unregistered
                // instead.
                if (inputDetector.detecting && inputDetector.trackingEnabled && inputDetector.initialized)
                {
                    // With a null handler, callbacks arrive on the calling thread's looper, which
                    // here is the UI thread.
                    inputDetector.inputManager.registerInputDeviceListener(inputDetector, null);
                    inputDetector.refreshDevices();
                }
                else
                {
                    inputDetector.inputManager.unregisterInputDeviceListener(inputDetector);
                }
                return;
            case 14:
                // The dialog's system bars came back; they are hidden again.
                ImmersiveDialogFragment.hideNavigation((ImmersiveDialogFragment) target);
                return;
            case 15:
                // Off the UI thread, with Drive access granted: the Drive client is built with the
                // access token, and native code is told the request is done.
                SaintsRowCloudActivity driveActivity = (SaintsRowCloudActivity) FeralSDLActivity.getContext();
                // If the activity or its Drive holder is missing, the token is dropped, but native
                // code is still told the request is complete.
                if (driveActivity != null && driveActivity.cloudDrive != null)
                    driveActivity.cloudDrive.driver.setAccessToken(token);
                FeralGameActivityInterface.nativeGoogleDriveAccessRequestComplete();
                return;
            case 18:
                // The calibration line starts at the edge the current cutout covers, or at the
                // left edge without a cutout, so OK alone keeps the present notch size.
                NotchCalibrationFragment notchDialog = (NotchCalibrationFragment) owner;
                WindowInsets insets = notchDialog.calibrationView.getRootWindowInsets();
                DisplayCutout cutout = (insets != null) ? insets.getDisplayCutout() : null;
                if (cutout != null)
                    notchDialog.startX = (cutout.getSafeInsetRight() > 0) ? notchDialog.calibrationView.getWidth() - cutout.getSafeInsetRight() : cutout.getSafeInsetLeft();
                notchDialog.calibrationView.notchOffset = notchDialog.startX;
                // invalidate asks for a redraw so the line appears at its new offset.
                notchDialog.calibrationView.invalidate();
                return;
            case 19:
                ((TabOverlayFragment) target).showIfNeeded();
                return;
        }
    }
}
