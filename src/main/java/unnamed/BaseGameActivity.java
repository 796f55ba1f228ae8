/*
 * Base game activity that connects the native game layer to Android. It implements the host
 * interfaces native code calls for dialogs, sharing, email, document creation, battery, storage,
 * network, cursor, text input and startup, and reports results back through
 * FeralGameActivityInterface's native methods. Most UI work is wrapped in small runnables, which
 * are either posted with runOnUiThread or passed to doWhenResumed; doWhenResumed holds them in
 * resumeQueue while paused, and onResume drains that queue. Startup is a chain of steps:
 * onStartupDialog fills startupSteps, each nextStartupStep call runs one step, and startupComplete
 * reports to native or, while stopped, defers to onStart through startupPending. onCreate builds
 * the audio, input, vibration, fold and thermal helpers, which the other lifecycle callbacks
 * start, stop and release. The email, share and document intents are kept in fields so only one of
 * each is in flight until onActivityResult clears it.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.WindowInfoTracker;

import com.belrebex.framework.FeralNotificationActivity;
import com.belrebex.framework.FeralOffscreenWebView;
import com.belrebex.framework.firebase.FeralCloudMessagingService;
import com.belrebex.nativeframework.FeralAudioDeviceDetectorInterface;
import com.belrebex.nativeframework.FeralCipherInterface;
import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.belrebex.nativeframework.FeralInputDeviceDetectorInterface;
import com.belrebex.nativeframework.FeralNotificationActivityInterface;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;
import com.belrebex.nativeframework.fragments.FeralOverlayInterface;
import com.belrebex.nativeframework.types.BatteryStatus;
import com.belrebex.nativeframework.types.CursorIcon;
import com.belrebex.saintsrow3_android.MainActivity;
import com.belrebex.saintsrow3_android.R;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class BaseGameActivity
        extends FeralGameActivityInterface
        implements ComponentCallbacks2, GameActivityHost, DialogHost, ActionHandler, OverlayHost, InputDeviceHost
{
    /**
     * Shared lock for dialog bookkeeping. handle and addDialogFocus both hold it, so a native
     * dialog-complete call never interleaves with a change to the open-dialog count.
     */
    public static final Object DIALOG_LOCK = new Object();

    /**
     * Request codes for startActivityForResult. onActivityResult tests these three before the
     * activityResultHandlers map and the superclass, so codes registered elsewhere must not reuse
     * these values.
     */
    private static final int EMAIL_RESULT_CODE = 1003;
    private static final int SHARE_RESULT_CODE = 1004;
    private static final int DOCUMENT_RESULT_CODE = 1006;

    /**
     * started is true from onCreate/onStart until onStop, and startupComplete reads it to decide
     * whether to report now or set startupPending for onStart. Once startupFinished is true,
     * nextStartupStep does nothing and requestClearUserDataFolder makes no new ids.
     */
    public boolean started;
    public boolean startupPending;
    public boolean startupFinished;
    /**
     * Holds the third flag of onStartupDialog until startupComplete passes it to native.
     */
    public boolean startupDialogFlag;

    public SystemEventReceiver batteryReceiver;
    public SystemEventReceiver powerSaveReceiver;
    public ThermalStatusListener thermalListener;

    /**
     * Sticky intents returned when getBatteryStatus registers the receivers; null means that
     * registration has not happened yet.
     */
    public Intent batteryStatusIntent;
    public Intent powerSaveIntent;
    public boolean powerSaveMode;

    /**
     * Each intent is non-null while that kind of request is in flight, and the do*Intent methods
     * ignore new requests until onActivityResult sets it back to null. Text and content shares
     * both use shareIntent. pendingDocumentBytes is written once the user picks a document
     * location.
     */
    public Intent shareIntent;
    public Intent emailIntent;
    public Intent documentIntent;
    public byte[] pendingDocumentBytes;

    public CursorIcon cursorIcon;
    public boolean cursorClamp;
    /**
     * Multiplies the size of every cursor made by the createCursor methods; 1.0 leaves bitmaps
     * untouched.
     */
    public float cursorIconScale;

    /**
     * firstResume makes the first onResume skip the Backgrounded write. resumed is volatile
     * because doWhenResumed reads it from any thread. resumeQueue holds the ResumeAction entries
     * made while resumed was false.
     */
    public boolean firstResume;
    public volatile boolean resumed;
    public ArrayDeque resumeQueue;
    /**
     * dialogFocusCount is the number of open dialogs and changes only under DIALOG_LOCK. For
     * clearUserDataFolderId, 0 means no clear was requested.
     */
    public int dialogFocusCount;
    public int clearUserDataFolderId;

    /**
     * nextStartupStep takes startupSteps from the front and moves pendingStartupSteps into it only
     * when it runs dry. activityResultHandlers maps request codes to handlers that
     * onActivityResult checks after its own three codes.
     */
    public final LinkedList startupSteps;
    public final LinkedList pendingStartupSteps;
    public final HashMap activityResultHandlers;

    public GameInterfaceVariables interfaceVariables;

    /**
     * Receives window layout updates between onStart and onStop; isDeviceFoldable and
     * isScreenFoldable read its fields.
     */
    public FoldStateListener foldableState;
    public WindowInfoTrackerCallbackAdapter windowLayoutTracker;
    /**
     * Set in onCreate when the real display size equals the usable size.
     */
    public boolean hasHardNavigationBar;

    public AudioDeviceDetector audioDeviceMonitor;
    public InputDeviceManager inputDeviceDetector;
    public VibrationManager hapticsManager;

    public TabOverlayFragment overlay;
    public LoadingDialogFragment loadingDialog;
    public CommonDialog progressDialog;
    /**
     * A pair: first is the dialog, used through DialogCallbacks, and second is the activity passed
     * back to it.
     */
    public PairHolder textInputDialog;
    public FeralOffscreenWebView offscreenWebView;

    public MouseCaptureOverlay mouseCaptureOverlay;

    public LocaleList textInputLocales;

    /**
     * One callback object lasts the whole life of the activity, so the unregister call gets the
     * same instance the register call used.
     */
    public final NetworkConfigurationCallback networkCallback;

    /**
     * Only the collections and the network callback are made here; everything that needs a Context
     * is built in onCreate.
     */
    public BaseGameActivity()
    {
        super(0);

        cursorClamp = false;
        cursorIconScale = 1.0F;

        startupSteps = new LinkedList();
        pendingStartupSteps = new LinkedList();
        activityResultHandlers = new HashMap();

        networkCallback = new NetworkConfigurationCallback();
    }

    /**
     * Forwards a finished component dialog to native with its id, button and values, passing
     * result 0 as true. The native return value becomes this method's result.
     */
    @Override
    public final boolean handle(ComponentDialog dialog, int result, int buttonId, Object[] values)
    {
        synchronized (DIALOG_LOCK)
        {
            return FeralGameActivityInterface.nativeDialogComplete(dialog.getID(), buttonId, values, result == 0);
        }
    }

    @Override
    public final void addDialogFocus(boolean addFocus)
    {
        // This is a reference count of open dialogs. Native code hears only about the 0→1 and 1→0
        // transitions, so every `true` call needs a matching `false`. The lock serialises this
        // with handle.
        synchronized (DIALOG_LOCK)
        {
            int count = dialogFocusCount;
            if (!addFocus)
            {
                count = dialogFocusCount - 1;
                dialogFocusCount = count;
                if (count == 0)
                {
                    nativeSetDialogsOpen(false);
                }
            }
            else
            {
                count = count + 1;
                dialogFocusCount = count;
                if (count == 1)
                {
                    nativeSetDialogsOpen(true);
                }
            }
        }
    }

    /**
     * Appends to the end of the queue, so the step runs after those already queued; a later
     * nextStartupStep call picks it up.
     */
    @Override
    public final void addStartupStep(Runnable runnable)
    {
        startupSteps.add(runnable);
    }

    @Override
    public final void attachBaseContext(Context context)
    {
        // A stored "_locale" value, written by setCurrentLocale, takes precedence. Without one, a
        // language is picked from the system locale.
        String locale = context.getSharedPreferences(PreferenceFileName.getFileName(context), Context.MODE_PRIVATE).getString("_locale", null);
        // A copy: setLocale below must not change the system resources' own configuration.
        Configuration config = new Configuration(Resources.getSystem().getConfiguration());
        Locale systemLocale = config.getLocales().get(0);

        if (locale == null || locale.isEmpty())
        {
            // Builds a tag such as "de_DE" from the system locale. Traditional Chinese script maps
            // to "zh_TW" whatever the country.
            String language = systemLocale.getLanguage();
            String entryValue = systemLocale.getLanguage() + "_" + systemLocale.getCountry();
            if (language.equals("zh") && systemLocale.getScript().equals("Hant")) {
                entryValue = "zh_TW";
            }

            String[] languageValues = context.getResources().getStringArray(R.array.feral_PreferenceLanguage_values);
            String match = null;
            String languageMatch = null;

            // An exact tag match ends the search. Otherwise the code remembers a tag with the same
            // language; since later ones overwrite it, the last such tag in the array is used. For
            // example, system "pt_PT" with values ["pt_BR"] yields "pt_BR".
            for (String tag : languageValues) {
                if (tag.equals(entryValue)) {
                    match = tag;
                    break;
                }
                if (tag.split("_")[0].equals(language)) {
                    languageMatch = tag;
                }
            }

            // With no exact match and no language match, the locale falls back to "en_EN".
            if (match == null || match.isEmpty()) {
                if (languageMatch == null || languageMatch.isEmpty()) {
                    match = "en_EN";
                } else {
                    match = languageMatch;
                }

            }

            locale = match;


        }
        // The configuration is replaced only when the chosen value differs from the bare system
        // language code; a value with a country part such as "fr_FR" never equals "fr", so it is
        // applied. Up to three underscore-separated parts become language, country and variant, so
        // "zh_TW" gives Locale("zh", "TW", "").
        if (!systemLocale.getLanguage().equals(locale)) {
            String[] split = locale.split("_");
            config.setLocale(new Locale(split[0], split.length > 1 ? split[1] : "", split.length > 2 ? split[2] : ""));
            // Wrapping the base context with the new configuration makes every resource lookup of
            // this activity use that locale.
            context = context.createConfigurationContext(config);
        }
        super.attachBaseContext(context);
    }

    /**
     * The flags are applied on the UI thread through action 13 of MainActivityActionRunnable.
     * onCreate calls this, and onWindowFocusChanged calls it each time the window regains focus.
     */
    public final void applyFullscreenFlags()
    {
        MainActivityActionRunnable runnable = new MainActivityActionRunnable(13);
        runnable.activity = this;
        // The fence orders the writes to the runnable's fields before the runnable is handed to
        // another thread. The same pattern follows every runnable set up in this class.
        VarHandle.storeStoreFence();
        runOnUiThread(runnable);
    }

    @Override
    public final void cancelNotification(int id)
    {
        // Without the notification permission, cancelling is skipped.
        if (PermissionHelper.checkPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        // Notification calls are serialised with FeralNotificationActivity through its lock. The
        // cancel uses a null tag, so it removes only the notification with this id that was posted
        // without a tag.
        synchronized (FeralNotificationActivity.lock)
        {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(null, id);
        }
    }

    /**
     * Looks up a drawable whose name PathUtils.join builds from "cursor_" and name, and returns
     * null when none exists.
     */
    @Override
    public final CursorIcon createCursor(String name)
    {
        int drawableId = getResources().getIdentifier(PathUtils.join("cursor_", name), "drawable", getPackageName());
        if (drawableId == 0)
        {
            return null;
        }
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        int bitmapWidth = imageBitmap.getWidth();
        int bitmapHeight = imageBitmap.getHeight();
        Bitmap useableBitmap;
        // Any scale other than 1 resizes the bitmap with filtering. For example, a 32x32 image at
        // scale 1.5 becomes 48x48, and the bounds below follow the new size.
        if (Math.abs(1.0f - cursorIconScale) > Float.MIN_NORMAL)
        {
            float scale = cursorIconScale;
            bitmapWidth = (int)(bitmapWidth * scale);
            bitmapHeight = (int)(bitmapHeight * scale);
            useableBitmap = Bitmap.createScaledBitmap(imageBitmap, bitmapWidth, bitmapHeight, true);
        }
        else
        {
            useableBitmap = imageBitmap;
        }
        // The hotspot is the top-left corner and the bounds cover the whole bitmap.
        PointF originPoint = new PointF(0.0f, 0.0f);
        Rect bounds = new Rect(0, 0, bitmapWidth, bitmapHeight);
        return new CursorIcon(useableBitmap, originPoint, bounds);
    }
    /**
     * Subclasses decide this; startupComplete passes the answer to native.
     */
    public abstract boolean isSplashRequired();

    /**
     * Action 7 runs on the UI thread; startOffscreenWebView uses action 4 the same way.
     */
    @Override
    public final void destroyOffscreenWebView()
    {
        MainActivityActionRunnable runnable = new MainActivityActionRunnable(7);
        runnable.activity = this;
        VarHandle.storeStoreFence();
        runOnUiThread(runnable);
    }

    /**
     * Wraps the runnable in DispatchTask(1) and runs it on the UI thread once the activity is
     * resumed, or at once if it already is.
     */
    @Override
    public final void doAfterStartup(Runnable runnable)
    {
        DispatchTask task = new DispatchTask(1);
        task.activity = this;
        task.task = runnable;
        VarHandle.storeStoreFence();
        doWhenResumed(true, task);
    }

    @Override
    public final void doCreateDocumentIntent(String mimeType, String initialPath, String title, byte[] content)
    {
        // Only one document request runs at a time; a call made while documentIntent is set is
        // dropped.
        if (documentIntent == null)
        {
            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType(mimeType);
            intent.putExtra("android.intent.extra.TITLE", title);
            // An empty initialPath adds no starting location; otherwise the picker is pointed at
            // that file's URI.
            if (!initialPath.isEmpty())
            {
                intent.putExtra("android.provider.extra.INITIAL_URI", Uri.fromFile(new File(initialPath)));
            }
            documentIntent = intent;
            // The bytes are kept until onActivityResult writes them into the document the user
            // creates.
            pendingDocumentBytes = content;
            startActivityForResult(intent, DOCUMENT_RESULT_CODE);
        }
    }

    @Override
    public final void doEmailIntent(String toEmail, String subject, String body, String[] filenames, String[] filepaths)
    {
        // Ignored while an earlier email intent is waiting for its result.
        if ((emailIntent == null))
        {
            // The SENDTO mailto selector limits handlers to email apps, while the SEND_MULTIPLE
            // intent carries the recipient, subject, body and attachments.
            Intent intentTemplate = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
            Intent intentMul = new Intent("android.intent.action.SEND_MULTIPLE");
            intentMul.putExtra("android.intent.extra.EMAIL", new String[]{toEmail});
            intentMul.putExtra("android.intent.extra.SUBJECT", subject);
            intentMul.setSelector(intentTemplate);
            // A null or empty body adds no text extra.
            if ((body != null) && (!body.isEmpty()))
            {
                intentMul.putExtra("android.intent.extra.TEXT", body);
            }
            ArrayList attachmentUris = new ArrayList();
            // filenames and filepaths are paired by index: each existing, non-directory file
            // filenames[i] is copied into the attachment directory under the name filepaths[i].
            // Missing sources, directories and failed copies are skipped, and the mail is still
            // sent without them.
            if (filenames != null)
            {
                int fileCount = filenames.length;
                File attachmentDir = AttachmentFileProvider.getAttachmentDirectory(this, 0);
                int count = 0;
                while (count < fileCount)
                {
                    String sourcePath = filenames[count];
                    File attachment = null;
                    File source = new File(sourcePath);
                    if ((source.exists() && !source.isDirectory()))
                    {
                        attachment = new File(attachmentDir, filepaths[count]);
                        if (!PermissionHelper.copyFile(source, attachment))
                        {
                            attachment = null;
                        }
                    }
                    if (attachment != null)
                    {
                        Uri attachmentUri = AttachmentFileProvider.getUriForAttachment(this, attachment);
                        if (attachmentUri != null)
                        {
                            attachmentUris.add(attachmentUri);
                        }
                        else
                        {
                            // A copied file that cannot be turned into a content URI cancels the
                            // whole mail: nothing is launched and emailIntent stays null.
                            intentMul = null;
                        }
                    }
                    ++count;
                }
            }
            if (intentMul != null)
            {
                // Attachments go in as a list of URIs, with read permission granted to the
                // receiving app.
                if (!attachmentUris.isEmpty())
                {
                    intentMul.putParcelableArrayListExtra("android.intent.extra.STREAM", attachmentUris);
                    intentMul.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                try
                {
                    startActivityForResult(intentMul, EMAIL_RESULT_CODE);
                }
                catch (ActivityNotFoundException notfoundexception)
                {
                    // When no app accepts the intent directly, a chooser is tried instead.
                    startActivityForResult(Intent.createChooser(intentMul, ""), EMAIL_RESULT_CODE);
                }
                // Stored only after launch. onActivityResult for EMAIL_RESULT_CODE clears it and
                // tells native.
                emailIntent = intentMul;
            }
        }
    }

    @Override
    public void doPerformNotchCalibration(View view)
    {
        FeralGameActivityInterface.nativePerformNotchCalibration(null);
    }

    @Override
    public final void doShareContentIntent(String mimeType, String filePath, byte[] content)
    {
        // Uses the same shareIntent guard as doShareTextIntent, so only one share of either kind
        // is in flight.
        if (shareIntent == null)
        {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(mimeType);
            File extFolder = AttachmentFileProvider.getAttachmentDirectory(this, 1);
            File file = null;
            // A file path wins over raw content; with both null, nothing is shared.
            if (filePath != null)
            {
                File source = new File(filePath);
                File copy = new File(extFolder, source.getName());
                // An unreadable source or a failed copy shares nothing
                if (!source.canRead() || !PermissionHelper.copyFile(source, copy))
                {
                    copy = null;
                }
                file = copy;
            }
            else if (content != null)
            {
                try
                {
                    // The temp file's extension is the MIME subtype, so "image/png" gives ".png".
                    // A type without a slash uses the whole string, because lastIndexOf returns -1
                    // and substring then starts at 0.
                    String extension = mimeType.substring(mimeType.lastIndexOf("/") + 1);
                    File tempFile = PermissionHelper.createTempFile(extFolder, ".".concat(extension));
                    try (FileOutputStream stream = new FileOutputStream(tempFile))
                    {
                        stream.write(content);
                    }
                    file = tempFile;
                }
                catch (final IOException ioexception)
                {
                    // A failed write leaves file null, so no share is started.
                    ioexception.printStackTrace();
                    file = null;
                }
            }
            // If no file or no URI results, nothing is launched and shareIntent stays null, so a
            // later call can try again.
            if (file != null)
            {
                Uri attachmentUri = AttachmentFileProvider.getUriForAttachment(this, file);
                if (attachmentUri != null)
                {
                    intent.putExtra("android.intent.extra.STREAM", attachmentUri);
                    // The URI is also set as clip data because the read-permission flag covers
                    // clip data URIs but not extras.
                    intent.setClipData(ClipData.newRawUri(null, attachmentUri));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A chooser is always shown for content shares, and its result comes back
                    // under SHARE_RESULT_CODE.
                    startActivityForResult(Intent.createChooser(intent, null), SHARE_RESULT_CODE);
                    shareIntent = intent;
                }
            }
        }
    }

    /**
     * Plain text is shared through a chooser; onActivityResult handles the result under
     * SHARE_RESULT_CODE, which tells native and clears the guard.
     */
    @Override
    public final void doShareTextIntent(String text)
    {
        if (shareIntent == null)
        {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", text);
            intent.setType("text/plain");
            startActivityForResult(Intent.createChooser(intent, null), SHARE_RESULT_CODE);
            shareIntent = intent;
        }
    }

    /**
     * Returns false only when no activity can handle the URL. The view intent is neither tracked
     * nor reports a result.
     */
    @Override
    public final boolean doViewIntent(String url)
    {
        try
        {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return true;
        }
        catch (final ActivityNotFoundException activitynotfoundexception)
        {
            return false;
        }
    }

    @Override
    public final void doWhenResumed(boolean onUiThread, Runnable action)
    {
        // When already resumed, the action runs now. With onUiThread it is posted to the UI
        // thread, where runOnUiThread runs it at once if the caller is already on that thread;
        // otherwise it runs directly on the calling thread.
        if (resumed)
        {
            if (onUiThread)
            {
                runOnUiThread(action);
                return;
            }
            action.run();
            return;
        }

        ArrayDeque queue = resumeQueue;
        ResumeAction entry = new ResumeAction();
        entry.action = action;
        entry.onUiThread = onUiThread;
        VarHandle.storeStoreFence();
        // onResume sets `resumed` under the queue's lock before it drains the queue, so an action
        // that comes after the drain runs now instead of waiting for the next resume.
        synchronized (queue)
        {
            if (!resumed)
            {
                queue.offer(entry);
                return;
            }
        }
        // Reached only when resumed became true while this call waited for the lock; the recursive
        // call then takes the fast path.
        doWhenResumed(onUiThread, action);
    }

    /**
     * The URL and destination path are packed into ConsumeRequest(0) and handed to a new
     * DelayedExecutor built with no executor service. The method returns without waiting.
     */
    @Override
    public final void downloadFile(String downloadUrl, String filePath)
    {
        DelayedExecutor executor = new DelayedExecutor((ExecutorService)null);
        ConsumeRequest runnable = new ConsumeRequest(0);
        runnable.url = downloadUrl;
        runnable.path = filePath;
        VarHandle.storeStoreFence();
        executor.execute(runnable);
    }

    /**
     * Forcing touch controls marks the detector suspended and turns device tracking off; passing
     * false reverses both. Before onCreate has built the detector, the call does nothing.
     */
    @Override
    public final void forceTouchControls(boolean force)
    {
        InputDeviceManager detector = this.inputDeviceDetector;
        if (detector != null)
        {
            detector.suspended = force;
            detector.setTrackingEnable(!force);
        }
    }

    /**
     * onCreate calls this for each channel. Creating a channel whose id already exists only
     * updates its name and description, so repeated launches make no duplicates.
     */
    public final void createNotificationChannel(int importance, String name, String description, String channelId)
    {
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setDescription(description);
        NotificationManager systemService = getSystemService(NotificationManager.class);
        if (systemService != null)
        {
            systemService.createNotificationChannel(channel);
        }
    }


    /**
     * Returns the size of the app itself on the default internal volume for the current user. Any
     * failure of the query gives 0.
     */
    @Override
    public final long getAppBytes()
    {
        StorageStatsManager statsManager = (StorageStatsManager)getSystemService(Context.STORAGE_STATS_SERVICE);
        long appBytes;
        try
        {
            appBytes = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, getPackageName(), android.os.Process.myUserHandle()).getAppBytes();
        }
        catch (final Exception e)
        {
            appBytes = 0L;
        }
        return appBytes;
    }

    @Override
    public final FeralAudioDeviceDetectorInterface getAudioDeviceDetector()
    {
        return audioDeviceMonitor;
    }

    /**
     * Parses the platform's preferred output buffer size, in frames, from its string property.
     */
    @Override
    public final int getAudioOutputFramesPerBuffer()
    {
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        return Integer.parseInt(audioManager.getProperty("android.media.property.OUTPUT_FRAMES_PER_BUFFER"));
    }

    @Override
    public final FeralInputDeviceDetectorInterface getInputDeviceDetector()
    {
        return inputDeviceDetector;
    }

    /**
     * The first call registers the two receivers on the application context. BATTERY_CHANGED is
     * sticky, so registering returns the last battery intent, which is kept and read on every
     * call.
     */
    @Override
    public final BatteryStatus getBatteryStatus()
    {
        boolean charging = false;
        if (batteryStatusIntent == null)
        {
            if (batteryReceiver == null)
            {
                batteryReceiver = new SystemEventReceiver(this, 0);
            }
            IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            // On API 34 and later the receivers are registered as not exported, which that level
            // requires for runtime receivers.
            if (Build.VERSION.SDK_INT >= 34)
            {
                batteryStatusIntent = PermissionHelper.registerReceiver(getApplicationContext(), batteryReceiver, intentFilter, null, Context.RECEIVER_NOT_EXPORTED);
            }
            else
            {
                batteryStatusIntent = getApplicationContext().registerReceiver(batteryReceiver, intentFilter);
            }
        }
        if (powerSaveIntent == null)
        {
            if (powerSaveReceiver == null)
            {
                powerSaveReceiver = new SystemEventReceiver(this, 1);
            }
            IntentFilter powerSaveFilter = new IntentFilter("android.os.action.POWER_SAVE_MODE_CHANGED");
            if (Build.VERSION.SDK_INT >= 34)
            {
                powerSaveIntent = PermissionHelper.registerReceiver(getApplicationContext(), powerSaveReceiver, powerSaveFilter, null, Context.RECEIVER_NOT_EXPORTED);
            }
            else
            {
                powerSaveIntent = getApplicationContext().registerReceiver(powerSaveReceiver, powerSaveFilter);
            }
            // Power-save mode is read from PowerManager each time this block runs; a missing
            // PowerManager counts as off.
            PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
            powerSaveMode = powerManager != null && powerManager.isPowerSaveMode();
        }
        // Missing extras read as -1. level and scale reach native unchanged, so the charge
        // percentage is level*100/scale; for example, 45 of 100 is 45%.
        int status = batteryStatusIntent.getIntExtra("status", -1);
        int level = batteryStatusIntent.getIntExtra("level", -1);
        int scale = batteryStatusIntent.getIntExtra("scale", -1);
        // Both charging and full count as charging, so a full battery on the charger still reports
        // true.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL)
        {
            charging = true;
        }
        return new BatteryStatus(charging, level, scale, powerSaveMode);
    }

    /**
     * Returns 0 when the stats query fails. Otherwise it returns data bytes plus cache and
     * external cache, so 500 MB of data, 20 MB of cache and 5 MB of external cache give 525 MB.
     */
    @Override
    public final long getDataBytes()
    {
        StorageStatsManager statsManager = (StorageStatsManager)getSystemService(Context.STORAGE_STATS_SERVICE);
        long dataBytes;
        StorageStats storageStats;
        try
        {
            storageStats = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, getPackageName(), android.os.Process.myUserHandle());
            dataBytes = storageStats.getDataBytes();
        }
        catch (final Exception e)
        {
            return 0L;
        }
        // Cache sizes are added as far as they can be read
        long cacheBytes = 0L;
        long totalCache;
        try
        {
            cacheBytes = storageStats.getCacheBytes();
            totalCache = cacheBytes + storageStats.getExternalCacheBytes();
        }
        catch (final Exception e)
        {
            // If reading the external cache throws after the cache read succeeded, only the cache
            // is added.
            totalCache = cacheBytes;
        }
        return dataBytes + totalCache;
    }

    @Override
    public final FeralCipherInterface getCipher()
    {
        // Each call returns a new cipher object.
        return new FeralCipherInterface();
    }

    /**
     * The id comes from the secure settings of this device.
     */
    @Override
    public final String getAndroidID()
    {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Called from onCreate. It writes into interfaceVariables, which must already be set.
     */
    @Override
    public final void findMachineType()
    {
        // A screen at least 600dp wide on its shortest side counts as a tablet.
        interfaceVariables.isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public final int getThermalStatus()
    {
        // The listener holds the last status the platform reported; once it is gone (onDestroy)
        // the platform is asked directly.
        ThermalStatusListener listener = thermalListener;
        if (listener != null)
        {
            return listener.status;
        }
        return ((PowerManager)getSystemService(Context.POWER_SERVICE)).getCurrentThermalStatus();
    }

    @Override
    public final Point getBounds()
    {
        // The size of the window as it is now, e.g. half the screen in split-screen mode
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 30)
        {
            Rect bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
            size.set(bounds.width(), bounds.height());
        }
        else
        {
            // Before API 30, getSize gives the usable area without system decorations.
            getWindowManager().getDefaultDisplay().getSize(size);
        }
        return size;
    }

    @Override
    public final Point getMaximumBounds()
    {
        // The largest size the window could take, the whole display
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 30)
        {
            Rect bounds = getWindowManager().getMaximumWindowMetrics().getBounds();
            size.set(bounds.width(), bounds.height());
        }
        else
        {
            // Before API 30, getRealSize gives the full display, including system bars.
            getWindowManager().getDefaultDisplay().getRealSize(size);
        }
        return size;
    }

    @Override
    public final String getAndroidPreference(String key)
    {
        // A value of any stored type is handed over as text; a missing key gives null.
        Object value = getSharedPreferences().getAll().get(key);
        return value == null ? null : value.toString();
    }

    @Override
    public final void addAndroidPreference(String key, String value)
    {
        // Only a key that is not stored yet is added; an existing value is kept. The preferences
        // are written at once (commit), so a following restartApp cannot lose them.
        SharedPreferences prefs = getSharedPreferences();
        if (!prefs.contains(key))
        {
            prefs.edit().putString(key, value).commit();
        }
    }

    /**
     * Overwrites any existing value and commits synchronously, unlike addAndroidPreference, which
     * keeps an existing value.
     */
    @Override
    public final void setAndroidPreference(String key, String value)
    {
        getSharedPreferences().edit().putString(key, value).commit();
    }

    @Override
    public final void setCurrentLocale(String languageCode)
    {
        // Stored as "_locale", which attachBaseContext applies when the activity is next created,
        // e.g. after restartApp.
        setAndroidPreference("_locale", languageCode);
    }

    /**
     * Every store id gives null.
     */
    @Override
    public final String getDeliveryStoreAppID(int storeId)
    {
        return null;
    }

    @Override
    public final FeralOverlayInterface getFeralOverlay()
    {
        // The first call makes the overlay and adds the General page (1) and, when allowed, the
        // internal page (9). The cast means the activity must be a MainActivity.
        if (overlay == null)
        {
            overlay = new TabOverlayFragment();
            overlay.host = this;
            BaseGameActivity activity = (MainActivity)this;
            activity.openSettingsPage(1);
            activity.openSettingsPage(9);
        }
        else if ((!overlay.dialogAdded) && started)
        {
            // On later calls made while started and before the overlay's dialog is added, the
            // overlay is rebound to this activity. If it already has tabs,
            // DialogRefreshRunnable(19) is posted on the UI thread.
            overlay.activity = this;
            if (!overlay.tabs.isEmpty())
            {
                Activity activity = overlay.activity;
                DialogRefreshRunnable runnable = new DialogRefreshRunnable(19);
                runnable.target = overlay;
                VarHandle.storeStoreFence();
                activity.runOnUiThread(runnable);
            }
        }
        return overlay;
    }

    @Override
    public final String[] getInAppProductsList()
    {
        return null;
    }

    @Override
    public final GameInterfaceVariables getInterfaceVariables()
    {
        return interfaceVariables;
    }

    @Override
    public final String getNetworkOperatorName()
    {
        // Returns an empty string, not null, when there is no telephony service.
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
        {
            return telephonyManager.getNetworkOperatorName();
        }
        return "";
    }

    /**
     * Returns 2 for Wi-Fi, Bluetooth, Ethernet or Wi-Fi Aware and 1 for cellular or VPN. It
     * returns 0 when there is no manager, no active network, no capabilities, or any other
     * transport.
     */
    @Override
    public final int getNetworkType()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null)
            {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null)
                {
                    // Tested first, so a network that reports both Wi-Fi and VPN transports gives
                    // 2.
                    if ((capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)))
                    {
                        return 2;
                    }
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                    {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Native code performs the substitution; the int overload loads the string resource and passes
     * it through this one.
     */
    @Override
    public final String getReplacedString(String gameString) {
        return FeralGameActivityInterface.nativeStringReplace(gameString);
    }

    @Override
    public final String getReplacedString(int resourceId) {
        String value = getResources().getString(resourceId);
        return getReplacedString(value);
    }

    /**
     * Total size of the default internal volume, or 0 if the query throws.
     */
    @Override
    public final long getStorageBytes()
    {
        long totalBytes = 0;
        StorageStatsManager statsManager = (StorageStatsManager)getSystemService(Context.STORAGE_STATS_SERVICE);
        try
        {
            totalBytes = statsManager.getTotalBytes(StorageManager.UUID_DEFAULT);
        }
        catch (final Exception e)
        {

        }
        return totalBytes;
    }

    /**
     * Free space on the default internal volume, or 0 if the query throws.
     */
    @Override
    public final long getStorageFreeBytes()
    {
        long freeBytes = 0;
        StorageStatsManager statsManager = (StorageStatsManager)getSystemService(Context.STORAGE_STATS_SERVICE);
        try
        {
            freeBytes = statsManager.getFreeBytes(StorageManager.UUID_DEFAULT);
        }
        catch (final Exception e)
        {

        }
        return freeBytes;
    }


    /**
     * Returns the options tab stored under key 1 in the overlay's tabs; when none exists, it makes
     * one with the Options title and registers it. overlay must already exist, because its tabs
     * are read first; getFeralOverlay sets overlay before it calls openSettingsPage.
     */
    public final OptionsTabFragment getOptionsMenu()
    {
        OptionsTabFragment regularTab = (OptionsTabFragment)overlay.tabs.get(1);
        if (regularTab == null)
        {
            regularTab = new OptionsTabFragment();
            if (overlay != null && !overlay.tabs.containsKey(1))
            {
                regularTab.titleRes = R.string.GenericUI_MenuTitleOptions;
                regularTab.overlay = overlay;
                overlay.tabs.put(1, regularTab);
            }
        }
        return regularTab;
    }

    @Override
    public final boolean hasHardNavigationBar()
    {
        return hasHardNavigationBar;
    }

    /**
     * networkCapability is one of the NetworkCapabilities.NET_CAPABILITY_* values. The result is
     * false when the manager, the active network or its capabilities are missing.
     */
    @Override
    public final boolean hasNetworkCapability(int networkCapability)
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            Network activeNetwork = cm.getActiveNetwork();
            NetworkCapabilities capabilities = null;
            if (activeNetwork != null)
            {
                capabilities = cm.getNetworkCapabilities(activeNetwork);
            }
            if (capabilities != null)
            {
                return capabilities.hasCapability(networkCapability);
            }
        }
        return false;
    }

    /**
     * Queued until resumed and then run on the UI thread. visible travels in enabled and the
     * dismiss reason in resultCode of AlertButtonRunnable(0); setAlertDialogButton uses the same
     * class with mode 1.
     */
    @Override
    public final void hideAlertDialog(int dialogId, int dismissReason, boolean visible)
    {
        AlertButtonRunnable runnable = new AlertButtonRunnable(0);
        runnable.owner = this;
        runnable.dialogId = dialogId;
        runnable.enabled = visible;
        runnable.resultCode = dismissReason;
        VarHandle.storeStoreFence();
        doWhenResumed(true, runnable);
    }

    /**
     * Dismisses and forgets the loading dialog, which must be set when this is called. Unlike most
     * dialog calls, this acts at once on the calling thread.
     */
    @Override
    public final void hideLoadingScreen()
    {
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    /**
     * Action 9 runs on the UI thread once the activity is resumed.
     */
    @Override
    public final void hideProgressDialog()
    {
        MainActivityActionRunnable runnable = new MainActivityActionRunnable(9);
        runnable.activity = this;
        VarHandle.storeStoreFence();
        doWhenResumed(true, runnable);
    }

    /**
     * Dismisses the dialog if one is shown and clears the reference either way, so later
     * setTextInputDialog* calls do nothing.
     */
    @Override
    public final void hideTextInputDialog()
    {
        PairHolder dialog = textInputDialog;
        if (dialog != null)
        {
            ((DialogCallbacks) dialog.first).dismiss();
        }
        textInputDialog = null;
    }

    /**
     * Both fold answers come from the FoldStateListener registered in onStart, and stay false
     * until it reports.
     */
    @Override
    public final boolean isDeviceFoldable()
    {
        return foldableState.hasFoldedDisplay;
    }

    @Override
    public final boolean isGestureNavigationEnabled()
    {
        boolean gestureEnabled = false;
        boolean hasGestureSetting = true;

        int navigationMode = -1;
        // A missing setting leaves -1.
        try
        {
            navigationMode = Settings.Secure.getInt(getContentResolver(), "navigation_mode");
        }
        catch (Settings.SettingNotFoundException e)
        {
        }

        // Only 2 counts as gesture mode, and 0 and 1 count as not. Any other value, including the
        // -1 above, falls back to the insets check.
        switch (navigationMode)
        {
            case 0:
            case 1:
                gestureEnabled = false;
                break;
            case 2:
                gestureEnabled = true;
                break;
            default:
                hasGestureSetting = false;
                break;
        }
        if (!hasGestureSetting)
        {
            // Without a known navigation mode, fall back to the system gesture insets
            Window window = getWindow();
            View decorView = window.getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null)
            {
                Insets insets = windowInsets.getInsets(WindowInsets.Type.systemGestures());
                // Gesture navigation reserves edge areas for back swipes, so a left or right inset
                // above 0 counts; insets of 48/0/48/0 (left, top, right, bottom) give true. With
                // no root insets, as before the view is attached, the answer stays false.
                gestureEnabled = insets.left > 0 || insets.right > 0;
            }
        }
        return gestureEnabled;
    }

    @Override
    public final boolean isIgnoringBatteryOptimizations()
    {
        return ((PowerManager)getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName());
    }

    @Override
    public final boolean isScreenFoldable()
    {
        return foldableState.lastFoldState;
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts a request or
     * opens settings and returns false; the outcome arrives later under requestCode.
     */
    public final boolean requestPermissionWithRationale(int requestCode, String permission, String preference)
    {
        if (PermissionHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
        {
            SharedPreferences prefs = getSharedPreferences();
            boolean asked = prefs.getBoolean(preference, false);
            // The flag under preference marks that the user was asked before. If the system also
            // no longer offers a rationale, no prompt would appear, so the app's settings page is
            // opened instead.
            if (asked)
            {
                if (!shouldShowRequestPermissionRationale(permission))
                {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, requestCode);
                    return false;
                }
            }
            // On a first request, or while a rationale is still offered, the normal permission
            // dialog asks the user.
            PermissionHelper.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * WebViewTask mode 0 carries filePath to the UI thread; postOffscreenMessage uses mode 1 with
     * the same field.
     */
    @Override
    public final void loadOffscreenURL(String filePath)
    {
        WebViewTask runnable = new WebViewTask(0);
        runnable.owner = this;
        runnable.text = filePath;
        VarHandle.storeStoreFence();
        runOnUiThread(runnable);
    }

    /**
     * Runs at most one step per call, and does nothing while startup is finished or waiting for
     * onStart.
     */
    @Override
    public final void nextStartupStep()
    {
        if (startupFinished || startupPending)
        {
            return;
        }
        // When the main queue is empty, steps parked in pendingStartupSteps move into it in their
        // order.
        if (startupSteps.isEmpty())
        {
            if (!pendingStartupSteps.isEmpty())
            {
                startupSteps.addAll(pendingStartupSteps);
                pendingStartupSteps.clear();
            }
        }
        if (!startupSteps.isEmpty())
        {
            // The step is wrapped in DispatchTask(0) and posted to the UI thread. Nothing further
            // happens in this call, so the next step needs another call.
            Runnable next = (Runnable)startupSteps.remove();
            DispatchTask task = new DispatchTask(0);
            task.activity = this;
            task.task = next;
            VarHandle.storeStoreFence();
            runOnUiThread(task);
            return;
        }
        // With no steps left in either list, startup is reported.
        startupComplete();
    }

    @Override
    public final void openBateryOptimizationSettings()
    {
        Intent intent = new Intent();
        intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
        startActivity(intent);
    }

    @Override
    public final void openNotificationSettings()
    {
        // onActivityResult does not handle request code 0 itself, so the result goes to the
        // handler map and then the superclass.
        startActivityForResult(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", getPackageName()), 0);
    }

    /**
     * Page 1 adds the General preferences page with id "general". Page 9 adds the internal page,
     * but only when nativeGetBuildType returns false or the "feralinternal
     * harmfulinternalfeatures" preference is true. Any other page adds nothing.
     */
    public final void openSettingsPage(int page)
    {
        OptionsTabFragment menu = getOptionsMenu();
        int xmlRes = 0;
        int titleRes = 0;
        String id = null;

        if (page == 1)
        {
            xmlRes = R.xml.standard_settings_generic;
            titleRes = R.string.GenericUI_MenuTitleGeneral;
            id = "general";
        }
        else if (page == 9)
        {
            xmlRes = 0;
            titleRes = 0;
            if (!FeralGameActivityInterface.nativeGetBuildType() || getSharedPreferences().getBoolean("feralinternal harmfulinternalfeatures", false))
            {
                int internalXmlRes = R.xml.standard_settings_internal;
                int internalTitleRes = R.string.feral_settings_internal;
                String internalId = null;
                getOptionsMenu().addPreferencePage(internalXmlRes, internalTitleRes, internalId);
                return;
            }
        }
        if (xmlRes != 0)
        {
            menu.addPreferencePage(xmlRes, titleRes, id);
        }
    }

    /**
     * The three request codes of this class are handled first, then codes in
     * activityResultHandlers, then the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == EMAIL_RESULT_CODE)
        {
            // Any result code counts as finished; the mail app's answer is not inspected.
            emailIntent = null;
            FeralGameActivityInterface.nativeSendEmailComplete();
            return;
        }
        if (requestCode == SHARE_RESULT_CODE)
        {
            FeralGameActivityInterface.nativeShareContentComplete();
            shareIntent = null;
            return;
        }
        if (requestCode == DOCUMENT_RESULT_CODE)
        {
            boolean written = false;
            // Bytes are written only when the user confirmed a location, by opening the document
            // URI in mode "w" and writing pendingDocumentBytes. written becomes true only after a
            // successful write, so a cancel and an IOException both report false.
            boolean accepted = resultCode == Activity.RESULT_OK;
            if (accepted)
            {
                Uri data = intent.getData();
                try (ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(data, "w");
                     FileOutputStream stream = new FileOutputStream(descriptor.getFileDescriptor()))
                {
                    stream.write(pendingDocumentBytes);
                    written = accepted;
                }
                catch (IOException e)
                {
                }
            }
            else
            {
                written = accepted;
            }
            FeralGameActivityInterface.nativeCreateDocumentComplete(written);
            // Cleared after reporting, so the next doCreateDocumentIntent call is accepted.
            documentIntent = null;
            return;
        }
        Integer key = requestCode;
        // A registered code whose handler is null is swallowed without reaching the superclass.
        if (activityResultHandlers.containsKey(key))
        {
            ActivityResultHandler handler = (ActivityResultHandler) activityResultHandlers.get(requestCode);
            if (handler != null)
            {
                BaseGameActivity activity = handler.activity;
                // For request code 3, a Firebase token fetch starts and the handler entry is set
                // to null, so the check above swallows later results for 3.
                if (requestCode == 3)
                {
                    int status = FeralCloudMessagingService.DEFAULT_VALUE;
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TokenCompleteListener(0));
                    activity.activityResultHandlers.put(3, null);
                    return;
                }
                int status = FeralCloudMessagingService.DEFAULT_VALUE;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Action 2 runs on the thread that resumes the activity, because onResume drains entries with
     * onUiThread false directly; if the activity is already resumed, it runs at once.
     */
    @Override
    public final void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        MainActivityActionRunnable runnable = new MainActivityActionRunnable(2);
        runnable.activity = this;
        VarHandle.storeStoreFence();
        doWhenResumed(false, runnable);
    }

    /**
     * The visible frame shrinks when the soft keyboard covers part of the window. On a
     * 2400-pixel-high screen with a 900-pixel keyboard, the bottom edge is about 1500, and native
     * gets all four edges to decide.
     */
    @Override
    public final void onCheckKeyboardVisibility()
    {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        FeralGameActivityInterface.nativeEventKeyboardCheckVisibility(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // interfaceVariables and resumeQueue are set before super.onCreate, so anything reached
        // during it can already use them; doWhenResumed needs resumeQueue whenever resumed is
        // false.
        GameInterfaceVariables newVariables = new GameInterfaceVariables();
        newVariables.activity = this;
        interfaceVariables = newVariables;
        resumeQueue = new ArrayDeque();
        super.onCreate(savedInstanceState);

        // Fold state starts as not foldable and unfolded until the layout tracker registered in
        // onStart reports.
        FoldStateListener foldableState = new FoldStateListener();
        foldableState.hasFoldedDisplay = false;
        foldableState.lastFoldState = false;
        this.foldableState = foldableState;
        windowLayoutTracker = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(this));

        // The decor view gets an accessibility delegate with a main-thread handler and an insets
        // listener; requestApplyInsets makes the listener run with the current insets.
        DecorViewDelegate delegate = new DecorViewDelegate();
        delegate.activity = this;
        Looper mainLooper = getMainLooper();
        delegate.handler = new Handler(mainLooper);
        VarHandle.storeStoreFence();
        View decorView = getWindow().getDecorView();
        ViewCompat.setAccessibilityDelegate(decorView, delegate);
        VarHandle.storeStoreFence();
        InsetsListener listener = new InsetsListener();
        listener.activity = this;
        getWindow().getDecorView().setOnApplyWindowInsetsListener(listener);
        getWindow().getDecorView().requestApplyInsets();
        VarHandle.storeStoreFence();
        // The audio device lists start empty, so the first onResume takes the initial-report path.
        // The monitor gets its own single-thread scheduler, which onDestroy shuts down.
        AudioDeviceDetector audioDeviceDetector = new AudioDeviceDetector();
        audioDeviceDetector.context = this;
        audioDeviceDetector.activity = this;
        audioDeviceDetector.hasAudioFocus = false;
        audioDeviceDetector.ignoreActiveMusic = getResources().getBoolean(R.bool.feral_ignore_music_on_launch);
        audioDeviceDetector.sinkDevices = new ArrayList();
        audioDeviceDetector.sourceDevices = new ArrayList();
        audioDeviceDetector.activeAddresses = new HashSet();
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

        DelayedExecutor dispatcher = new DelayedExecutor(scheduler);
        audioDeviceDetector.scheduler = dispatcher;
        audioDeviceDetector.pendingFocusTask = null;
        VarHandle.storeStoreFence();
        audioDeviceMonitor = audioDeviceDetector;
        // Each new activity replaces VibrationManager.INSTANCE, and the manager starts enabled;
        // onPause and onResume toggle enabled.
        VibrationManager vibrationManager = new VibrationManager();
        VibrationManager.INSTANCE = vibrationManager;
        vibrationManager.devices = new HashMap();
        vibrationManager.lock = new Object();
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        VibratorAdapter vibrationStrategy = new VibratorAdapter(0, vibrator);
        vibrationManager.vibrator = vibrationStrategy;
        vibrationManager.enabled = true;
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        // Vibrations use sonification content with game usage.
        AudioAttributes audioAttributes = builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_GAME).build();
        vibrationManager.audioAttributes = audioAttributes;
        VarHandle.storeStoreFence();
        hapticsManager = vibrationManager;
        // The input device manager also gets its own single-thread scheduler, shut down in
        // onDestroy. It starts with tracking on and detection off until onResume.
        InputDeviceManager inputDeviceDetector = new InputDeviceManager();
        inputDeviceDetector.suspended = false;
        inputDeviceDetector.activity = this;
        InputManager inputManager = (InputManager)getSystemService(Context.INPUT_SERVICE);
        inputDeviceDetector.inputManager = inputManager;
        inputDeviceDetector.connectedDevices = new ArrayList();
        inputDeviceDetector.mouseDevices = new ArrayList();
        inputDeviceDetector.keyboardDevices = new ArrayList();
        inputDeviceDetector.gamepadDevices = new ArrayList();
        ScheduledExecutorService inputScheduler = Executors.newSingleThreadScheduledExecutor();
        inputDeviceDetector.handler = new DelayedExecutor(inputScheduler);
        inputDeviceDetector.pendingDevices = new ArrayList();
        inputDeviceDetector.categoryOverrides = new HashMap();
        inputDeviceDetector.detecting = false;
        inputDeviceDetector.trackingEnabled = true;
        // Logs go under feral_app_support/logs in the app's external files directory; a failure to
        // create the folders is ignored.
        File externalDirectory = getBaseContext().getExternalFilesDir(null);

        try
        {
            Files.createDirectories(Paths.get(externalDirectory + "/feral_app_support/logs/"));
        }
        catch (Exception e) {}
        File logFile = new File(externalDirectory, "/feral_app_support/logs/inputdevices.txt");
        inputDeviceDetector.logFile = logFile;

        // The input device log is deleted so each session starts with a fresh file.
        if (logFile.exists())
        {
            logFile.delete();
        }
        inputDeviceDetector.log("A new game session has started...");
        // initialized records the result of native set-up; onPause and onResume post their input
        // runnables only when it is true.
        inputDeviceDetector.initialized = FeralInputDeviceDetectorInterface.nativeInitialise();

        VarHandle.storeStoreFence();
        this.inputDeviceDetector = inputDeviceDetector;
        // The activity itself listens for keyboard and mouse changes, and the detector shares the
        // haptics manager, so hapticsManager must be built first.
        inputDeviceDetector.keyboardListener = this;

        inputDeviceDetector.mouseListener = this;

        inputDeviceDetector.vibrationManager = this.hapticsManager;

        // The thermal listener keeps the latest status for getThermalStatus and is removed in
        // onDestroy.
        ThermalStatusListener thermalCallback = new ThermalStatusListener();
        thermalListener = thermalCallback;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        powerManager.addThermalStatusListener(thermalCallback);

        // Startup state for a fresh activity. started is set here too, so startupComplete can
        // report before onStart has run.
        started = true;
        startupPending = false;
        firstResume = true;
        // The screen stays on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applyFullscreenFlags();
        Resources resources = getResources();

        String generalTitle = resources.getString(R.string.GenericUI_MenuTitleGeneral);
        // Three channels with ids "general", "downloads" and "push"; the first and last have high
        // importance and downloads has default importance.
        createNotificationChannel(NotificationManager.IMPORTANCE_HIGH, generalTitle, generalTitle, "general");
        String downloadsTitle = resources.getString(R.string.Startup_Download);
        createNotificationChannel(NotificationManager.IMPORTANCE_DEFAULT, downloadsTitle, downloadsTitle, "downloads");
        String newsTitle = resources.getString(R.string.Startup_News);
        createNotificationChannel(NotificationManager.IMPORTANCE_HIGH, newsTitle, newsTitle, "push");
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics screenMetrics = new DisplayMetrics();
        display.getMetrics(screenMetrics);
        // getRealMetrics covers the whole display and getMetrics the area apps may use, so equal
        // sizes mean no on-screen bar takes space. For example, 1080x2400 real and 1080x2274
        // usable give a height difference of 126, so hasHardNavigationBar is false.
        int widthDiff = realMetrics.widthPixels - screenMetrics.widthPixels;
        int heightDiff = realMetrics.heightPixels - screenMetrics.heightPixels;
        hasHardNavigationBar = widthDiff == 0 && heightDiff == 0;
        findMachineType();
        Intent startIntent = getIntent();
        if (startIntent != null)
        {
            // The data string of the launching intent, which may be null, goes to native as the
            // app link; onNewIntent does the same for later intents.
            FeralGameActivityInterface.nativeSetAppLink(startIntent.getDataString());
        }
    }

    /**
     * Receivers are unregistered from the application context that getBatteryStatus registered
     * them on. The fields are then nulled, so no receiver is unregistered twice.
     */
    @Override
    public void onDestroy()
    {
        if (batteryReceiver != null) {
            Context applicationContext = getApplicationContext();
            applicationContext.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        if (powerSaveReceiver != null) {
            Context applicationContext = getApplicationContext();
            applicationContext.unregisterReceiver(powerSaveReceiver);
            powerSaveReceiver = null;
        }
        if (thermalListener != null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            powerManager.removeThermalStatusListener(thermalListener);
            thermalListener = null;
        }
        // The audio and input device schedulers made in onCreate end with the activity.
        audioDeviceMonitor.scheduler.service.shutdown();
        inputDeviceDetector.handler.service.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onFeralNetLoginResult(int resultCode, String resultMessage) {

    }

    /**
     * An intent from a notification action carries feral_action_id. The id is forwarded to native
     * only if FeralNotificationActivity still lists it as active, checked under its lock.
     */
    @Override
    public final void onNewIntent(Intent intent)
    {
        String actionId = intent.getStringExtra("feral_action_id");
        if (actionId != null && !actionId.isEmpty())
        {
            boolean notificationActive;
            synchronized (FeralNotificationActivity.lock)
            {
                notificationActive = FeralNotificationActivity.activeActionIds.contains(actionId);
            }
            if (notificationActive)
            {
                FeralNotificationActivityInterface.nativeOnMessageActionCallback(actionId);
            }
        }
        FeralGameActivityInterface.nativeSetAppLink(intent.getDataString());
        super.onNewIntent(intent);
    }

    /**
     * Stops audio device callbacks and input detection, disables and cancels vibration, and sets
     * resumed to false so later doWhenResumed calls queue until onResume.
     */
    @Override
    public final void onPause()
    {
        AudioDeviceDetector audioDeviceDetector = audioDeviceMonitor;
        AudioManager audioManager = (AudioManager)audioDeviceDetector.context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.unregisterAudioDeviceCallback(audioDeviceDetector);
        InputDeviceManager inputDeviceDetector = this.inputDeviceDetector;
        inputDeviceDetector.detecting = false;
        if (inputDeviceDetector.initialized) {
            Activity activeActivity = inputDeviceDetector.activity;
            // DialogRefreshRunnable(16) targets the input manager on the UI thread; onResume posts
            // the same mode after setting detecting back to true.
            DialogRefreshRunnable pauseRunnable = new DialogRefreshRunnable(16);
            pauseRunnable.target = inputDeviceDetector;
            VarHandle.storeStoreFence();
            activeActivity.runOnUiThread(pauseRunnable);
        }

        hapticsManager.enabled = false;
        VibrationManager.cancelAll();
        resumed = false;

        SharedPreferences appPrefs = getSharedPreferences();
        SharedPreferences.Editor prefsEditor = appPrefs.edit();
        // Backgrounded is set to "1" with apply, which writes asynchronously; onResume sets it
        // back to "0" except on the first resume.
        prefsEditor.putString("Backgrounded", "1");
        prefsEditor.apply();

        super.onPause();
    }

    /**
     * Action 3 runs on the UI thread.
     */
    @Override
    public final void onRequestNotchCalibration()
    {
        MainActivityActionRunnable runnable = new MainActivityActionRunnable(3);
        runnable.activity = this;
        VarHandle.storeStoreFence();
        runOnUiThread(runnable);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The steps below bring the detector's device lists in line with what AudioManager reports
        // now, while holding the shared AudioDeviceDetector.LOCK.
        AudioDeviceDetector detector = audioDeviceMonitor;

        Context context = detector.context;
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        synchronized (AudioDeviceDetector.LOCK) {
            ArrayList outputDevices = new ArrayList(Arrays.asList(audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)));
            ArrayList inputDevices = new ArrayList(Arrays.asList(audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)));

            // Forget the addresses of external headsets that were known so far
            List unwantedHeadsets = (List)Stream.of(new ArrayList[]{detector.sinkDevices, detector.sourceDevices}).flatMap(new ListStreamFunction(16)).collect(Collectors.toList());

            for (Object item : unwantedHeadsets) {
                AudioDeviceInfo deviceInfo = (AudioDeviceInfo)item;
                int deviceType = deviceInfo.getType();
                if (deviceType == AudioDeviceInfo.TYPE_BLE_HEADSET || deviceType == AudioDeviceInfo.TYPE_BLE_SPEAKER
                        || deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    detector.activeAddresses.remove(deviceInfo.getAddress());
                }
            }

            // Bluetooth and BLE addresses from the current lists are added back, so
            // activeAddresses loses headsets that left while paused and gains ones that arrived.
            List newHeadsets = (List)Stream.of(new ArrayList[]{outputDevices, inputDevices}).flatMap(new ListStreamFunction(16)).collect(Collectors.toList());

            for (Object item : newHeadsets) {
                AudioDeviceInfo deviceInfo = (AudioDeviceInfo)item;
                int deviceType = deviceInfo.getType();
                if (deviceType == AudioDeviceInfo.TYPE_BLE_HEADSET || deviceType == AudioDeviceInfo.TYPE_BLE_SPEAKER
                        || deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    detector.activeAddresses.add(deviceInfo.getAddress());
                }
            }

            // unchanged is true only when each current device passes a DeviceFilter built on the
            // old lists and each old device passes one built on the current lists. Even then, the
            // fresh lists replace the old ones.
            Stream newStream = Stream.of(new ArrayList[]{outputDevices, inputDevices}).flatMap(new ListStreamFunction(16));
            DeviceFilter firstCheck = new DeviceFilter();
            firstCheck.primaryDevices = detector.sinkDevices;
            firstCheck.secondaryDevices = detector.sourceDevices;
            VarHandle.storeStoreFence();

            boolean unchanged = false;
            if (newStream.allMatch(firstCheck)) {
                Stream currentStream = Stream.of(new ArrayList[]{detector.sinkDevices, detector.sourceDevices}).flatMap(new ListStreamFunction(16));

                DeviceFilter secondCheck = new DeviceFilter();
                secondCheck.primaryDevices = outputDevices;
                secondCheck.secondaryDevices = inputDevices;
                VarHandle.storeStoreFence();

                if (currentStream.allMatch(secondCheck)) {
                    detector.sinkDevices = outputDevices;
                    detector.sourceDevices = inputDevices;
                    unchanged = true;
                }
            }
            if (!unchanged) {
                // If the lists changed and there were no earlier devices, as on the first resume
                // after onCreate, the lists are stored and the initial output and input state goes
                // to native. If they changed and earlier devices existed, the lists are stored and
                // a focus retry is scheduled.
                if (detector.sinkDevices.isEmpty() && detector.sourceDevices.isEmpty()) {
                    detector.sinkDevices = outputDevices;
                    detector.sourceDevices = inputDevices;

                    if (detector.activity != null) {
                        boolean[] outputStates = detector.getOutputDeviceState();
                        boolean hasInput = detector.hasSourceDevice();
                        boolean hasOutput = outputStates[0];
                        FeralGameActivityInterface.nativeExternalAudioInitial(hasOutput, outputStates[1], hasInput);
                    }
                }
                else {
                    detector.sinkDevices = outputDevices;
                    detector.sourceDevices = inputDevices;
                    detector.scheduleFocusRetry();
                }
            }
        }

        // Focus is requested on every resume. The device callback is registered with a null
        // handler, so callbacks arrive on the main thread's looper.
        detector.requestAudioFocus();

        audioManager.registerAudioDeviceCallback(detector, null);

        InputDeviceManager inputDeviceDetector = this.inputDeviceDetector;
        inputDeviceDetector.detecting = true;

        if (inputDeviceDetector.initialized) {
            Activity activeActivity = inputDeviceDetector.activity;
            DialogRefreshRunnable resumeRunnable = new DialogRefreshRunnable(16);
            resumeRunnable.target = inputDeviceDetector;
            VarHandle.storeStoreFence();
            activeActivity.runOnUiThread(resumeRunnable);
        }

        hapticsManager.enabled = true;
        // resumed is set under the queue's lock, as doWhenResumed expects, so no entry is added
        // after this. Draining until poll returns null therefore runs each queued action once, in
        // the order queued.
        synchronized (resumeQueue)
        {
            resumed = true;
        }
        for (ResumeAction entry = (ResumeAction) resumeQueue.poll(); entry != null; entry = (ResumeAction) resumeQueue.poll())
        {
            if (entry.onUiThread)
                runOnUiThread(entry.action);
            else
                entry.action.run();
        }

        // An overlay that exists but is not open is animated open with false.
        TabOverlayFragment overlay = this.overlay;
        if (overlay != null && !overlay.overlayOpen)
            overlay.animateOpen(false);
        // The first resume after onCreate leaves Backgrounded as it is.
        if (firstResume)
        {
            firstResume = false;
            return;
        }


        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Backgrounded", "0");
        editor.apply();
    }

    /**
     * Starts asyncDriveBackup(false) each time state is saved, before the superclass saves.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        asyncDriveBackup(false);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        started = true;
        // At most one layout listener is registered per start; onStop removes it.
        windowLayoutTracker.addWindowLayoutInfoListener(this, getMainExecutor(), foldableState);

        // A startupComplete that arrived while stopped set startupPending; it is finished now that
        // started is true.
        if (startupPending)
        {
            startupPending = false;
            startupComplete();
        }
    }

    /**
     * Builds the startup queue in order: action 1, then action 6 when a user data folder clear was
     * requested, then performStoreStartupDialog runs, then action 10 is added last. It then makes
     * sure the overlay exists and runs the first step; the third flag is kept for startupComplete.
     */
    @Override
    public final void onStartupDialog(boolean first, boolean second, boolean third, boolean fourth, boolean fifth, boolean sixth)
    {
        startupDialogFlag = third;
        MainActivityActionRunnable actionRunnable = new MainActivityActionRunnable(1);
        actionRunnable.activity = this;
        VarHandle.storeStoreFence();
        startupSteps.add(actionRunnable);
        if (clearUserDataFolderId != 0)
        {
            MainActivityActionRunnable clearDataRunnable = new MainActivityActionRunnable(6);
            clearDataRunnable.activity = this;
            VarHandle.storeStoreFence();
            startupSteps.add(clearDataRunnable);
        }
        performStoreStartupDialog(first, second, third, fourth, fifth, sixth);

        MainActivityActionRunnable overlayRunnable = new MainActivityActionRunnable(10);
        overlayRunnable.activity = this;
        VarHandle.storeStoreFence();
        startupSteps.add(overlayRunnable);
        getFeralOverlay();
        nextStartupStep();
    }

    /**
     * started becomes false, so a startupComplete that arrives while stopped is deferred to
     * onStart. The fold listener is removed to match the add in onStart.
     */
    @Override
    public final void onStop()
    {
        TabOverlayFragment overlay = this.overlay;
        if (overlay != null)
        {
            overlay.onStop();
        }
        windowLayoutTracker.removeWindowLayoutInfoListener(foldableState);
        started = false;
        super.onStop();
    }

    /**
     * Native is told to free memory at TRIM_MEMORY_BACKGROUND and above, which includes the
     * moderate and complete levels, but not at the lower running levels.
     */
    @Override
    public final void onTrimMemory(final int level)
    {
        super.onTrimMemory(level);
        if (level >= TRIM_MEMORY_BACKGROUND)
        {
            nativeLowMemory();
        }
    }

    /**
     * With focus, the system bars are hidden, the fullscreen flags are re-applied and pointer
     * capture is requested. Pointer capture needs window focus, so it is released when focus goes.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            Window window = getWindow();
            hideSystemBars(window);
            applyFullscreenFlags();
            View decor = getWindow().getDecorView();
            decor.requestPointerCapture();
            return;
        }
        View decor = getWindow().getDecorView();
        decor.releasePointerCapture();
    }

    @Override
    public final void openStorageSettings()
    {
        startActivityForResult(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"), 0);
    }

    @Override
    public final void postOffscreenMessage(String filePath)
    {
        WebViewTask runnable = new WebViewTask(1);
        runnable.owner = this;
        runnable.text = filePath;
        VarHandle.storeStoreFence();
        runOnUiThread(runnable);
    }

    /**
     * Registers the single networkCallback to follow the default network; returns false only when
     * there is no ConnectivityManager.
     */
    @Override
    public final boolean registerNetworkConfigurationListener()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
            return true;
        }
        return false;
    }

    /**
     * An id is made only once, and only before startup finishes. Later calls return the same id,
     * and a call after startup with none requested returns 0. A nonzero id makes onStartupDialog
     * queue action 6.
     */
    @Override
    public final int requestClearUserDataFolder()
    {
        boolean finished = startupFinished;
        int currentId = clearUserDataFolderId;
        if ((currentId == 0) && !finished)
        {
            currentId = IdGenerator.nextId();
            clearUserDataFolderId = currentId;
        }
        return clearUserDataFolderId;
    }

    /**
     * Width and height travel as first and second of DeferredViewTask(0) to the UI thread.
     */
    @Override
    public final void resizeOffscreenWebView(int width, int height)
    {
        DeferredViewTask runnable = new DeferredViewTask(0);
        runnable.target = this;
        runnable.first = width;
        runnable.second = height;
        VarHandle.storeStoreFence();
        runOnUiThread(runnable);
    }

    /**
     * Finishes every activity of the task, starts the launch intent again and ends the process;
     * with no launch intent, nothing happens. Preferences written with commit are already on disk
     * by then.
     */
    @Override
    public final void restartApp() {
        String packageName = getPackageName();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            finishAffinity();
            startActivity(launchIntent);
            System.exit(0);
        }
    }

    /**
     * Asks the media scanner to index the file at path; a null path does nothing.
     */
    @Override
    public final void scanMedia(String path)
    {
        if (path != null)
        {
            Uri uri = Uri.fromFile(new File(path));
            if (uri != null)
            {
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                sendBroadcast(scanIntent);
            }
        }
    }

    /**
     * The notification is shown with null in the fourth argument and carries actionType and
     * actionId.
     */
    @Override
    public final void sendNotification(String title, String content, int actionId, String actionType)
    {
        FeralNotificationActivity.showNotification(this, title, content, null, actionType, actionId);
    }

    /**
     * refreshDialog travels as relayout; the change waits for resume and then runs on the UI
     * thread.
     */
    @Override
    public final void setAlertComponentVisibility(int dialogId, int componentId, int visibility, boolean refreshDialog)
    {
        ComponentVisibilityTask runnable = new ComponentVisibilityTask();
        runnable.dialogId = dialogId;
        runnable.componentId = componentId;
        runnable.visibility = visibility;
        runnable.relayout = refreshDialog;
        VarHandle.storeStoreFence();
        doWhenResumed(true, runnable);
    }

    /**
     * Unlike hideAlertDialog, this runs on the calling thread, or on the thread that resumes the
     * activity; it is not posted to the UI thread.
     */
    @Override
    public final void setAlertDialogButton(int dialogId, int buttonId, boolean enabled)
    {
        AlertButtonRunnable runnable = new AlertButtonRunnable(1);
        runnable.owner = this;
        runnable.dialogId = dialogId;
        runnable.resultCode = buttonId;
        runnable.enabled = enabled;
        VarHandle.storeStoreFence();
        doWhenResumed(false, runnable);
    }

    /**
     * Title, message and explanation are applied on the UI thread once the activity is resumed.
     */
    @Override
    public final void setAlertMessage(int dialogId, String title, String message, String explanation)
    {
        AlertMessageTask runnable = new AlertMessageTask(0);
        runnable.dialogId = dialogId;
        runnable.title = title;
        runnable.message = message;
        runnable.explanation = explanation;
        VarHandle.storeStoreFence();
        doWhenResumed(true, runnable);
    }

    /**
     * progressMode travels as progressIndex; the update waits for resume and then runs on the UI
     * thread.
     */
    @Override
    public final void setAlertProgress(int dialogId, String title, String message, float progress, int progressMode)
    {
        DialogUpdateTask runnable = new DialogUpdateTask();
        runnable.dialogId = dialogId;
        runnable.title = title;
        runnable.message = message;
        runnable.progress = progress;
        runnable.progressIndex = progressMode;
        VarHandle.storeStoreFence();
        doWhenResumed(true, runnable);
    }

    /**
     * Maps a constant name to its android.os.Process priority and applies it to the calling
     * thread. An unknown name or a refused change leaves the priority as it was.
     */
    @Override
    public final void setCurrentThreadPriority(String threadPriority)
    {
        int priorityValue;

        switch (threadPriority) {
            case "THREAD_PRIORITY_MORE_FAVORABLE":
                priorityValue = android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE;
                break;
            case "THREAD_PRIORITY_URGENT_DISPLAY":
                priorityValue = android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY;
                break;
            case "THREAD_PRIORITY_LESS_FAVORABLE":
                priorityValue = android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE;
                break;
            case "THREAD_PRIORITY_LOWEST":
                priorityValue = android.os.Process.THREAD_PRIORITY_LOWEST;
                break;
            case "THREAD_PRIORITY_FOREGROUND":
                priorityValue = android.os.Process.THREAD_PRIORITY_FOREGROUND;
                break;
            case "THREAD_PRIORITY_DISPLAY":
                priorityValue = android.os.Process.THREAD_PRIORITY_DISPLAY;
                break;
            case "THREAD_PRIORITY_URGENT_AUDIO":
                priorityValue = android.os.Process.THREAD_PRIORITY_URGENT_AUDIO;
                break;
            case "THREAD_PRIORITY_AUDIO":
                priorityValue = android.os.Process.THREAD_PRIORITY_AUDIO;
                break;
            case "THREAD_PRIORITY_VIDEO":
                priorityValue = android.os.Process.THREAD_PRIORITY_VIDEO;
                break;
            case "THREAD_PRIORITY_BACKGROUND":
                priorityValue = android.os.Process.THREAD_PRIORITY_BACKGROUND;
                break;
            case "THREAD_PRIORITY_DEFAULT":
                priorityValue = android.os.Process.THREAD_PRIORITY_DEFAULT;
                break;
            default:
                return;
        }
        try
        {
            android.os.Process.setThreadPriority(priorityValue);
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }

    /**
     * The flag is stored now; action 5 applies it on the UI thread once the activity is resumed.
     */
    @Override
    public final void setCursorClamp(boolean enabled)
    {
        cursorClamp = enabled;
        MainActivityActionRunnable runnable = new MainActivityActionRunnable(5);
        runnable.activity = this;
        VarHandle.storeStoreFence();
        doWhenResumed(true, runnable);
    }

    /**
     * The icon is stored at once, and action 12 shows it on the UI thread once the activity is
     * resumed.
     */
    @Override
    public final void setCursorIcon(CursorIcon cursorIcon)
    {
        this.cursorIcon = cursorIcon;
        MainActivityActionRunnable runnable = new MainActivityActionRunnable(12);
        runnable.activity = this;
        VarHandle.storeStoreFence();
        doWhenResumed(true, runnable);
    }

    /**
     * Only cursors created after this call use the new scale; existing CursorIcon objects keep
     * their size.
     */
    @Override
    public final void setCursorIconScale(float scale)
    {
        cursorIconScale = scale;
    }

    /**
     * The cast requires a GameInterfaceVariables; any other InterfaceVariables type throws
     * ClassCastException.
     */
    @Override
    public final void setInterfaceVariables(InterfaceVariables variables)
    {
        interfaceVariables = (GameInterfaceVariables) variables;
    }

    /**
     * The choice is saved with apply, and action 8 runs once the activity is resumed, on the
     * thread that resumes it.
     */
    @Override
    public final void setRenderUnderNotch(boolean enabled)
    {
        SharedPreferences sharedPrefs = getSharedPreferences();
        sharedPrefs.edit().putBoolean("RenderUnderNotch", enabled).apply();

        MainActivityActionRunnable runnable = new MainActivityActionRunnable(8);
        runnable.activity = this;
        VarHandle.storeStoreFence();
        doWhenResumed(false, runnable);
    }

    /**
     * Ignored when no text input dialog is shown.
     */
    @Override
    public final void setTextInputDialogSelection(int selectionStart, int selectionLength)
    {
        PairHolder dialog = textInputDialog;
        if (dialog != null)
        {
            ((DialogCallbacks) dialog.first).updateSelection(selectionStart, selectionLength, (BaseGameActivity) dialog.second);
        }
    }

    @Override
    public final void setTextInputDialogText(String nextText)
    {
        PairHolder dialog = textInputDialog;
        if (dialog != null)
        {
            ((DialogCallbacks) dialog.first).setText(nextText, (BaseGameActivity) dialog.second);
        }
    }

    /**
     * Tags are joined with commas for LocaleList.forLanguageTags, so ["en-US", "fr-FR"] becomes
     * "en-US,fr-FR"; null clears the list.
     */
    @Override
    public final void setTextInputLocales(String[] locales)
    {
        if (locales != null)
        {
            String localeString = TextUtils.join(",", locales);
            LocaleList localeList = LocaleList.forLanguageTags(localeString);
            textInputLocales = localeList;
            return;
        }
        textInputLocales = null;
    }

    /**
     * The id is made and returned at once, while the dialog itself waits for resume. explanation
     * travels as positiveLabel, button texts as items and button ids as checkedItems, matched
     * index by index.
     */
    @Override
    public final int showAlertDialog(String title, String message, String explanation, String[] buttonTexts, int[] buttonIds, FeralCommonDialogInterface.Component[] components, float delaySeconds)
    {
        int id = IdGenerator.nextId();
        ShowDialogRunnable dialog = new ShowDialogRunnable();
        dialog.activity = this;
        dialog.delaySeconds = delaySeconds;
        dialog.dialogId = id;
        dialog.title = title;
        dialog.message = message;
        dialog.positiveLabel = explanation;
        dialog.items = buttonTexts;
        dialog.checkedItems = buttonIds;
        dialog.components = components;
        VarHandle.storeStoreFence();
        doWhenResumed(true, dialog);
        return id;
    }

    /**
     * Returns 0 when no layout of that name exists. Otherwise it posts straight to the UI thread
     * without waiting for resume and returns the new id.
     */
    @Override
    public final int showCustomDialog(String layoutName, boolean modal, boolean closeable)
    {
        int layoutRes = getResources().getIdentifier(layoutName, "layout", getPackageName());
        if (layoutRes != 0)
        {
            int id = IdGenerator.nextId();
            CustomDialogTask custom = new CustomDialogTask();
            custom.activity = this;
            custom.layoutRes = layoutRes;
            custom.dialogId = id;
            custom.modal = modal;
            custom.closeable = closeable;
            custom.layoutName = layoutName;
            VarHandle.storeStoreFence();
            runOnUiThread(custom);
            return id;
        }
        return 0;
    }

    /**
     * A fixed dialog with one OK button, whose id is 1, and no components, queued until resume.
     */
    @Override
    public final int showExternalStorageErrorDialog()
    {
        int id = IdGenerator.nextId();
        String title = getResources().getString(R.string.GenericUI_ExternalStorageErrorTitle);
        String message = getResources().getString(R.string.GenericUI_ExternalStorageErrorExplanation);
        String ok = getResources().getString(R.string.GenericUI_OK);
        String[] options = new String[]{ok};
        int[] optionId = new int[]{1};
        FeralCommonDialogInterface.Component[] components = new FeralCommonDialogInterface.Component[0];
        DialogRunnable dialog = new DialogRunnable();
        dialog.owner = this;
        dialog.dialogId = id;
        dialog.title = title;
        dialog.message = message;
        dialog.labels = options;
        dialog.codes = optionId;
        dialog.components = components;
        VarHandle.storeStoreFence();
        doWhenResumed(true, dialog);
        return id;
    }

    /**
     * Reuses the id of the current progress dialog when there is one, so repeated calls update
     * that dialog instead of opening another; hideProgressDialog closes it.
     */
    @Override
    public final int showProgressDialog(float progress, String title, String message, String dismiss, String hide, int progressMode)
    {
        int id;
        CommonDialog dialog = progressDialog;
        if (dialog != null)
        {
            id = dialog.getID();
        }
        else
        {
            id = IdGenerator.nextId();
        }
        ProgressDialogTask runnable = new ProgressDialogTask();
        runnable.activity = this;
        runnable.dialogId = id;
        runnable.progress = progress;
        runnable.title = title;
        runnable.message = message;
        runnable.dismiss = dismiss;
        runnable.hide = hide;
        runnable.progressMode = progressMode;
        VarHandle.storeStoreFence();
        doWhenResumed(true, runnable);
        return id;
    }

    /**
     * All settings are packed into one TextInputRunnable and posted straight to the UI thread,
     * without waiting for resume.
     */
    @Override
    public final void showTextInputDialog(boolean multiline, int inputType, int selectionStart, int selectionEnd, boolean password, String text, String title, int maxLength)
    {
        TextInputRunnable runnable = new TextInputRunnable();
        runnable.activity = this;
        runnable.text = text;
        runnable.multiline = multiline;
        runnable.inputType = inputType;
        runnable.selectionStart = selectionStart;
        runnable.selectionEnd = selectionEnd;
        runnable.password = password;
        runnable.title = title;
        runnable.maxLength = maxLength;
        VarHandle.storeStoreFence();
        runOnUiThread(runnable);
    }

    @Override
    public final void startOffscreenWebView()
    {
        MainActivityActionRunnable runnable = new MainActivityActionRunnable(4);
        runnable.activity = this;
        VarHandle.storeStoreFence();
        runOnUiThread(runnable);
    }

    /**
     * While started, this marks startup finished and tells native three things: whether the
     * startup dialog flag was set, whether the overlay has an options tab (key 1), and whether a
     * splash is needed. While stopped, it only sets startupPending, and onStart calls it again.
     */
    @Override
    public final void startupComplete()
    {
        if (started)
        {
            startupFinished = true;
            startupPending = false;
            TabOverlayFragment overlay = this.overlay;
            boolean hasOptionsTab = overlay != null && overlay.tabs.get(1) != null;
            FeralGameActivityInterface.nativeStartupComplete(2, startupDialogFlag, hasOptionsTab, isSplashRequired());
            return;
        }
        startupFinished = false;
        startupPending = true;
    }

    /**
     * captureId travels as value of RefreshTask(0) to the UI thread.
     */
    @Override
    public final void triggerOffscreenCapture(int captureId)
    {
        RefreshTask runnable = new RefreshTask(0);
        runnable.activity = this;
        runnable.value = captureId;
        VarHandle.storeStoreFence();
        runOnUiThread(runnable);
    }

    /**
     * Unregisters the same callback instance that registerNetworkConfigurationListener registered,
     * so it must follow that call.
     */
    @Override
    public final boolean unregisterNetworkConfigurationListener()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            return true;
        }
        return false;
    }

    /**
     * Each position update becomes a MouseCaptureUpdater run on the UI thread. While paused,
     * updates pile up in the resume queue and run in order on resume.
     */
    @Override
    public final void updateCursorIconLocation(float x, float y)
    {
        MouseCaptureUpdater runnable = new MouseCaptureUpdater();
        runnable.activity = this;
        runnable.x = x;
        runnable.y = y;
        VarHandle.storeStoreFence();
        doWhenResumed(true, runnable);
    }

    /**
     * The bitmap, hotspot and bounds are all multiplied by cursorIconScale, with rect edges cut
     * toward zero. For example, scale 2 turns hotspot (3, 4) into (6, 8) and bounds (0, 0, 16, 16)
     * into (0, 0, 32, 32). At scale 1 the caller's bitmap is used as is.
     */
    @Override
    public final CursorIcon createCursor(Bitmap bitmap, float hotspotX, float hotspotY, float left, float top, float right, float bottom)
    {
        float scale = 1.0f;
        if (Math.abs(cursorIconScale - 1.0f) > Float.MIN_NORMAL)
        {
            scale = cursorIconScale;
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale), true);
        }
        PointF hotspot = new PointF(hotspotX * scale, hotspotY * scale);
        Rect bounds = new Rect((int)(left * scale), (int)(top * scale), (int)(right * scale), (int)(bottom * scale));
        return new CursorIcon(bitmap, hotspot, bounds);
    }

}
