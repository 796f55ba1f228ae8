/*
 * A concrete BaseWindowLayoutAdapter that only passes the layout component and consumer bridge to
 * its parent constructor.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

public class WindowLayoutAdapter
        extends BaseWindowLayoutAdapter
{
	public WindowLayoutAdapter(final WindowLayoutComponent windowLayoutComponent, final ConsumerBridge consumerBridge)
	{
		super(windowLayoutComponent, consumerBridge);
	}
}
