package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import androidx.core.view.OneShotPreDrawListener;

/**
 * An AnimationSet that ends the parent's view transition on the target view once the animation has finished.
 */
public final class DelayedAnimationSet extends AnimationSet implements Runnable {
    // The parent whose view transition is ended.
    public ViewGroup parent;
    // The view whose transition is ended.
    public View target;
    // true once the animation has run to its end.
    public boolean ended;
    // true once a transformation was requested since run() last checked; run() then posts itself again.
    public boolean pending;
    // true once the view transition has been ended.
    public boolean finished;

    @Override
    public final boolean getTransformation(long currentTimeMillis, Transformation transformation) {
        // Any frame request sets pending, which makes run() wait another post before ending the
        // transition.
        this.pending = true;
        if (this.ended) {
            // After the end, keeps reporting more frames until run() has ended the transition.
            return !this.finished;
        }
        if (!super.getTransformation(currentTimeMillis, transformation)) {
            // When the parent animation set reports no more frames, the animation is marked ended
            // and run() is scheduled on the parent.
            this.ended = true;
            OneShotPreDrawListener.add(this.parent, this);
        }
        return true;
    }

    @Override
    public final void run() {
        // Ends the transition once the animation has ended, or when no frame was requested since
        // the last check. Otherwise it clears pending and checks again on the next post.
        if (this.ended || !this.pending) {
            parent.endViewTransition(this.target);
            this.finished = true;
        } else {
            this.pending = false;
            parent.post(this);
        }
    }

    @Override
    public final boolean getTransformation(long currentTimeMillis, Transformation outTransformation, float scale) {
        // Same handling as the two-argument overload.
        this.pending = true;
        if (this.ended) {
            return !this.finished;
        }
        if (!super.getTransformation(currentTimeMillis, outTransformation, scale)) {
            this.ended = true;
            OneShotPreDrawListener.add(this.parent, this);
        }
        return true;
    }

    public DelayedAnimationSet(boolean shareInterpolator) {
        super(shareInterpolator);
    }
}
