/*
 * A WebView subclass that keeps no Java-side state; properties live behind the static natives,
 * keyed by an object name and a property name given as strings.
 */
package com.belrebex.nativeframework;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Base of the offscreen web view. The page's script reaches the engine's property list through the
 * "feral" bridge (FeralOffscreenWebView$WebViewInterface), which calls the natives below; a capture
 * of what the view shows goes to the engine through nativeOffscreenCapture.
 */
public class FeralOffscreenWebViewInterface extends WebView
{
	/**
	 * The int argument is ignored.
	 */
	public FeralOffscreenWebViewInterface(Context context, int i)
	{
		// Only the Context is passed on to WebView, and nothing else is configured here.
		super(context);
	}

	public static native String nativeGetPropertyValue(String objectName, String name);
	public static native boolean nativeRegisterProperty(String objectName, String name, String value);
	public static native boolean nativeResetPropertyList();
	public static native boolean nativeSetPropertyValue(String objectName, String name, String value);
	/**
	 * On the Java side devicePtr is only passed through as a plain int, next to the bitmap.
	 */
	public static native void nativeOffscreenCapture(int devicePtr, Bitmap capture);
}
