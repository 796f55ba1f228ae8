/*
 * Animation listener with two modes. Type 0 drives one AnimatedView: it makes the view visible at
 * start and, unless the animation was cancelled, applies the visibility held in value at the end.
 * Any other type tracks an AnimationGroup: it forwards only the first start to the group listener
 * and counts ends. When every animator in the group has ended, it reports the end and resets
 * itself and the group for the next run.
 */
package unnamed;

public final class VisibilityAnimator extends BaseAnimator {
    public final int type;
    public Object target;
    /**
     * For type 0, set on cancel so that the end visibility is skipped; for other types, marks that
     * the group start was already reported.
     */
    public boolean handled;
    // Visibility applied at the end for type 0, count of finished animations otherwise.
    public int value;

    public VisibilityAnimator(int i) {
        this.type = i;
    }

    @Override // unnamed.BaseAnimator
    public void onAnimationCancel() {
        switch (this.type) {
            case 0:
                this.handled = true;
                return;
            default:
                return;
        }
    }

    @Override // unnamed.BaseAnimator
    public final void onAnimationStart() {
        switch (this.type) {
            case 0:
                ((AnimatedView) this.target).view.setVisibility(0);
                return;
            default:
                // Only the first start of a run reaches the listener; handled is cleared at the
                // group end so that the next run reports again.
                if (!this.handled) {
                    this.handled = true;
                    ActionModeCallbackType actionModeCallbackType = ((AnimationGroup) this.target).listener;
                    if (actionModeCallbackType != null) {
                        actionModeCallbackType.onAnimationStart();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override // unnamed.BaseAnimator
    public final void onAnimationEnd() {
        switch (this.type) {
            case 0:
                if (!this.handled) {
                    ((AnimatedView) this.target).view.setVisibility(this.value);
                }
                return;
            default:
                // Example: with 3 animators in the group, the first two ends only count up. The
                // third makes value 3, which equals the size, so the end is reported, value
                // returns to 0 and the group is marked not running.
                int i = this.value + 1;
                this.value = i;
                AnimationGroup animationGroup = (AnimationGroup) this.target;
                if (i == animationGroup.animators.size()) {
                    ActionModeCallbackType actionModeCallbackType = animationGroup.listener;
                    if (actionModeCallbackType != null) {
                        actionModeCallbackType.onAnimationEnd();
                    }
                    this.value = 0;
                    this.handled = false;
                    animationGroup.running = false;
                    return;
                }
                return;
        }
    }
}
