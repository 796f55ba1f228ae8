/*
 * Abstract base for the game activity, built on FeralSDLActivity and ActivityHolder. It declares
 * the static native entry points that pass Java-side events into native code. Its few concrete
 * helpers all read from the InterfaceVariables object that the subclass returns from
 * getInterfaceVariables: the activity for package, preference and version lookups, and a cached
 * tablet flag. Everything else is declared abstract, so a concrete subclass supplies the platform
 * work and must provide a non-null InterfaceVariables before those helpers run.
 */
package com.belrebex.nativeframework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.belrebex.library.sdl.FeralSDLActivity;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;
import com.belrebex.nativeframework.fragments.FeralOverlayInterface;
import com.belrebex.nativeframework.types.BatteryStatus;
import com.belrebex.nativeframework.types.CursorIcon;
import com.google.androidgamesdk.GameActivity;

import unnamed.ActivityHolder;
import unnamed.InterfaceVariables;
import unnamed.PreferenceFileName;
import unnamed.SyncManager;

public abstract class FeralGameActivityInterface extends FeralSDLActivity implements ActivityHolder
{
    /**
     * Both constructors do nothing, and the int argument is never read.
     */
    public FeralGameActivityInterface() {}

    public FeralGameActivityInterface(int i) {}

	/**
	 * Each static native method here is implemented in a native library through JNI, so callers
	 * need no instance; that library must be loaded before the first call, or the JVM throws
	 * UnsatisfiedLinkError.
	 */
	public static native void nativeStartupComplete(int startupStepCount, boolean startedInSession, boolean fromBackground, boolean useRefinedStartup);
    public static native void nativeGoogleDriveAccessRequestComplete();
	public static native void nativeSetGoogleDriveEnabled(boolean enable);
    public static native void nativePerformNotchCalibration(Object rects);
    public static native void nativeSetAppLink(String appLink);
    public static native void nativeSetDialogsOpen(boolean open);
    public static native void nativeSendWindowedModeAnalytics(boolean isDocked);
    public static native String nativeStringReplace(String input);
    public static native void nativeStartupState(long packedValue, Object value);
	public static native boolean nativeAllowHarmfulFeatures();
    public static native boolean nativeGetBuildType();
    /**
     * Unlike most of these void callbacks, this one returns a String from native code to its Java
     * caller.
     */
    public static native String nativeTextInputUpdate(String composing, String commit, int newCursorPosition, int batch, int imeAction);
    public static native void nativeTextInputComplete(boolean success, String text, boolean dialog);
    public static native boolean nativeDialogCompleteCustom(int dialog, String value);
    public static native boolean nativeDialogComplete(int dialog, int button, Object values[], boolean bundle);
    public static native void nativeTextInputStarted();
    public static native void nativeOverlayUpdated(boolean refresh);
    public static native void nativeNetworkConfigurationChanged(boolean bSendEvent);
    public static native void nativeAudiofocusChanges(boolean isLossTransient);
    public static native void nativeExternalAudioChanges(boolean bPluggedHeadset, boolean bPluggedBluetooth, boolean bBluetoothReady);
    public static native void nativeExternalAudioInitial(boolean bPluggedHeadset, boolean bPluggedBluetooth, boolean bBluetoothReady);
    public static native void nativeEventKeyboardCheckVisibility(int x, int y, int width, int height);
    public static native void nativeSystemUiVisibilityChange(int visibility);
    public static native void nativeLowMemory();
    public static native void nativeDispatchEnterEvent();
    public static native void nativeDispatchTextInputKeyEvent(int keyCode, int action, int unicodeChar);
    public static native void nativeSendEmailComplete();
    public static native void nativeShareContentComplete();
    public static native void nativeGooglePlayConnected(String userId);
    public static native void nativeCreateDocumentComplete(boolean isCompressed);
    public static native void nativeOnFoldStateChange(boolean isDeviceFolding, boolean deviceFoldState);
    public static native void nativeOnKeyboardConnected();
    public static native void nativeOnKeyboardDisconnected();
    public static native void nativeOnMouseConnected();
    public static native void nativeOnMouseDisconnected();
    public static native void nativeFeralNetLogin(String login, String password);
    public static native void nativeFeralNetLogout();
    public static native boolean nativeFeralNetAutoLogin();
    public static native String nativeFeralNetLoginGetUsername();
    public static native int nativeSetNotchSizeOverride(int value);

    /**
     * Default no-op; a subclass that needs age verification overrides it.
     */
    @Override
    public void doAgeVerification() {}

    /**
     * Final, so subclasses can't redirect it; it returns whatever activity the InterfaceVariables
     * holds and throws NullPointerException if getInterfaceVariables returns null.
     */
    @Override
    public final GameActivity getActivity()
    {
        return getInterfaceVariables().activity;
    }

    /**
     * Default is null, so callers must handle a missing install id unless a subclass overrides
     * this.
     */
    @Override
    public String getAgeVerificationInstallId()
    {
        return null;
    }

    /**
     * Reads the package version code and narrows it to int. Any failure lands in the catch block
     * and yields 999999: a missing package, a null activity or InterfaceVariables (the
     * NullPointerException is also an Exception), or a code too large for int.
     */
    @Override
    public final int getDataVersion()
    {
        try
        {
            Context activity = getActivity();
            // getLongVersionCode gives the full 64-bit code, and PackageInfo has it only from API
            // level 28.
            long longVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
            // A bare (int) cast would wrap large values, so they are rejected first: 3000000000
            // exceeds 2147483647 and would cast to -1294967296, so it throws instead.
            if (longVersionCode > Integer.MAX_VALUE)
            {
                throw new Exception("Unexpected version number exceeded int: " + longVersionCode);
            }
            return (int) longVersionCode;
        }
        catch (Exception e)
        {
            // The stack trace is printed and the exception is not rethrown, so callers always get
            // a number.
            e.printStackTrace();
            return 999999;
        }
    }

    /**
     * Default is null; callers must expect no client id unless a subclass overrides this.
     */
    @Override
    public String getFeralNetServerClientID()
    {
        return null;
    }

    /**
     * The file name comes from the base context through PreferenceFileName.
     */
    @Override
    public final SharedPreferences getSharedPreferences()
    {
        Context baseContext = getActivity().getBaseContext();
        // The base context supplies both the file name and the preferences, so the name is
        // resolved against the same context that opens the file; MODE_PRIVATE keeps the file
        // readable only by this app.
        return baseContext.getSharedPreferences(PreferenceFileName.getFileName(baseContext), Context.MODE_PRIVATE);
    }

    /**
     * Hides the system bars for the given window; a swipe from the edge shows them for a moment. A
     * null window is ignored.
     */
    @Override
    public final void hideSystemBars(Window window)
    {
        if (window != null)
        {
            // A new controller wraps the window and its decor view on each call, so no state
            // carries over between calls.
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.systemBars());
        }
    }

    /**
     * Returns the flag stored in InterfaceVariables rather than measuring the screen, so it
     * reflects whatever value the subclass stored there.
     */
    @Override
    public final boolean isMachineTablet()
    {
        return getInterfaceVariables().isTablet;
    }

    @Override
    abstract public void startupComplete();
    @Override
    abstract public void addStartupStep(Runnable step);
    @Override
    abstract public void nextStartupStep();
    @Override
    abstract public void doAfterStartup(Runnable runnable);
    @Override
    abstract public void onStartupDialog(boolean fromBackground, boolean usingDataStore, boolean isDataVerified, boolean hasStarted, boolean isTablet, boolean useRefinedStartup);
    @Override
    abstract public FeralBillingServicesInterface getBilling();
    abstract public void asyncDriveBackup(boolean callback);
	abstract public boolean registerNetworkConfigurationListener();
	abstract public boolean unregisterNetworkConfigurationListener();
	abstract public void startOffscreenWebView();
	abstract public void resizeOffscreenWebView( int newWidth, int newHeight);
	abstract public void loadOffscreenURL( String url);
	abstract public void triggerOffscreenCapture(int devicePtr);
	abstract public void destroyOffscreenWebView();
	abstract public boolean doViewIntent(String url);
    @Override
    abstract public void doWhenResumed(boolean background, Runnable runnable);
    @Override
    abstract public void addDialogFocus(boolean addFocus);
    /**
     * The int overload comes from a supertype and the String overload is new here; both are left
     * to the subclass.
     */
    @Override
    abstract public String getReplacedString(int stringId);
    abstract public String getReplacedString(String string);
	abstract public void onCheckGoogleDrivePermissions(boolean createAccount);
    abstract public void onCheckGoogleSignIn();
	abstract public void createCloudLock(String name);
	abstract public void deleteCloudLock(boolean failUserMessage);
	@Override
	abstract public void doEmailIntent(String subject, String content, String type, String[] recipients, String[] attachments);
	abstract public void doShareTextIntent(String url);
	abstract public void doShareContentIntent(String subject, String text, byte[] content);
	abstract public void doCreateDocumentIntent(String subject, String label, String fileName, byte[] content);
    abstract public void cancelDriveSync();
    abstract public String getCloudLockDeviceHash();
    abstract public String[] getAvailableAssetPacksList();
    abstract public String[] getInAppProductsList();
    abstract public int getNetworkType();
    abstract public boolean isDataFilesVerified();
	abstract public void setCurrentThreadPriority(String priority);
    abstract public boolean isGoogleDriveAvailable();
    abstract public void initialiseFeralCloudDrive();
    abstract public long getDataBytes();
	abstract public long getAppBytes();
	abstract public void downloadFile(String originUrl, String saveFolder);
	abstract public int requestClearUserDataFolder();
	abstract public String getNetworkOperatorName();
    abstract public boolean isDeviceFoldable();
    abstract public boolean isScreenFoldable();
	abstract public void restartApp();
	abstract public long getDriveRemainingSpace();
	abstract public void showAchievements();
	abstract public void resetAchievements();
    abstract public void awardAchievement(String achievementID);
    abstract public void setAchievementSteps(String achievementID, int progress);
	/**
	 * Receives a View, while nativePerformNotchCalibration above takes a plain Object, so whatever
	 * this passes to native code is chosen by the subclass.
	 */
	abstract public void doPerformNotchCalibration(View view);
	abstract public boolean hasHardNavigationBar();
    abstract public boolean isGestureNavigationEnabled();
    @Override
    abstract public void sendNotification(String title, String text, int id, String description);
    abstract public void cancelNotification(int id);
    abstract public void addSaveGameFolder(String folder, boolean remove);
    abstract public void openNotificationSettings();
    abstract public boolean isIgnoringBatteryOptimizations();
    abstract public BatteryStatus getBatteryStatus();
    abstract public void openBateryOptimizationSettings();
	abstract public FeralInputDeviceDetectorInterface getInputDeviceDetector();
	abstract public FeralAudioDeviceDetectorInterface getAudioDeviceDetector();
	abstract public boolean hasNetworkCapability(int capability);
	abstract public void onCheckKeyboardVisibility();
	abstract public boolean HasPlaystoreReviewBeenGiven();
	abstract public void onRequestPlaystoreReview();
	abstract public void onRequestNotchCalibration();
	abstract public FeralGooglePlayServicesInterface getGooglePlay();
	abstract public FeralGoogleCredentialManagerInterface getCredentialManager();
	abstract public int showExternalStorageErrorDialog();
	abstract public void openStorePage(String packageName);
	abstract public SyncManager getBackupSync();
	abstract public int getAudioOutputFramesPerBuffer();
	abstract public void scanMedia(String file);
	abstract public String getDeliveryStoreAppID(int store);
	abstract public long getStorageBytes();
	abstract public long getStorageFreeBytes();
	abstract public void postOffscreenMessage(String message);
	abstract public void openStorageSettings();
	abstract public void showTextInputDialog(boolean messageGiven, int inputType, int maxLength, int bottomPadding, boolean fillparent, String hintMessage, String existingText, int dialog);
	abstract public void setTextInputDialogText(String text);
	abstract public void setTextInputDialogSelection(int start, int end);
	abstract public void setTextInputLocales(String[] locales);
	abstract public void hideTextInputDialog();
    abstract public void updateCursorIconLocation(float x, float y);
    abstract public void setCursorIcon(CursorIcon iconID);
    abstract public void setCursorIconScale(float scale);
    abstract public void setCursorClamp(boolean clamp);
	abstract public boolean isPlayCoreEnabled();
	abstract public void setDriveLocalRootFolder(String newFolder, boolean trimEnd);
	abstract public void setDriveCloudRootFolder(String newFolder);
	abstract public void onFeralNetLoginResult(int result, String detailedMessage);
	abstract public void setRenderUnderNotch(boolean useMaxBounds);
	@Override
	abstract public InterfaceVariables getInterfaceVariables();
    abstract public void setInterfaceVariables(InterfaceVariables vars);
    /**
     * The alert dialog calls take a dialog id and a component or button id, and the subclass
     * decides how those ids map to live dialogs.
     */
    abstract public int showAlertDialog(String title, String description, String buttonText, String[] toggleNames, int[] toggleIds, FeralCommonDialogInterface.Component [] alertComponents, float progress);
	abstract public void setAlertDialogButton(int dialogID, int buttonID, boolean enabled);
    abstract public void setAlertComponentVisibility(int dialogID, int componentID, int visibility, boolean refreshDialog);
	abstract public void setAlertMessage(int dialogID, String title, String description, String buttonText);
	abstract public void setAlertProgress(int dialogID, String title, String description, float progress, int visibility);
	abstract public void hideAlertDialog(int dialogID, int buttonID, boolean playButtonSound);
	abstract public FeralOverlayInterface getFeralOverlay();
	abstract public void hideLoadingScreen();
	abstract public int showProgressDialog(float progress, String titleString, String bodyString, String buttonString, String buttonReturnString, int buttonStyle);
	abstract public void hideProgressDialog();
	/**
	 * Two factories: one builds a cursor from a bitmap with scale, translation and density, and
	 * the other looks one up by name.
	 */
	abstract public CursorIcon createCursor(Bitmap icon, float scale, float transX, float transY, float transWidth, float transHeight, float density);
	abstract public CursorIcon createCursor(String name);
	abstract public void forceTouchControls(boolean pressed);
	@Override
	abstract public void performStoreStartupDialog(boolean fromBackground, boolean usingDataStore, boolean isDataVerified, boolean hasStarted, boolean isTablet, boolean useRefinedStartup);
	abstract public int showCustomDialog(String title, boolean showCancel, boolean useCloseIcon);
	abstract public boolean triggerDriveSync(boolean forcePull, boolean showUI, boolean runBackground);
}
