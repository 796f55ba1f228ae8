/*
 * Abstract AudioDeviceCallback whose constructor discards its int argument; subclasses supply the
 * focus request and whatever device callbacks they override.
 */
package com.belrebex.nativeframework;

import android.media.AudioDeviceCallback;

public abstract class FeralAudioDeviceDetectorInterface extends AudioDeviceCallback
{
	public FeralAudioDeviceDetectorInterface(int i) {}

	/**
	 * Native code asks for the audiofocus through this; the result is reported back with
	 * nativeAudiofocusChanges.
	 */
	abstract public void requestAudioFocus();
}
