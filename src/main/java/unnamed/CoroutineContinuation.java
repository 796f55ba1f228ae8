/*
 * A continuation that stores the resumed result, sets the sign bit of label, and re-enters
 * FileChecksum.process with itself so that the suspended work resumes.
 */
package unnamed;

public final class CoroutineContinuation extends SuspendContinuation {
   public FlowCollector2 owner;
   public Object result;
   public int label;
   public DataSource source;
   public DataSink sink;
   public boolean started;

   public CoroutineContinuation(Continuation2 completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return FileChecksum.process(null, null, false, this);
   }
}
