/*
 * When started, writes up to two key-to-values entries back into the owner MultiMap, skipping any
 * null key. When visiting ends, it detaches itself from the target.
 */
package unnamed;

import java.util.ArrayList;

public final class DualEntryVisitor extends BaseVisitor { 
	public Object keyA; 
	public ArrayList valuesA; 
	public Object keyB; 
	public ArrayList valuesB; 
	public MultiMap owner; 
	public DualEntryVisitor() { 
	} 
	@Override
	public void onStart(Visitable target) { 
		MultiMap owner = this.owner; 
		if (keyA != null) { 
			owner.replaceValues(keyA, valuesA, null); 
		} 
		if (keyB != null) { 
			owner.replaceValues(keyB, valuesB, null); 
		} 
	} 
	@Override
	public void onEnd(Visitable target) { 
		target.removeVisitor(this); 
	} 
}
