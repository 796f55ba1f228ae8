/*
 * Abstract and stateless on the Java side: the constructor keeps nothing, and the static native
 * callback needs no instance to be called.
 */
package com.belrebex.nativeframework;

/**
 * Drive save sync as native code sees it. The end of each sync is reported back through
 * nativeSyncCompleteCallback; JNI binds it by name and parameter types.
 */
public abstract class FeralCloudDriveInterface
{
    /**
     * The int argument is ignored.
     */
    public FeralCloudDriveInterface(int i) {}

    public static native void nativeSyncCompleteCallback(boolean success);
}
