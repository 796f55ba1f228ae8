package unnamed;

/**
 * Follows a drag: the overlay is shown and its view placed so that position pixels of it are on
 * screen.
 */
public final class PositionAnimationRunnable implements Runnable
{
    /**
     * overlay and position must be set before the runnable is posted.
     */
    public TabOverlayFragment overlay;
    public float position;

    @Override
    public final void run()
    {
        overlay.position = position;
        // Before the view exists only the position is kept; onCreateView applies it.
        if (overlay.rootView != null)
        {
            // Any running slide is cancelled so it does not fight the drag.
            overlay.rootView.animate().cancel();
            overlay.showOverlay();
            // The view is shifted left by the part not yet dragged in. With screenWidth 1080 and
            // position 300 the translation is -780, and any position past the width clamps to 0.
            overlay.applyTranslation(Math.min(position, overlay.screenWidth) - overlay.screenWidth);
        }
    }
}
