package unnamed;

import android.view.Window;

/**
 * Overrides B to pass 2 to setSystemBarsBehavior on the inherited f. The window and controller go
 * to the superclass constructor.
 */
public final class SystemBarsController extends androidx.core.view.b {
   @Override
   public final void B() {
      super.f.setSystemBarsBehavior(2);
   }

   public SystemBarsController(Window window, SoftKeyboardController controller) {
      super(window, controller);
   }
}
