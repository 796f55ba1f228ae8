/*
 * A Runnable that carries a deferred UI change chosen by kind. Kind 0 resizes a BaseGameActivity's
 * offscreen web view to first by second, and every other kind selects the range first to second in
 * a LiveTextInputDialog's edit text. target, first and second must be set before run is called.
 */
package unnamed;

import android.view.ViewGroup;

import com.belrebex.framework.FeralOffscreenWebView;

public final class DeferredViewTask implements Runnable {
   public final int kind;
   public Object target;
   public int first;
   public int second;

   public DeferredViewTask(int kind) {
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         BaseGameActivity activity = (BaseGameActivity)this.target;
         int width = this.first;
         int height = this.second;
         FeralOffscreenWebView offscreenView = activity.offscreenWebView;
         if (offscreenView != null) {
            // Existing layout params are resized in place, and new ones are created only when the
            // view has none.
            ViewGroup.LayoutParams layoutParams = offscreenView.getLayoutParams();
            if (layoutParams != null) {
               layoutParams.width = width;
               layoutParams.height = height;
            } else {
               layoutParams = new ViewGroup.LayoutParams(width, height);
            }
            offscreenView.setLayoutParams(layoutParams);
            offscreenView.width = width;
            offscreenView.height = height;
            // Besides setting the params, the size is stored on the view and the view is laid out
            // at the origin straight away.
            offscreenView.layout(0, 0, width, height);
         }
         break;
      }
      // Selects first to second in the dialog's field, for kind 1 and any other kind but 0.
      case 1:
      default: {
         LiveTextInputDialog dialog = (LiveTextInputDialog)this.target;
         int start = this.first;
         int end = this.second;
         dialog.editText.setSelection(start, end);
         break;
      }
      }

   }
}
