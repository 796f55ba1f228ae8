/*
 * Abstract input-device layer: subclasses report whether a gamepad, keyboard or mouse is connected
 * and toggle tracking. Static natives pass device additions with id, name, descriptor, vendor,
 * product, source and motion ranges, and removals by id, into native code, and fetch per-device
 * category overrides.
 */
package com.belrebex.nativeframework;

import android.view.InputDevice;

public abstract class FeralInputDeviceDetectorInterface
{
	public FeralInputDeviceDetectorInterface() {}

	public FeralInputDeviceDetectorInterface(int i) {}

	public static native boolean nativeInitialise();
	public static native boolean nativeIsManagerInitialised();
	public static native void nativeInputDeviceAdded(int id, String name, String descriptor, int vendor, int product, int source, InputDevice.MotionRange[] motionRanges);
	public static native void nativeInputDeviceRemoved(int id);
	public static native String[] nativeGetInputDeviceCategoryOverrides(int id);
	
	abstract public void setTrackingEnable(boolean enable);
	abstract public boolean isGamepadConnected();
	abstract public boolean isKeyboardConnected();
	abstract public boolean isMouseConnected();
}
