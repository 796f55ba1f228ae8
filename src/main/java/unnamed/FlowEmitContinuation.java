/*
 * Continuation for suspending qm.emit. On each resume it saves the result, flags the label and
 * calls emit again with itself so the call can continue.
 */
package unnamed;

public final class FlowEmitContinuation extends wf {
   public int label;
   public qm L$0;
   public Object L$1;
   public Object result;
   public final qm sourceFlow;

   public FlowEmitContinuation(qm flow, vf $completion) {
      super($completion);
      this.sourceFlow = flow;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      // Sign bit marks a resumed call
      this.label |= Integer.MIN_VALUE;
      return this.sourceFlow.emit(null, this);
   }
}
