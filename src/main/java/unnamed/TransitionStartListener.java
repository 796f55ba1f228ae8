package unnamed;

import android.transition.Transition;

import java.util.ArrayList;

/**
 * On start, replaces the targets of whichever of the in and out transitions is non-null, using the
 * helper. It removes itself on end.
 */
public final class TransitionStartListener implements Transition.TransitionListener {
    public ArrayList inTargets;
    public Object inTransition;
    public ArrayList outTargets;
    public Object outTransition;
    public EmptyProvider helper;

    @Override
    public final void onTransitionCancel(Transition transition) {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        transition.removeListener(this);
    }

    @Override
    public final void onTransitionPause(Transition transition) {
    }

    @Override
    public final void onTransitionResume(Transition transition) {
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        Object inTransition = this.inTransition;
        EmptyProvider helper = this.helper;
        if (inTransition != null) {
            helper.replaceTargets(inTransition, this.inTargets, null);
        }
        Object outTransition = this.outTransition;
        if (outTransition != null) {
            helper.replaceTargets(outTransition, this.outTargets, null);
        }
    }
}
