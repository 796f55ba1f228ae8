/*
 * When a transition starts, has helper replace the target lists of the in and out transitions,
 * each only when that transition is set, and stops listening once the transition ends.
 */
package unnamed;

import android.transition.Transition;

import java.util.ArrayList;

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
        // Detaching on end means later runs of the same transition no longer call it.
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
        Object obj = this.inTransition;
        // helper is used only inside the null checks, so it may be null when both transitions are
        // null.
        EmptyProvider emptyProvider = this.helper;
        if (obj != null) {
            emptyProvider.replaceTargets(obj, this.inTargets, null);
        }
        Object obj2 = this.outTransition;
        if (obj2 != null) {
            emptyProvider.replaceTargets(obj2, this.outTargets, null);
        }
    }
}
