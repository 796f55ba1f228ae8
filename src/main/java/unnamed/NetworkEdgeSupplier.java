/*
 * Supplies, on each get, the result of AbstractNetwork.f for the stored network and the two stored
 * objects.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.graph.AbstractNetwork;

public final class NetworkEdgeSupplier implements Supplier {
	public Object first;
	public Object second;

	public AbstractNetwork network;

	public Object get() { 
		return AbstractNetwork.f(network, first, second); 
	}
}
