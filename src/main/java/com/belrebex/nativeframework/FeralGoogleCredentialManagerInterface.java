/*
 * Abstract Google credential layer: subclasses implement sign-in, credential requests, saving and
 * clearing, and report results through two static native callbacks that each carry a success flag.
 * Three of the four abstract methods can throw PackageManager.NameNotFoundException.
 */
package com.belrebex.nativeframework;

import android.content.pm.PackageManager;

public abstract class FeralGoogleCredentialManagerInterface
{
    public FeralGoogleCredentialManagerInterface() {}

    public FeralGoogleCredentialManagerInterface(int i) {}

    public static native void nativeSignInWithGoogleCallback(boolean success, String signInToken);
    public static native void nativeCredentialsRequestCallback(boolean success, String username, String password);

    abstract public void signInWithGoogle() throws PackageManager.NameNotFoundException;
    abstract public void requestCredentials();
    abstract public void createOrUpdateCredentials(String username, String password) throws PackageManager.NameNotFoundException;
    abstract public void clearCredentialState() throws PackageManager.NameNotFoundException;
}
