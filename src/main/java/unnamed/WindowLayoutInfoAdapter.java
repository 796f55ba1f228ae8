/*
 * Bound function reference that forwards each WindowLayoutInfo it is invoked with to its receiver,
 * which must be a MulticastConsumer, and returns Unit. Before forwarding, the getClass() call
 * makes a null argument fail with NullPointerException.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;
import androidx.window.layout.adapter.extensions.MulticastConsumer;

public final class WindowLayoutInfoAdapter extends BoundFunctionReference implements ValueFunction {

	public WindowLayoutInfoAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags) {
		super(arity, receiver, owner, name, signature, flags);
	}

	@Override
	public final Object invoke(Object obj) {
		((WindowLayoutInfo)obj).getClass();
		((MulticastConsumer)this.receiver).accept((WindowLayoutInfo)obj);
		return Unit.INSTANCE;
	}
}
