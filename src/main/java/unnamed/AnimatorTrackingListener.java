/*
 * Keeps animator bookkeeping in step: a starting animator is added to the host's runningAnimators,
 * and an ending one is removed from there and from the shared animators map.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorTrackingListener extends AnimatorListenerAdapter {
   public final DialogEvent host;
   public final ItemMap animators;

   public AnimatorTrackingListener(DialogEvent host, ItemMap animators) {
      this.host = host;
      this.animators = animators;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      this.animators.remove(animator);
      this.host.runningAnimators.remove(animator);
   }

   @Override
   public final void onAnimationStart(Animator animator) {
      this.host.runningAnimators.add(animator);
   }
}
