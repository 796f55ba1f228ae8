/*
 * A continuation that resumes the suspend function held by owner: invokeSuspend stores the resumed
 * value, sets the sign bit of label, and calls owner.execute again with this state, so label 1
 * becomes 0x80000001.
 */
package unnamed;

public final class SuspendLambdaState extends BaseContinuation
{
	public Object lastResult;
	public int label;
	public final SuspendAction owner;
	public ContinuationHandle continuationRef;
	public Object suspendInput;

	public SuspendLambdaState(SuspendAction owner, BaseContinuation completion)
	{
		super(completion);
		this.owner = owner;
	}

	@Override
	public final Object invokeSuspend(Object result)
	{
		this.suspendInput = result;
		this.label = (this.label | (Integer.MIN_VALUE));
		return owner.execute(null, this);
	}
}
