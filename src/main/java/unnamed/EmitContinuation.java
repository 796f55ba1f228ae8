package unnamed;

/** Continuation for a suspended {@code emit} call. */
public final class EmitContinuation extends BaseContinuation {
    /** Suspension state. */
    public int label;
    public Object savedValue;
    /** Result passed on resumption. */
    public Object resultValue;
    public EmitTarget collector;
    /** Target whose emit is resumed. */
    public final EmitTarget flow;

    public EmitContinuation(EmitTarget flow, SuspendContinuation2 completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.resultValue = result;
        // Sets the sign bit so emit can tell a resumed call from a fresh one. emit is re-entered
        // with a null value.
        this.label |= Integer.MIN_VALUE;
        return flow.emit(null, this);
    }
}
