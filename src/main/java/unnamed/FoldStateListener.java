package unnamed;

import com.belrebex.nativeframework.FeralGameActivityInterface;

import java.util.function.Consumer;

public final class FoldStateListener implements Consumer
{
	public boolean hasFoldedDisplay;
	public boolean lastFoldState;
	public void accept(Object o)
	{
		CallContext windowLayoutInfo = (CallContext) o;
		boolean folded = false;
		boolean changed = true;

		// Any feature of this type counts as folded; hasFoldedDisplay is never cleared.
		for (DisplayFeature2 displayFeature : windowLayoutInfo.displayFeatures) { 
			if (displayFeature instanceof DisplayFeature2) { 
				hasFoldedDisplay = true; 
				folded = true;
				break;
			} 
		}
		// lastFoldState starts false, so a first unfolded report counts as unchanged.
		if (lastFoldState == folded)
		{
			changed = false;
		}
		lastFoldState = folded;
		FeralGameActivityInterface.nativeOnFoldStateChange(folded, changed);
	}
}
