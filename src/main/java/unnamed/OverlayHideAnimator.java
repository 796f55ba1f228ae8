/*
 * Each hide uses a new instance, with a target of translation -screenWidth (fully past the left
 * edge) and background alpha 0. cancelled is never reset, so an instance that was cancelled once
 * would never hide the overlay again.
 */
package unnamed;

import android.animation.Animator;

/**
 * Slides the overlay out to the left and fades its background away, then hides the dialog. A
 * slide cut short by a reopen leaves the dialog shown.
 */
public final class OverlayHideAnimator extends ViewFadeAnimator
{
    public boolean cancelled = false;

    public OverlayHideAnimator(TabOverlayFragment host)
    {
        super(host, -host.screenWidth, 0);
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
        // A later animation started on the same view cancels this one before it ends.
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // A cancel is followed by an end callback, which must not hide the reopened overlay.
        if (!cancelled)
            host.hideOverlay();
    }
}
