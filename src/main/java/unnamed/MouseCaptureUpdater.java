/*
 * Moves the captured-mouse cursor to x, y, but only while a mouse is connected. If a cursor icon
 * exists but no overlay does, it first shows a capture overlay fragment and stores it on the
 * activity, so later runs reuse that overlay.
 */
package unnamed;

import com.belrebex.framework.fragments.FeralMouseCaptureView;
import com.belrebex.saintsrow3_android.R;

public final class MouseCaptureUpdater implements Runnable {
    public BaseGameActivity activity;
    public float x;
    public float y;

    @Override
    public final void run() {
        if (((this.activity.inputDeviceDetector == null) || (!this.activity.inputDeviceDetector.isMouseConnected()))) {
            return;
        }
        if ((this.activity.cursorIcon != null) || (this.activity.mouseCaptureOverlay != null)) {
            if (this.activity.mouseCaptureOverlay == null) {
                MouseCaptureOverlay newOverlay = new MouseCaptureOverlay();
                newOverlay.themeResId = R.style.feralCaptureOverlay;
                newOverlay.show(this.activity.getSupportFragmentManager(), "MouseOverlay");
                this.activity.mouseCaptureOverlay = newOverlay;
            }
            MouseCaptureOverlay overlay = this.activity.mouseCaptureOverlay;
            FeralMouseCaptureView captureView;
            // A fragment that was just shown may not have created its views yet; in that case this
            // run skips the update and leaves the cursor where it was.
            if (((captureView = overlay.captureView) == null || (overlay.container == null))) {
                return;
            }
            captureView.updateCursorPosition(this.x, this.y);
            overlay.updateCursor();
            return;
        }
    }
}
