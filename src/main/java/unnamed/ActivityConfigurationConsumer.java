/*
 * Reacts to a configuration value by recomputing layout info for the stored activity and passing
 * it to the tracker's callback, if one is set.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;

public final class ActivityConfigurationConsumer implements ValueConsumer {
	public LayoutInfoTracker controller;
	public Activity activity;

	@Override
	public final void accept(Object obj) {
		LayoutInfoTracker controller = this.controller;
		Activity activity = this.activity;

		Configuration configuration = (Configuration) obj;
		CreateCredentialCallback it = controller.callback;
		// With no callback registered, the update is dropped and the layout info is not computed.
		if (it != null) {
			it.deliver(activity, controller.computeLayoutInfo(activity));
		}
	}
}
