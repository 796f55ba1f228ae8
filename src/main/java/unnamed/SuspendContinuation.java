/*
 * Holds the state of a suspending call on owner. Resuming stores the result, marks the label, and
 * calls suspendCall again with this continuation.
 */
package unnamed;

public final class SuspendContinuation extends BaseContinuation {

    public int label;
    public Object result;
    public final SuspendCallTarget owner;

    public SuspendContinuation(SuspendCallTarget callTarget, BaseContinuation completion) {
        super(completion);
        this.owner = callTarget;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit marks this continuation as being resumed.
        this.label |= Integer.MIN_VALUE;
        // If the call suspends again the marker is passed up; otherwise the value is boxed as a
        // result.
        Object x = owner.suspendCall(null, 0, 0L, this);
        if (x == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return x;
        }
        return ResultWrapper.box(x);
    }
}
