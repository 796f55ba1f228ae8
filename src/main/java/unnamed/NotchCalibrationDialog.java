/*
 * Writes each touch straight into the owning fragment. The touched x becomes both the fragment's
 * startX, which OK reads later, and the offset that the calibration view draws.
 */
package unnamed;

import android.app.Dialog;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.belrebex.saintsrow3_android.R;

/**
 * The window of NotchCalibrationFragment. A touch that no button takes moves the calibration line
 * to the touched x.
 */
public class NotchCalibrationDialog extends Dialog
{
    public final NotchCalibrationFragment owner;

    public NotchCalibrationDialog(NotchCalibrationFragment owner, FragmentActivity activity)
    {
        super(activity, R.style.feralAppTheme);
        this.owner = owner;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The x is truncated to whole pixels.
        owner.startX = (int) event.getX();
        owner.calibrationView.notchOffset = owner.startX;
        // The view draws the line at its new place only after this redraw request.
        owner.calibrationView.invalidate();
        // Returning true consumes the touch, so nothing under the dialog reacts to it.
        return true;
    }
}
