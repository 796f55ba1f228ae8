package unnamed;

public final class ForwardingCollector implements FlowCollector2 {
	public ChannelOwner target;

	@Override
	public final Object emit(Object value, SuspendContinuation2 completion) {
		ChannelOwnerImpl owner = (ChannelOwnerImpl) target;
		Object result = owner.channel.send(completion, value);
		// Suspension is passed through unchanged; any other send outcome becomes Unit.
		if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
			return result;
		}
		return Unit.INSTANCE;
	}
}
