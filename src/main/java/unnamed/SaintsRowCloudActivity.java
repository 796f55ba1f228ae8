/*
 * Connects the native game activity to Google Play services: Play Games sign-in and achievements,
 * Play Billing, age signals, Drive save sync through a CloudFileCache, and a queue of numbered
 * startup steps. onCreate reads the manifest to decide whether Play Games and billing are enabled,
 * builds the shared helpers and publishes each field after a store-store fence;
 * initialiseFeralCloudDrive builds the Drive tracker separately. The interface methods reach these
 * helpers through the activity's fields, and the Drive lock, hash and quota calls block their
 * caller until the Drive work finishes. Sign-in outcomes from handleGooglePlayConnected and
 * onActivityResult feed checkStartupCompletion, which advances startup.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import com.belrebex.nativeframework.FeralBillingServicesInterface;
import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.belrebex.nativeframework.FeralGoogleCredentialManagerInterface;
import com.belrebex.nativeframework.FeralGooglePlayServicesInterface;
import com.google.android.gms.auth.api.identity.AuthorizationClient;
import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.agesignals.AgeSignalsAccessRequest;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.api.services.drive.model.About;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class SaintsRowCloudActivity extends BaseGameActivity {
	/**
	 * When false, onCreate checks the OBB files and isDataFilesVerified can report what was found;
	 * when true, both skip the OBB path.
	 */
	public static boolean playCoreEnabled;

	public static final byte[] encodedBlob =
	{
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
	};

	public static final Object syncLock = new Object();

	public PlayServicesBridge googlePlay;
	public GoogleCredentialManager credentialManager;
	public boolean googleSignInDone;
	/**
	 * Volatile, so a set made on another thread is seen here. resumeStartupAfterDialog reads and
	 * clears it, so repeat calls without a new set do nothing.
	 */
	public volatile boolean progressDialogPending;
	public AgeVerificationRequest ageVerifier;
	public SyncManager backupSync;
	/**
	 * Set by checkStartupCompletion while startup waits for sign-in; handleGooglePlayConnected and
	 * the 1002 result call checkStartupCompletion again when it is set.
	 */
	public boolean startupAwaitingSignIn;
	/**
	 * Copied from performStoreStartupDialog. When a primed connection finds it set and a splash is
	 * required, step 1 runs once and the flag is cleared.
	 */
	public boolean storeSignInRequested;
	/**
	 * Makes onResume restart the sign-in handler at most once after startup has finished.
	 */
	public boolean resumeHandled;
	public GoogleBillingManager billing;
	public CloudFileCache cloudDrive;
	public CloudSaveHelper cloudSaveHelper;
	public unnamed.NativeServiceConnection driveServiceConnection;

	/**
	 * Returns false. As a result isSplashRequired returns false, performStoreStartupDialog stores
	 * both Google options as false, and checkStartupCompletion proceeds without waiting for
	 * sign-in.
	 */
	public final boolean isDriveSyncAllowed()
	{
		return false;
	}

	@Override
	public final boolean HasPlaystoreReviewBeenGiven()
	{
		// Reads false when the key has never been written.
		return getSharedPreferences().getBoolean("HasReviewed", false);
	}

	@Override
	public final void addSaveGameFolder(String path, boolean offline)
	{
		if (this.cloudDrive != null)
		{
			// "." stands for the root and is stored as an empty folder name; other paths pass
			// through unchanged. Nothing is recorded before initialiseFeralCloudDrive has set
			// cloudDrive.
			String driveFolder = path.equals(".") ? "" : path;

			this.cloudDrive.addEntry(driveFolder, offline);
		}
	}

	@Override
	public final void asyncDriveBackup(boolean onLaunch)
	{
		SyncManager backup = this.backupSync;
		// Backups run only once startup has finished. They go to the single-thread executor that
		// onCreate stores in driveClient.
		if (backup != null && this.startupFinished)
		{
			StartupStep step = new StartupStep(9);
			step.activity = this;
			VarHandle.storeStoreFence();
			new DelayedExecutor(backup.driveClient.executor).execute(step);
		}
	}

	@Override
	public final void awardAchievement(String id)
	{
		final PlayServicesBridge state = googlePlay;
		final ActivityHolder activityHelper = state.activityWrapper;

		// Unlocks are sent only while Play Games is connected; otherwise the award is dropped, not
		// queued.
		if (state.isConnected())
		{
			// Look up the Achievement ID
			String packageName = activityHelper.getActivity().getPackageName();
			Resources res = activityHelper.getActivity().getResources();
			// The resource name is built by PathUtils.join from "achievement_" and the id.
			// getIdentifier returns 0 when no such string exists, and the call then does nothing.
			int resId = res.getIdentifier(PathUtils.join("achievement_", id), "string", packageName);
			if (resId != 0)
			{
				String achievementId = res.getString(resId);
				AchievementsClient achievements = PlayGames.getAchievementsClient(activityHelper.getActivity());
				achievements.unlock(achievementId);
			}
		}
	}

	@Override
	public final void cancelDriveSync()
	{
	}

	@Override
	public final void createCloudLock(String key)
	{
		CloudFileCache tracker = this.cloudDrive;
		if (tracker != null && tracker.isConnected())
		{
			// Create temp file
			tracker.ensureRoot();
			String lockPath = PathUtils.join(tracker.basePath, "feral.lock.tmp");
			File lockFile = new File(tracker.context.getExternalFilesDir(null), lockPath);

			// Each continuation starts only after the task before it finishes. The chain runs the
			// root fetch, then the tracker continuation, then the one holding the file and key,
			// then the one holding the file.
			Task waitRoot = tracker.fetchRoot();
			RefreshContinuation refresh = new RefreshContinuation(4);
			refresh.tracker = tracker;
			VarHandle.storeStoreFence();
			Task createLock = waitRoot.continueWithTask(refresh);

			UploadContinuation upload = new UploadContinuation(3);
			upload.tracker = tracker;
			upload.file = lockFile;
			upload.key = key;
			VarHandle.storeStoreFence();
			createLock = createLock.continueWithTask(upload);

			DispatchAdapter cleanup = new DispatchAdapter(5);
			cleanup.delegate = lockFile;
			VarHandle.storeStoreFence();
			Task finished = createLock.continueWith(cleanup);

			// Block until the lock has been written
			try
			{
				// Tasks.await blocks the calling thread and throws IllegalStateException when it
				// is called on the main thread, so this method must be called from a worker
				// thread.
				Tasks.await(finished);
			}
			catch (Exception e)
			{
				// Failures are logged and reported but not rethrown, so the caller cannot tell
				// whether the lock was written.
				e.printStackTrace();
				ErrorReporter.report(e);
			}
		}
	}

	@Override
	public final void deleteCloudLock(boolean async)
	{
		CloudFileCache tracker = this.cloudDrive;
		if (tracker != null && tracker.isConnected())
		{
			tracker.ensureRoot();

			// Remove the lock file
			Object lock = new Object();
			DriveClientHolder taskHelper = tracker.driver;
			// lock is held from before the chain starts, so its notify cannot come before the wait
			synchronized (lock)
			{
				Task waitRoot = tracker.fetchRoot();
				CallbackTask removeLock = new CallbackTask(3);
				removeLock.context = tracker;
				removeLock.argument = lock;
				VarHandle.storeStoreFence();
				Task deleteLock = waitRoot.continueWithTask(removeLock);
				taskHelper.combineTasks(Collections.singletonList(deleteLock));

				// With async true the method returns as soon as the chain is queued. Otherwise the
				// caller waits until the CallbackTask, which holds lock as its argument, notifies
				// it.
				if (!async)
				{
					try
					{
						lock.wait();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						tracker.context.finish();
					}
				}
			}
		}
	}

	@Override
	public final void doAgeVerification()
	{
		// The request helper is built once and then reused, so later calls only start it again.
		// Its installId starts empty, which means getAgeVerificationInstallId returns null before
		// the first call and "" until the helper changes the field.
		if (this.ageVerifier == null)
		{
			// Create a new request builder
			AgeVerificationRequest helper = new AgeVerificationRequest();
			helper.manager = AgeSignalsManagerFactory.create(this.getApplicationContext());
			helper.request = AgeSignalsAccessRequest.builder()
					.setActivity(this).build();
			helper.activity = this;
			helper.requestCode = 5;
			helper.installId = "";
			VarHandle.storeStoreFence();

			this.ageVerifier = helper;
		}

		// Start a new request
		this.ageVerifier.start();
	}

	@Override
	public final String getAgeVerificationInstallId()
	{
		String result = null;
		if (this.ageVerifier != null)
			result = this.ageVerifier.installId;

		return result;
	}

	@Override
	public final String[] getAvailableAssetPacksList()
	{
		return this.getResources().getStringArray(com.belrebex.saintsrow3_android.R.array.feral_asset_packs);
	}

	@Override
	public final SyncManager getBackupSync()
	{
		return this.backupSync;
	}

	@Override
	public final FeralBillingServicesInterface getBilling()
	{
		return this.billing;
	}

	@Override
	public final String getCloudLockDeviceHash()
	{
		String result = "";

		CloudFileCache tracker = this.cloudDrive;
		// Returns "" when there is no tracker or it is not connected. Otherwise the caller blocks
		// until the LockFileContinuation notifies lock, and the result is whatever that
		// continuation appended to builder.
		if (tracker != null)
		{
			if (tracker.isConnected())
			{
				tracker.ensureRoot();

				// Read the device hash from the lock file
				Object lock = new Object();
				StringBuilder builder = new StringBuilder();
				DriveClientHolder taskHelper = tracker.driver;
				// lock is held from before the chain starts, so its notify cannot come before the
				// wait
				synchronized (lock)
				{
					Task waitRoot = tracker.fetchRoot();
					LockFileContinuation readLock = new LockFileContinuation(1);
					readLock.owner = tracker;
					readLock.lock = lock;
					readLock.builder = builder;
					VarHandle.storeStoreFence();
					Task lockHash = waitRoot.continueWithTask(readLock);
					taskHelper.combineTasks(Collections.singletonList(lockHash));

					try
					{
						lock.wait();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						tracker.context.finish();
					}
				}

				// If the wait was interrupted, the activity is finishing and builder may still be
				// empty, so "" comes back.
				result = builder.toString();
			}
		}

		return result;
	}

	@Override
	public final FeralGoogleCredentialManagerInterface getCredentialManager()
	{
		return this.credentialManager;
	}

	@Override
	public final long getDriveRemainingSpace()
	{
		// -2 when Drive is unavailable, -1 when there is no quota limit
		long result = -2;

		CloudFileCache tracker = this.cloudDrive;
		if (tracker != null)
		{
			if (tracker.isConnected())
			{
				DriveClientHolder driveClient = tracker.driver;
				try
				{
					// This is a synchronous Drive API call on the calling thread, and it asks only
					// for the two quota fields.
					About about = driveClient.driveClient.about().get().setFields("storageQuota(limit,usage)").execute();
					Long limit = about.getStorageQuota().getLimit();
					Long usage = about.getStorageQuota().getUsage();
					if (limit != null)
					{
						// A missing usage counts as 0. For example, a limit of 15000 with usage
						// 4000 gives 11000, and the same limit with no usage gives 15000.
						long used = usage == null ? 0L : usage;
						result = limit - used;
					}
					else
					{
						result = -1;
					}
				}
				catch (IOException e)
				{
					// An IOException leaves the result at -2, the same value as when Drive is
					// unavailable.
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	@Override
	public final FeralGooglePlayServicesInterface getGooglePlay()
	{
		return this.googlePlay;
	}

	@Override
	public final boolean isSplashRequired()
	{
		boolean requireSplash = getSharedPreferences().getBoolean("UseDriveSaveSync", true);

		return requireSplash && isDriveSyncAllowed();
	}

	@Override
	public final void initialiseFeralCloudDrive()
	{
		// Create client
		DriveClientHolder driveClient = new DriveClientHolder();
		driveClient.executor = Executors.newSingleThreadExecutor();
		driveClient.activity = this;
		driveClient.driveClient = null;
		driveClient.offlineMode = true;
		VarHandle.storeStoreFence();

		// Initialise interface
		CloudFileCache tracker = new CloudFileCache();
		// The tracker starts paused and uninitialised. setDriveCloudRootFolder and
		// setDriveLocalRootFolder take effect only while initialized is false, so they must be
		// called before it is set.
		tracker.loaded = false;
		tracker.rootOffline = false;
		tracker.initialized = false;
		tracker.paused = true;
		tracker.hasError = new AtomicBoolean(false);
		tracker.context = this;
		tracker.driver = driveClient;
		// The root name and key both start as the package name; setDriveCloudRootFolder can later
		// replace only the key.
		tracker.rootName = tracker.rootKey = this.getPackageName();
		tracker.busy = new AtomicBoolean(false);
		tracker.entries = new HashMap<>(1);
		tracker.previousEntries = new HashMap<>();
		tracker.pendingFiles = new ArrayList<>();
		tracker.pendingDirs = Collections.synchronizedList(new ArrayList<>());
		tracker.pendingTasks = Collections.synchronizedList(new ArrayList<>());
		tracker.failedItems = Collections.synchronizedList(new ArrayList<>());
		tracker.basePath = "Documents";
		tracker.useRelativePaths = true;

		// The fence makes any thread that sees cloudDrive as non-null also see every field set
		// above.
		VarHandle.storeStoreFence();
		this.cloudDrive = tracker;
	}

	@Override
	public final boolean isDataFilesVerified()
	{
		boolean result = false;

		// True only when the Play Core path is off and PlayServicesBridge has marked the OBB data
		// available; with playCoreEnabled true the result is false.
		if (!playCoreEnabled && googlePlay != null)
		{
			if (googlePlay.obbAvailable)
				result = true;
		}

		return result;
	}

	@Override
	public final boolean isGoogleDriveAvailable()
	{
		boolean result = false;
		if (this.cloudDrive != null)
			result = this.cloudDrive.isConnected();

		return result;
	}

	@Override
	public final boolean isPlayCoreEnabled()
	{
		return playCoreEnabled;
	}

	/**
	 * primed selects the signed-in path. When unprimed, billing is marked retrying and flushed if
	 * it is already connected, and step 3 runs through doWhenResumed. When primed, the player id
	 * goes to native code and then one of three branches runs.
	 */
	public final void handleGooglePlayConnected(String playerId, boolean primed)
	{
		if (billing != null)
		{
			// retrying always mirrors !primed, so a primed connection clears it.
			billing.retrying = !primed;

			if (!primed && billing.connected)
				billing.postFlushTask();
		}

		if (primed)
		{
			// Pass player ID to native code
			FeralGameActivityInterface.nativeGooglePlayConnected(playerId);

			// While isDriveSyncAllowed is false this condition fails, so control falls to the
			// startup-finished branch or simply marks sign-in done.
			if (isSplashRequired() && (!googlePlay.hasDriveAccess() || storeSignInRequested))
			{
				if (!storeSignInRequested)
				{
					// A false result from ensureAuthorization marks sign-in done at once;
					// otherwise googleSignInDone is left unchanged here.
					if (!googlePlay.ensureAuthorization())
						googleSignInDone = true;
				}
				else
				{
					// Drive prompt requested from the game
					storeSignInRequested = false;
					StartupStep step = new StartupStep(1);
					step.activity = this;
					VarHandle.storeStoreFence();
					doWhenResumed(true, step);
				}
			}
			else if (this.startupFinished && !this.startupAwaitingSignIn)
			{
				StartupStep step = new StartupStep(2);
				step.activity = this;
				VarHandle.storeStoreFence();
				doWhenResumed(false, step);
			}
			else
			{
				googleSignInDone = true;
			}

			// Resumes a startup that checkStartupCompletion left waiting, once sign-in is marked
			// done.
			if (startupAwaitingSignIn && googleSignInDone)
				checkStartupCompletion(true);
		}
		else
		{
			StartupStep step = new StartupStep(3);
			step.activity = this;
			VarHandle.storeStoreFence();
			doWhenResumed(true, step);
		}
	}

	public final void resumeStartupAfterDialog()
	{
		// The flag is cleared before acting, so a second call returns without hiding the dialog or
		// advancing startup again.
		boolean wasPending = progressDialogPending;
		progressDialogPending = false;

		if (wasPending)
		{
			hideProgressDialog();
			nextStartupStep();
			asyncDriveBackup(true);
		}
	}

	public final void checkStartupCompletion(boolean nextStep)
	{
		// The waiting flag is set first and cleared only when sign-in is done or Drive sync is
		// off. With isDriveSyncAllowed false the check always passes, so nextStep alone decides
		// whether startup advances.
		startupAwaitingSignIn = true;

		if (googleSignInDone || !isDriveSyncAllowed())
		{
			startupAwaitingSignIn = false;

			// Transition to next screen
			if (nextStep)
				nextStartupStep();
		}
	}

	/////////////////
	// Activity callbacks
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Codes 1002 and 1007 carry authorization results, and codes 1 and 2 recheck the OBB
		// files. Every other code, including the 3 forwarded from onRequestPermissionsResult, goes
		// to the base class.
		switch (requestCode)
		{
			case 1002:
			{
				SignInHandler signIn = googlePlay.authState;

				// The result is parsed only while the handler awaits it, but googleSignInDone is
				// set in every case, so a waiting startup can proceed even when parsing fails or
				// is skipped.
				if (signIn != null && signIn.awaitingResult)
				{
					try
					{
						AuthorizationClient authClient = Identity.getAuthorizationClient(signIn.bridge.activityWrapper.getActivity());
						signIn.handleAuthorization(authClient.getAuthorizationResultFromIntent(data));
					}
					catch (ApiException e)
					{
						e.printStackTrace();
					}
				}

				googleSignInDone = true;
				// Any non-OK result, including a cancel, turns Drive sync off in the preferences
				// and in native code, so later isSplashRequired calls return false.
				if (resultCode != RESULT_OK)
				{
					// Authorization not granted: disable Drive sync
					SharedPreferences prefs = getSharedPreferences();
					prefs.edit().putBoolean("UseDriveSaveSync", false).apply();
					FeralGameActivityInterface.nativeSetGoogleDriveEnabled(false);
				}

				if (startupAwaitingSignIn)
					checkStartupCompletion(true);
				break;
			}

			case 1007:
			{
				PlayServicesBridge signIn = googlePlay;

				try
				{
					// Pass the (result)Intent to the AuthorizationClient and read the result
					AuthorizationClient authClient = Identity.getAuthorizationClient(signIn.activityWrapper.getActivity());
					// Unlike 1002, this path leaves googleSignInDone and the startup state
					// untouched.
					signIn.handleAuthorizationResult(authClient.getAuthorizationResultFromIntent(data));
				}
				catch (ApiException e)
				{
					e.printStackTrace();
				}
				break;
			}

			case 1:
				googlePlay.checkObbFiles();
				break;

			case 2:
				// The OBB files are rechecked only when the write permission is not granted.
				if (PermissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					googlePlay.checkObbFiles();
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public final void onCheckGoogleDrivePermissions(boolean drop)
	{
		if (isSplashRequired())
		{
			if (googlePlay != null && googlePlay.isConnected())
			{
				// Drop cached tokens if requested
				if (drop)
				{
					// Dropping clears both the handler's pending token and the Drive service
					// object held by cloudDrive's client holder before access is checked again.
					if (googlePlay.authState != null)
						googlePlay.authState.pendingToken = null;

					// Drop the Drive client
					if (cloudDrive.driver != null)
						cloudDrive.driver.driveClient = null;
				}

				// Re-authorize
				if (!googlePlay.hasDriveAccess())
					googlePlay.ensureAuthorization();
			}
		}
	}

	@Override
	public final void onCheckGoogleSignIn()
	{
		if (isDriveSyncAllowed() && googlePlay != null)
		{
			// The done flag is reset before the handler starts, so a following
			// checkStartupCompletion waits for the new result.
			googleSignInDone = false;

			if (googlePlay.authState != null)
				googlePlay.authState.start();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		resumeHandled = false;
		startupAwaitingSignIn = false;
		progressDialogPending = false;
		storeSignInRequested = false;
		googleSignInDone = false;

		// Load setup
		boolean googlePlayEnabled = false;
		boolean googlePurchaseEnabled = false;

		// Play Games is enabled only when the manifest metadata holds a non-empty games APP_ID,
		// and billing only when the BILLING permission is also requested. Any exception, such as
		// missing metadata or permissions, leaves both false.
		try
		{
			// Check for Google sign in ID
			PackageManager manager = this.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			String googleSignInId = info.metaData.getString("com.google.android.gms.games.APP_ID");

			if (googleSignInId != null && !googleSignInId.isEmpty())
			{
				googlePlayEnabled = true;

				PackageInfo pkgInfo = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
				String[] requestedPermissions = pkgInfo.requestedPermissions;

				// Check for the Billing permission
				for (String p : requestedPermissions)
				{
					if (p.equals("com.android.vending.BILLING"))
						googlePurchaseEnabled = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Initialise interface
		DriveClientHolder driveClient = new DriveClientHolder();
		driveClient.executor = Executors.newSingleThreadExecutor();
		driveClient.activity = this;
		driveClient.driveClient = null;
		driveClient.offlineMode = false;
		VarHandle.storeStoreFence();

		// Initialise interface
		SyncManager backup = new SyncManager();
		backup.primary = this;
		backup.secondary = this;
		backup.pendingItems = new ArrayList<>(2);
		backup.purchases = new ArrayList<>(2);
		backup.ownedItems = new ArrayList<>(2);
		backup.cache = new HashMap<>(2);
		backup.accountName = this.getPackageName();
		backup.cacheClient = null;
		backup.driveClient = driveClient;

		// The mkdirs result is ignored, so an existing folder is accepted as it is.
		File backupFolder = new File(this.getFilesDir(), "feral_backup");
		backupFolder.mkdirs();
		VarHandle.storeStoreFence();

		// backupSync keeps the manager only when pendingItems is non-empty; otherwise
		// getBackupSync returns null and asyncDriveBackup does nothing.
		this.backupSync = backup;
		if (backup.pendingItems.isEmpty())
			this.backupSync = null;

		// Initialise credential management
		GoogleCredentialManager credentialManager = new GoogleCredentialManager();
		credentialManager.activity = this;
		CredentialHelper helper = new CredentialHelper();
		helper.delegate = this;
		VarHandle.storeStoreFence();
		credentialManager.client = helper;

		credentialManager.passwordHashes = new HashMap<>();
		VarHandle.storeStoreFence();
		this.credentialManager = credentialManager;

		// Initialise Google Play
		final PlayServicesBridge googlePlay = new PlayServicesBridge();
		googlePlay.activityWrapper = this;
		googlePlay.authState = null;
		googlePlay.obbAvailable = false;

		// Initialise sign-in
		final SignInHandler authState = new SignInHandler();
		authState.bridge = googlePlay;

		// Init Google Play SDK
		PlayGamesSdk.initialize(this.getActivity());
		VarHandle.storeStoreFence();

		// The SDK is initialised before authState is attached and before googlePlay is published
		// to the activity field.
		googlePlay.authState = authState;
		VarHandle.storeStoreFence();

		this.googlePlay = googlePlay;
		googlePlay.activityHolder = this;

		// Google Play sign-in
		if (!googlePlayEnabled)
		{
			SharedPreferences prefs = this.getSharedPreferences();
			prefs.edit().putBoolean("UseGoogleSignIn", false).apply();
		}

		// Initialise Play Billing
		if (googlePurchaseEnabled)
		{
			PlayServicesBridge playServices = this.googlePlay;
			// Created only when billing is enabled; otherwise billing stays null, and onResume and
			// handleGooglePlayConnected check for that before using it.
			GoogleBillingManager billingManager = new GoogleBillingManager();
			billingManager.host = this;
			billingManager.listener = playServices;
			billingManager.skuDetailsMap = new HashMap<>();
			billingManager.acknowledgedPurchases = new ArrayList<>();
			billingManager.pendingPurchases = new ArrayList<>();
			billingManager.purchaseMap = new HashMap<>();
			billingManager.pendingByType = new TreeMap<>();
			billingManager.connected = false;
			billingManager.querying = false;
			billingManager.pendingCallback = null;
			billingManager.flushTask = null;
			billingManager.scheduledFuture = null;
			billingManager.dialog = null;
			billingManager.pendingToken = null;
			// Billing tasks are scheduled on their own single-thread scheduled executor.
			billingManager.taskQueue = new DelayedExecutor(Executors.newSingleThreadScheduledExecutor());
			billingManager.nativeLoaded = new AtomicBoolean(false);
			billingManager.lock = new ReentrantReadWriteLock();
			billingManager.syncLock = new Object();
			(billingManager.skuList = new ArrayList<>()).isEmpty();
			VarHandle.storeStoreFence();

			this.billing = billingManager;
			// googlePlay keeps its own reference to the same manager.
			this.googlePlay.billing = billingManager;
		}

		if (!playCoreEnabled)
			googlePlay.checkObbFiles();
	}

	@Override
	public final void onDestroy()
	{
		if (driveServiceConnection != null)
		{
			// Synchronizing on the connection object stops the unbind and the looper quit from
			// interleaving with other code that locks the same object.
			synchronized (driveServiceConnection)
			{
				try
				{
					// unbindService throws IllegalArgumentException when the service is not bound;
					// ignoring it still lets the handler's looper be quit.
					driveServiceConnection.activity.unbindService(driveServiceConnection);
				}
				catch (IllegalArgumentException ignored)
				{
				}

				driveServiceConnection.handler.getLooper().quit();
			}
		}

		super.onDestroy();
	}

	@Override
	public final void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig)
	{
		super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
		FeralGameActivityInterface.nativeSendWindowedModeAnalytics(isInMultiWindowMode);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 1:
				googlePlay.checkObbFiles();
				break;

			case 2:
				// An empty result means the request was cancelled
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
					googlePlay.checkObbFiles();
				break;

			// onActivityResult has no case for code 3, so a granted result forwarded there ends in
			// the base class's onActivityResult with null data.
			case 3:
				// A runtime grant of the notification permission fetches the push token, as the
				// result of the settings page does
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					onActivityResult(3, RESULT_OK, null);
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public final void onRequestPlaystoreReview()
	{
		StartupStep step = new StartupStep(8);
		step.activity = this;
		VarHandle.storeStoreFence();
		doWhenResumed(true, step);
	}

	@Override
	public final void onResume()
	{
		// Captured before super.onResume, so the restart check below uses the value the flag had
		// on entry.
		boolean signInDoneOnEntry = googleSignInDone;

		super.onResume();

		if (billing != null && this.startupFinished)
		{
			ReentrantReadWriteLock lock = this.billing.lock;
			// Pending work is read under the read lock, which the case-1 setup in
			// DeferredBillingTask excludes by holding the write lock.
			lock.readLock().lock();
			boolean queried;
			try
			{
				queried = this.billing.hasPendingFor(300) ||
						this.billing.hasPendingFor(400) ||
						this.billing.hasPendingFor(500);
			}
			finally
			{
				lock.readLock().unlock();
			}

			// Requery when nothing is pending
			if (!queried)
			{
				// Details are re-queried only when none are cached, while the PollingCheck task is
				// queued with 200 whenever nothing is pending for 300, 400 or 500.
				if (this.billing.skuDetailsMap.isEmpty())
					this.billing.queryDetails(this.billing.skuList);

				this.billing.enqueueTask(200, false, new unnamed.PollingCheck(this.billing, 1), null);
			}
		}

		// The handler is restarted only when sign-in was done on entry, startup has finished and
		// this has not happened before; with isDriveSyncAllowed false it never runs.
		if (signInDoneOnEntry && this.googlePlay != null && !resumeHandled && isDriveSyncAllowed())
		{
			if (this.startupFinished)
			{
				resumeHandled = true;
				if (googlePlay.authState != null)
					googlePlay.authState.start();
			}
		}
	}

	@Override
	public final void openStorePage(String url)
	{
		// url is a package id appended to the details link, so "com.example.game" opens that app's
		// page. The intent targets the Play Store app, and startActivity throws
		// ActivityNotFoundException when that app is missing.
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url));
		viewIntent.setPackage("com.android.vending");
		this.startActivity(viewIntent);
	}

	@Override
	public final void performStoreStartupDialog(boolean requestSignIn, boolean autosave, boolean useDriveSaveSync, boolean useGoogleSignIn, boolean backup, boolean verifyAge)
	{
		storeSignInRequested = requestSignIn;

		// Both options are forced to false while Drive sync is not allowed.
		useDriveSaveSync &= isDriveSyncAllowed();
		useGoogleSignIn &= isDriveSyncAllowed();
		getSharedPreferences().edit().putBoolean("UseDriveSaveSync", useDriveSaveSync).putBoolean("UseGoogleSignIn", useGoogleSignIn).apply();

		// Steps are appended in order: connect 0, the optional age check 5, the common step 6, the
		// Play step 7, then the final DeferredRunnable told whether the Google steps were added.
		// Without googlePlay only step 6 and the final step are queued.
		final boolean googleFeaturesRequired = googlePlay != null;
		if (googleFeaturesRequired)
		{
			StartupStep connectStep = new StartupStep(0);
			connectStep.activity = this;
			VarHandle.storeStoreFence();
			addStartupStep(connectStep);

			if (verifyAge)
			{
				StartupStep optionalStep = new StartupStep(5);
				optionalStep.activity = this;
				VarHandle.storeStoreFence();
				addStartupStep(optionalStep);
			}
		}

		StartupStep commonStep = new StartupStep(6);
		commonStep.activity = this;
		VarHandle.storeStoreFence();
		addStartupStep(commonStep);

		if (googleFeaturesRequired)
		{
			StartupStep playStep = new StartupStep(7);
			playStep.activity = this;
			VarHandle.storeStoreFence();
			addStartupStep(playStep);
		}

		DeferredRunnable finalStep = new DeferredRunnable(0);
		finalStep.target = this;
		finalStep.flag = googleFeaturesRequired;
		VarHandle.storeStoreFence();
		addStartupStep(finalStep);
	}

	@Override
	public final void resetAchievements()
	{
		final PlayServicesBridge playHelper = this.googlePlay;
		if (playHelper.isConnected())
		{
			// retrieve scopes
			Scope gamesScope = new Scope("https://www.googleapis.com/auth/games");
			List<Scope> scopes = Collections.singletonList(gamesScope);

			// build request
			AuthorizationRequest request = AuthorizationRequest.builder()
					.setRequestedScopes(scopes).build();
			AuthorizationClient authorization = Identity.getAuthorizationClient(playHelper.activityWrapper.getActivity());
			// Nothing is reset directly here. The call starts an authorization for the games
			// scope, and AuthorizationCallback 0 continues with the bridge on success.
			Task<AuthorizationResult> proceed = authorization.authorize(request);

			AuthorizationCallback onAuthorized = new AuthorizationCallback(0);
			onAuthorized.bridge = playHelper;
			VarHandle.storeStoreFence();
			proceed.addOnSuccessListener(onAuthorized).addOnFailureListener(new FailureListener(1));
		}
	}

	@Override
	public final void setAchievementSteps(String id, int steps)
	{
		final PlayServicesBridge playHelper = googlePlay;
		final ActivityHolder activityHelper = playHelper.activityWrapper;

		// Uses the same resource lookup as awardAchievement. steps goes unchanged to setSteps,
		// which sets the progress to that count rather than adding to it.
		if (playHelper.isConnected())
		{
			String packageName = activityHelper.getActivity().getPackageName();
			Resources res = activityHelper.getActivity().getResources();
			int resId = res.getIdentifier(PathUtils.join("achievement_", id), "string", packageName);
			if (resId != 0)
			{
				String achievementId = res.getString(resId);
				AchievementsClient achievements = PlayGames.getAchievementsClient(activityHelper.getActivity());
				achievements.setSteps(achievementId, steps);
			}
		}
	}

	@Override
	public final void setDriveCloudRootFolder(String folderId)
	{
		CloudFileCache tracker = this.cloudDrive;

		// Ignored once the tracker is initialized; until then the key keeps the package name set
		// by initialiseFeralCloudDrive.
		if (tracker != null && !tracker.initialized)
			tracker.rootKey = folderId;
	}

	@Override
	public final void setDriveLocalRootFolder(String driveRootPath, boolean useRelativePaths)
	{
		CloudFileCache tracker = this.cloudDrive;

		if (tracker != null && !tracker.initialized)
		{
			tracker.basePath = driveRootPath;
			tracker.useRelativePaths = useRelativePaths;
		}
	}

	@Override
	public final void showAchievements()
	{
		final PlayServicesBridge googlePlay = this.googlePlay;
		if (googlePlay.isConnected())
		{
			Activity activity = googlePlay.activityWrapper.getActivity();
			AchievementsClient achievements = PlayGames.getAchievementsClient(activity);
			Task<Intent> uiLaunch = achievements.getAchievementsIntent();
			// AuthorizationCallback 1 receives the achievements intent; nothing is shown while
			// disconnected.
			AuthorizationCallback onIntent = new AuthorizationCallback(1);
			onIntent.bridge = googlePlay;
			VarHandle.storeStoreFence();
			uiLaunch.addOnSuccessListener(onIntent);
		}
	}

	@Override
	public final boolean triggerDriveSync(boolean isInit, boolean verify, boolean flushRealms)
	{
		boolean result = false;

		CloudFileCache tracker = this.cloudDrive;
		if (tracker != null)
		{
			// The folder caches are cleared before the busy check, so they are cleared even when
			// no sync starts.
			if (flushRealms)
			{
				for (FolderEntry item : (Collection<FolderEntry>) tracker.entries.values())
				{
					if (item.folder != null)
					{
						DriveFolderCache folderCache = (DriveFolderCache) item.folder;
						folderCache.fileCache.clear();
						folderCache.folderCache.clear();
					}
				}
			}

			// The busy flag allows only one sync at a time. A call made while a sync holds it
			// returns false. Without a connection the flag is not taken.
			boolean started = tracker.isConnected() && tracker.busy.compareAndSet(false, true);

			// An init sync is refused while the tracker is paused. For example, isInit true with
			// paused true gives false even after the flag was taken, while a non-init sync depends
			// only on started.
			if (!isInit || !tracker.paused)
				result = started;

			// A refused start gives the flag back, so a later sync can run
			if (!result && started)
				tracker.busy.set(false);

			if (result)
			{
				// Run the sync on the Drive executor
				SyncRunnable sync = new SyncRunnable();
				sync.tracker = tracker;
				sync.isInit = isInit;
				sync.verify = verify;
				VarHandle.storeStoreFence();
				// The sync runs on the single executor of the client holder built in
				// initialiseFeralCloudDrive.
				new DelayedExecutor(tracker.driver.executor).execute(sync);
			}
		}

		return result;
	}
}
