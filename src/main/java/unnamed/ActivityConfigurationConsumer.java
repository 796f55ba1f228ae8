package unnamed;

import android.app.Activity;
import android.content.res.Configuration;

public final class ActivityConfigurationConsumer implements ValueConsumer {
	public LayoutInfoTracker controller;
	public Activity activity;

	@Override
	public final void accept(Object value) {
		LayoutInfoTracker controller = this.controller;
		Activity activity = this.activity;

		Configuration configuration = (Configuration) value;
		CreateCredentialCallback callback = controller.callback;
		// Without a callback the change is dropped; the configuration value is only cast and never
		// read.
		if (callback != null) {
			callback.deliver(activity, controller.computeLayoutInfo(activity));
		}
	}
}
