/*
 * Maintains the shared set FeralNotificationActivity.activeActionIds of registered action hooks,
 * and makes every change while holding FeralNotificationActivity.lock so concurrent callers don't
 * interleave.
 */
package com.belrebex.nativeframework;

import com.belrebex.framework.FeralNotificationActivity;
import com.google.androidgamesdk.GameActivity;

public class FeralNotificationActivityInterface extends GameActivity
{
	public FeralNotificationActivityInterface() {}

	public FeralNotificationActivityInterface(int i) {}

	public static native void nativeOnMessageActionCallback(String actionId);

	static public void staticSetActionCallbackHook(String id)
	{
		synchronized(FeralNotificationActivity.lock)
		{
			FeralNotificationActivity.activeActionIds.add( id);
		}
	}

	static public void staticRemoveActionCallbackHook(String id)
	{
		synchronized(FeralNotificationActivity.lock)
		{
			// A null or empty id clears every hook; otherwise only that id is removed, so passing
			// "" drops all registrations.
			if (id == null || id.isEmpty())
			{
				FeralNotificationActivity.activeActionIds.size();
				FeralNotificationActivity.activeActionIds.clear();
			}
			else
			{
				FeralNotificationActivity.activeActionIds.remove(id);
			}
		}
	}
}
