/*
 * Receives window layout updates and treats any FoldingFeature among the display features as
 * folded. It reports the fold state to native code, together with whether that state differs from
 * the previous update.
 */
package unnamed;

import androidx.core.util.Consumer;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import com.belrebex.nativeframework.FeralGameActivityInterface;

public final class FoldStateListener implements Consumer<WindowLayoutInfo>
{
	public boolean hasFoldedDisplay;
	public boolean lastFoldState;
	public void accept(WindowLayoutInfo windowLayoutInfo)
	{
		boolean folded = false;
		boolean changed = true;

		for (DisplayFeature displayFeature : windowLayoutInfo.getDisplayFeatures()) { 
			if (displayFeature instanceof FoldingFeature) { 
				hasFoldedDisplay = true; 
				folded = true;
				break;
			} 
		}
		// lastFoldState starts false, so a first update without a folding feature reports changed
		// as false.
		if (lastFoldState == folded)
		{
			changed = false;
		}
		lastFoldState = folded;
		FeralGameActivityInterface.nativeOnFoldStateChange(folded, changed);
	}
}
