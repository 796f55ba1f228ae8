/*
 * Turns the decor view's inset changes into system UI flags and passes them to native code.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import com.belrebex.nativeframework.FeralGameActivityInterface;

/**
 * Listens to the insets of the activity's decor view and tells native code which system bars are
 * hidden, as system UI visibility flags: 4 (SYSTEM_UI_FLAG_FULLSCREEN) for the status bar and 2
 * (SYSTEM_UI_FLAG_HIDE_NAVIGATION) for the navigation bar, 0 when both show.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener
{
    public BaseGameActivity activity;

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets)
    {
        // The bits are ORed together, so both bars hidden gives 4 | 2 = 6.
        int visibility = 0;
        if (!insets.isVisible(WindowInsets.Type.statusBars()))
        {
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (!insets.isVisible(WindowInsets.Type.navigationBars()))
        {
            visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // Called on every insets change, including when neither bar's visibility has changed.
        FeralGameActivityInterface.nativeSystemUiVisibilityChange(visibility);
        // The decor view still lays itself out with the insets.
        return view.onApplyWindowInsets(insets);
    }
}
