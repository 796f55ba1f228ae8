/*
 * Hosts the native game inside a GameActivity and forwards lifecycle and focus events to native
 * SDL code. onCreate sets the static instance, prepares JNI for this class and
 * FeralSDLAudioManager, then builds the shared audio manager and registers its device watcher.
 * onDestroy undoes that in reverse: it unregisters the watcher, clears the audio manager, asks
 * native code to quit and drops the instance. Start, stop and focus events pass through
 * setNativeState, which calls nativeResume or nativePause only when the state actually changes.
 */
package com.belrebex.library.sdl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;

import com.google.androidgamesdk.GameActivity;

import unnamed.AudioDeviceWatcher;

public class FeralSDLActivity extends GameActivity {
    private static final int SDL_MAJOR_VERSION = 2;
    private static final int SDL_MICRO_VERSION = 11;
    private static final int SDL_MINOR_VERSION = 30;
    private static final String TAG = "[SDL] ";
    /**
     * Set only after the version check in onCreate passes, and cleared in onDestroy; getContext
     * returns it, so it is null outside that window.
     */
    private static FeralSDLActivity sInstance;
    private FeralSDLAudioManager mAudioManager;
    /**
     * Last state sent to native code: 0 before the first start, 1 resumed, 2 paused.
     */
    private int mNativeState = 0;

    public static Context getContext() {
        return sInstance;
    }

    public static native void nativeFocusChanged(boolean has_focus);

    public static native String nativeGetVersion();

    public static native void nativePause();

    public static native void nativeQuit();

    public static native void nativeResume();

    public static native void nativeSendQuit();

    public static native void nativeSetenv(String name, String value);

    public static native int nativeSetupJNI();

    public static boolean getManifestEnvironmentVariables() {
        try {
            Context context = getContext();
            if (context == null) {
                return false;
            }

            // Without GET_META_DATA, metaData is null.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return false;
            }

            // Each meta-data key starting with SDL_ENV. becomes a native environment variable with
            // the 8-character prefix removed, so SDL_ENV.FOO sets FOO; non-string values give null
            // from getString and are skipped.
            for (String key : bundle.keySet()) {
                if (key.startsWith("SDL_ENV.")) {
                    String value = bundle.getString(key);
                    if (value != null) {
                        nativeSetenv(key.substring(8), value);
                    }
                }
            }
            // Returns true even when no key matched.
            return true;
        } catch (Exception e) {
            e.toString();
            return false;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {

        // Passes null rather than the saved bundle, so GameActivity never receives saved instance
        // state.
        super.onCreate(null);

        // The native library must report exactly "2.30.11"; otherwise onCreate stops here with no
        // JNI setup, no sInstance and no audio manager.
        if (!nativeGetVersion().equals("2.30.11"))
            return;

        sInstance = this;

        // JNI is set up for both classes before any audio object exists.
        nativeSetupJNI();
        FeralSDLAudioManager.nativeSetupJNI();

        FeralSDLAudioManager manager = new FeralSDLAudioManager();
        FeralSDLAudioManager.instance = manager;
        manager.activity = this;
        manager.audioTrack = null;
        manager.audioRecord = null;
        manager.deviceCallback = null;

        // A null handler makes AudioManager deliver device callbacks on the main looper.
        AudioDeviceWatcher deviceCallback = manager.deviceCallback = new AudioDeviceWatcher();
        Context context = manager.activity;
        if (context != null) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).registerAudioDeviceCallback(deviceCallback, null);
        }

        mAudioManager = manager;
    }

    @Override
    public void onDestroy() {

        FeralSDLAudioManager audioManager = this.mAudioManager;
        // No audio manager exists when onCreate stopped at a version mismatch.
        Context context = audioManager != null ? audioManager.activity : null;
        if (context != null) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).unregisterAudioDeviceCallback(audioManager.deviceCallback);
            audioManager.activity = null;
        }
        FeralSDLAudioManager.instance = null;

        mAudioManager = null;

        // Native shutdown runs while sInstance still points at this activity.
        nativeSendQuit();
        nativeQuit();

        sInstance = null;

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        setNativeState(1);
    }

    @Override
    public void onStop() {
        super.onStop();
        setNativeState(2);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus also resumes native code, but losing focus only reports the change and
        // does not pause.
        if (hasFocus) {
            setNativeState(1);
            nativeFocusChanged(true);
            return;
        }
        nativeFocusChanged(false);
    }

    // 1 = resumed, 2 = paused
    public final void setNativeState(int state) {
        // Repeated calls with the same state do nothing, e.g. onStart followed by a focus gain
        // calls nativeResume once.
        if (this.mNativeState != state) {
            this.mNativeState = state;
            if (state == 1) {
                nativeResume();
            } else if (state == 2) {
                nativePause();
            }
        }
    }
}
