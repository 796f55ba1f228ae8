package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records whether the window's insets controller can currently control the IME inset.
 */
public final class InsetsControllableListener implements WindowInsetsController.OnControllableInsetsChangedListener
{
    public AtomicBoolean controllable;

    @Override
    public final void onControllableInsetsChanged(WindowInsetsController controller, int typeMask)
    {
        controllable.set((typeMask & WindowInsets.Type.ime()) != 0);
    }
}
