/*
 * Continuation that stores the resumed value, sets the sign bit of label and re-enters the
 * SuspendAction, passing itself.
 */
package unnamed;

public final class ResumeContinuation extends ContinuationBase
{
    public Object result;
    public kc0 continuation;
    public int label;
    public final SuspendAction me;
    public boolean started;

    public ResumeContinuation(SuspendAction coroutine, ContinuationBase completion) {
        super(completion);
        this.me = coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing Integer.MIN_VALUE keeps the low bits, so label 2 becomes Integer.MIN_VALUE + 2.
        this.label |= Integer.MIN_VALUE;
        return this.me.run(null, this);
    }
}
