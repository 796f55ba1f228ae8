/*
 * Forwards animation settings to a View held by weak reference, so the animator does not keep the
 * view alive. Each method fetches the view and calls its property animator, doing nothing once the
 * view has been collected. viewRef must be set before any call.
 */
package unnamed;

import android.view.View;

import java.lang.invoke.VarHandle;
import java.lang.ref.WeakReference;

public final class ViewAnimator {
   public WeakReference viewRef;

   public final void setAlpha(float alpha) {
      View view = (View)this.viewRef.get();
      if (view != null) {
         view.animate().alpha(alpha);
      }

   }

   public final void cancelAnimation() {
      View view = (View)this.viewRef.get();
      if (view != null) {
         view.animate().cancel();
      }

   }

   public final void setDuration2(long duration) {
      View view = (View)this.viewRef.get();
      if (view != null) {
         view.animate().setDuration(duration);
      }

   }

   public final void setListener2(ActionModeCallbackType listener) {
      View view = (View)this.viewRef.get();
      if (view != null) {
         if (listener != null) {
            // The bridge receives both the listener and the view. Passing null clears any listener
            // already set.
            view.animate().setListener(new AnimationListenerBridge(listener, view));
         } else {
            view.animate().setListener(null);
         }
      }

   }

   public final void setUpdateListener2(DelayedExecutor callback) {
      View view = (View)this.viewRef.get();
      if (view != null) {
         UpdateListenerBridge updateListener;
         if (callback != null) {
            updateListener = new UpdateListenerBridge();
            updateListener.target = callback;
            // This makes the target write visible before the animator can call the update listener
            // on another thread.
            VarHandle.storeStoreFence();
         } else {
            updateListener = null;
         }

         view.animate().setUpdateListener(updateListener);
      }

   }

   public final void setTranslationY(float translationY) {
      View view = (View)this.viewRef.get();
      if (view != null) {
         view.animate().translationY(translationY);
      }

   }
}
