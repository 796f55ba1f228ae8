/*
 * Transition listener that keeps a view in a container's overlay. It removes the view on start and
 * re-adds it on resume if it is detached. On end it clears the target's saved-overlay tag, removes
 * the view and unregisters itself.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import com.belrebex.saintsrow3_android.R;

public final class OverlayViewTransition extends BaseVisitor {
      public View overlayView;
      public ViewGroup container;
      public View targetView;
      public TransitionRunner animator;

      @Override
      public final void onTransitionStart() {
         DelayedExecutor overlay = uy0.getOverlay(this.container);
         ((ViewGroupOverlay) overlay.value).remove(this.overlayView);
      }

      @Override
      public final void onTransitionEnd(DialogEvent transitionEvent) {
         this.targetView.setTag(R.id.save_overlay_view, (Object) null);
         DelayedExecutor overlay = uy0.getOverlay(this.container);
         ((ViewGroupOverlay) overlay.value).remove(this.overlayView);
         transitionEvent.removeListener(this);
      }

      @Override
      public final void onTransitionResume() {
         // A view that still has a parent is already attached, so it is not added again; the
         // animator is cancelled instead.
         if (this.overlayView.getParent() == null) {
            DelayedExecutor overlay = uy0.getOverlay(this.container);
            ((ViewGroupOverlay) overlay.value).add(this.overlayView);
         } else {
            this.animator.cancel();
         }

      }
}
