/*
 * Sends each emitted value into the target's channel and passes the suspension marker through if
 * the send suspends; otherwise it returns Unit.
 */
package unnamed;

public final class ForwardingCollector implements FlowCollector2 {
	public ChannelOwner target;

	@Override
	public final Object emit(Object value, SuspendContinuation2 completion) {
		// The target must be a ChannelOwnerImpl, or this cast throws ClassCastException.
		ChannelOwnerImpl this_ = (ChannelOwnerImpl) target;
		Object e = this_.channel.send(completion, value);
		if (e == CoroutineSingletons.COROUTINE_SUSPENDED) {
			return e;
		}
		return Unit.INSTANCE;
	}
}
