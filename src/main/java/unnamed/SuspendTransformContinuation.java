/*
 * Continuation for SuspendTransform.process. On each resume it stores the result, flags the label
 * and calls process again with itself, so process can continue from its saved label and fields.
 */
package unnamed;

public final class SuspendTransformContinuation extends wf {
   public SuspendTransform L$0;
   public Object L$1;
   public Object L$2;
   public TransformState L$3;
   public int label;
   public Object result;
   public final SuspendTransform transform;

   public SuspendTransformContinuation(SuspendTransform transform, wf completion) {
      super(completion);
      this.transform = transform;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sign bit marks a resumed call
      this.label |= Integer.MIN_VALUE;
      return this.transform.process(null, this);
   }
}
