/*
 * Continuation that stores the resumed value and re-enters body with itself.
 */
package unnamed;

public final class SuspendingContinuation extends BaseContinuation {

	public int label;
	public SuspendingCall owner;
	public Object result;
	public final SuspendingCall body;

	public SuspendingContinuation(SuspendingCall body, BaseContinuation completion) {
		super(completion);
		this.body = body;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		// Sets the top bit of label while keeping its low bits, then calls body again with this
		// continuation.
		this.label |= 0x80000000;
		return this.body.call(this);
	}
}
