/*
 * Lets the user tap to place a line over the notch; NotchCalibrationDialog stores the tapped x in
 * startX. On OK, onClick turns that x into a signed distance from the nearer screen edge, clamps
 * it and passes it to native code; Cancel passes 0 instead. onCreateDialog makes the window a
 * full-screen panel that keeps the screen on. onCreateView wires both buttons to onClick and posts
 * a refresh that runs once the view is attached.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.belrebex.framework.fragments.FeralNotchCalibrationView;
import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.belrebex.saintsrow3_android.R;

import java.lang.invoke.VarHandle;

/**
 * Full-screen dialog for placing the notch. OK sends the clamped offset to native, and Cancel
 * resets the override to 0.
 */
public class NotchCalibrationFragment extends ImmersiveDialogFragment implements View.OnClickListener {
   /**
    * While this is null, OK and Cancel send nothing to native and only close the dialog.
    */
   public BaseGameActivity callback;
   public Button cancelButton;
   public FeralNotchCalibrationView calibrationView;
   public Button okButton;
   /**
    * The last touched x in view pixels. It stays 0 until the first touch, and an OK then gives an
    * offset of 0 in every rotation.
    */
   public int startX;

   @Override
   public final void onClick(View view) {
      if (view == this.okButton) {
         if (this.callback != null) {
            // The activity's base context is a locale configuration context with no display of its
            // own, so the rotation comes from its window manager's display.
            int rotation = this.getActivity().getWindowManager().getDefaultDisplay().getRotation();
            int offset;
            // Surface.ROTATION_270 flips the sign. With width 1000 and startX 100, the result is
            // -100 there and 100 in other rotations. With startX 900 it is 100 there and -100
            // elsewhere.
            if (rotation == Surface.ROTATION_270) {
               int width = this.calibrationView.getWidth();
               // Here a tap in the left half becomes a negative distance from the left edge, and a
               // tap in the right half a positive distance from the right edge.
               if (this.startX < width - this.startX) {
                  offset = -this.startX;
               } else {
                  offset = this.calibrationView.getWidth() - this.startX;
               }
            } else {
               int width = this.calibrationView.getWidth();
               // In other rotations the right half gives a negative distance from the right edge.
               // A tap exactly at the centre takes the right-edge branch in both rotations, and
               // the clamp below then cuts it to a quarter of the width.
               if (this.startX >= width - this.startX) {
                  offset = this.startX - this.calibrationView.getWidth();
               } else {
                  offset = this.startX;
               }
            }

            // Clamp the notch offset to a quarter of the view width
            int limit = this.calibrationView.getWidth() / 4;
            // Width 1000 gives a limit of 250, so an offset of -400 becomes -250.
            int notchSize = Math.min(Math.max(-limit, offset), limit);
            FeralGameActivityInterface.nativeSetNotchSizeOverride(notchSize);
         }
      } else if (view == this.cancelButton) {
         if (this.callback != null) {
            FeralGameActivityInterface.nativeSetNotchSizeOverride(0);
         }
      }

      // Any click on this listener closes the dialog, whether or not a callback is set.
      this.dismiss();
   }

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = new NotchCalibrationDialog(this, this.getActivity());
      Window window = dialog.getWindow();
      if (window != null) {
         ((BaseGameActivity)this.getActivity()).hideSystemBars(window);
         // A panel window is shown above the application window it belongs to.
         window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
         // Passing the flag as both value and mask changes only that flag.
         window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }

      return dialog;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The view is inflated with no parent, and the dialog fragment then attaches the returned
      // view to its dialog.
      View view = inflater.inflate(R.layout.feral_notch_calibration, null);
      view.findViewById(R.id.ButtonBar).setBackgroundColor(Color.BLACK);
      this.calibrationView = view.findViewById(R.id.CalibrationView);
      this.okButton = view.findViewById(R.id.OKButton);
      this.cancelButton = view.findViewById(R.id.CancelButton);
      this.okButton.setOnClickListener(this);
      this.cancelButton.setOnClickListener(this);
      // The runnable's kind, 18, selects its action, and owner must be set before the runnable is
      // posted.
      DialogRefreshRunnable refresh = new DialogRefreshRunnable(18);
      refresh.owner = this;
      // The fence orders the owner write before the post that hands the runnable to the UI thread.
      VarHandle.storeStoreFence();
      // Posted so the refresh runs on the UI thread after the current work, not during inflation.
      this.calibrationView.post(refresh);
      return view;
   }
}
