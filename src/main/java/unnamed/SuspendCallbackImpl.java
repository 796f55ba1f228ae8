package unnamed;

import java.io.FileOutputStream;

/**
 * Continuation that resumes delegate.writeData: invokeSuspend stores the result, marks
 * suspendState, and calls writeData again with itself so execution continues from the saved state.
 */
public final class SuspendCallbackImpl extends BaseContinuation {

    public final SuspendContinuation2 delegate;

    public FileOutputStream primaryOutput;
    public FileOutputStream secondaryOutput;

    public int suspendState;

    public Object result;

    public SuspendCallbackImpl(SuspendContinuation2 delegate, BaseContinuation completion) {
        super(completion);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as a resumption
        this.suspendState |= -2147483648;
        return delegate.writeData(null, this);
    }
}
