/*
 * Slides the host's root view to a target X translation over 500 ms while fading the host's
 * background drawable linearly from its current alpha to a target alpha, driven by the animation's
 * fraction.
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public abstract class ViewFadeAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener
{
    // VARIABLES

    public final TabOverlayFragment host;
    public final int startAlpha;
    public final int alphaDelta;

    // CONSTRUCTOR

    public ViewFadeAnimator(TabOverlayFragment host, float toTranslation, int toAlpha) {
        this.host = host;
        startAlpha = host.backgroundDrawable.getAlpha();
        // startAlpha is read before the animation starts, since every update adds to it.
        alphaDelta = toAlpha - startAlpha;

        host.rootView
                .animate()
                .setListener(this)
                .setUpdateListener(this)
                .setDuration(500L)
                .translationX(toTranslation);
    }

    // PUBLIC Animator$AnimatorUpdateListener METHODS

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // From alpha 255 to 0 the delta is -255; at fraction 0.5, Math.round(-127.5) gives -127,
        // so the alpha becomes 128.
        host.backgroundDrawable.setAlpha(startAlpha + Math.round(alphaDelta * valueAnimator.getAnimatedFraction()));
    }
}
