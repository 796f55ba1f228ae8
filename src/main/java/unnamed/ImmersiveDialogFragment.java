/*
 * Dialog fragment that defers showing until enabled and keeps the system bars hidden. Until
 * enableAndShowPendingDialogs runs, show and dismiss work on a static queue shared by every
 * instance, unless setAlwaysShow was called. Once started, the dialog hides the system bars
 * through the hosting activity, handles window insets itself, and schedules a delayed re-hide when
 * the bars become visible. Each start and stop adjusts an open-dialog counter on every registered
 * callback, hiding that callback's progress bar while the count is above zero.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.androidgamesdk.GameActivity;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class ImmersiveDialogFragment extends DialogFragment implements OnApplyWindowInsetsListener {
	/**
	 * Deferred dialogs in show order; addLast and pop make them reappear first in, first out. A
	 * second show of the same instance while disabled queues it twice, and dismiss removes one
	 * entry.
	 */
	private static final LinkedList<ImmersiveDialogFragment> sPendingDialogs = new LinkedList<>();
	private static final List<GlobalDialogCallback> sGlobalCallbacks = new ArrayList<>();
	/**
	 * Static, so one call to enableAndShowPendingDialogs enables every instance; nothing shown
	 * here sets it back to false.
	 */
	private static boolean mEnabled = false;
	private boolean mIsAlwaysShow = false;
	private boolean mIsFullScreenDialog = false;
	private View mDecorView;
	private Window mWindow;
	private boolean mHidingNavigation;

	public ImmersiveDialogFragment() {
	}

	public static void registerGlobalCallback(GlobalDialogCallback globalCb) {
		sGlobalCallbacks.add(globalCb);
	}

	public static void unregisterGlobalCallback(GlobalDialogCallback globalCb) {
		sGlobalCallbacks.remove(globalCb);
	}

	public static void enableAndShowPendingDialogs(GameActivity activity) {
		// Must be set before the loop: otherwise each show would re-queue the dialog and the queue
		// would never empty.
		mEnabled = true;

		FragmentManager manager = activity.getSupportFragmentManager();
		while (!sPendingDialogs.isEmpty()) {
			ImmersiveDialogFragment dialog = sPendingDialogs.pop();
			dialog.show(manager, null);
		}
	}

	/**
	 * Requires the hosting activity to implement ActivityHolder. Clearing the flag lets the next
	 * insets event with visible bars schedule another re-hide.
	 */
	public static void hideNavigation(ImmersiveDialogFragment dialog) {
		((ActivityHolder)dialog.getActivity()).hideSystemBars(dialog.mWindow);
		dialog.mHidingNavigation = false;
	}

	public void dismiss() {
		if (!(mEnabled || mIsAlwaysShow)) {
			sPendingDialogs.remove(this);
		} else {
			super.dismiss();
		}
	}

	public final boolean isFullScreen() {
		return mIsFullScreenDialog;
	}

	public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
		// The flag limits this to one pending delayed refresh at a time; the refresh is posted 500
		// ms later on the decor view.
		if (!mHidingNavigation && insets.isVisible(WindowInsetsCompat.Type.systemBars())) {
			mHidingNavigation = true;
			DialogRefreshRunnable refresh = new DialogRefreshRunnable(14);
			refresh.target = this;
			VarHandle.storeStoreFence();
			mDecorView.postDelayed(refresh, 500L);
		}
		Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
		// Bottom padding tracks the IME height, so content sits above the keyboard and returns to
		// 0 when it closes.
		mDecorView.setPadding(mDecorView.getPaddingLeft(), mDecorView.getPaddingTop(), mDecorView.getPaddingRight(), ime.bottom);
		return insets;
	}

	public final void onCreate(Bundle savedInstanceState) {
		// Passing null ignores any restored state; onSaveInstanceState clears the bundle, and
		// setCancelable(false) stops back presses and outside touches from dismissing.
		super.onCreate(null);
		setCancelable(false);
	}

	public final void onSaveInstanceState(Bundle outState) {
		outState.clear();
	}

	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			mWindow = dialog.getWindow();
			if (mWindow != null) {
				mDecorView = mWindow.getDecorView();
				((ActivityHolder)getActivity()).hideSystemBars(mWindow);
				ViewCompat.setOnApplyWindowInsetsListener(mDecorView, this);
				// The decor view takes the insets itself; onApplyWindowInsets pads it above the IME.
				WindowCompat.setDecorFitsSystemWindows(mWindow, false);
			}
		}

		// Hide the overlay view while at least one dialog is open
		for (GlobalDialogCallback globalCb : sGlobalCallbacks) {
			// Every registered callback is the loading screen, whose progress bar is hidden. It does
			// not count itself.
			LoadingDialogFragment hider = (LoadingDialogFragment)globalCb;
			if (this != hider) {
				// Example: two dialogs start, count 2, bar invisible; one stops, count 1, still
				// invisible; the second stops, count 0, visible again.
				int openCount = ++hider.openDialogCount;
				View hiddenView = hider.progressBar;
				if (hiddenView != null) {
					hiddenView.setVisibility(openCount > 0 ? View.INVISIBLE : View.VISIBLE);
				}
			}
		}

		mHidingNavigation = false;
	}

	public void onStop() {
		super.onStop();

		for (GlobalDialogCallback globalCb : sGlobalCallbacks) {
			LoadingDialogFragment hider = (LoadingDialogFragment)globalCb;
			if (this != hider) {
				// Undoes the increment made for this dialog in onStart.
				int openCount = --hider.openDialogCount;
				View hiddenView = hider.progressBar;
				if (hiddenView != null) {
					hiddenView.setVisibility(openCount <= 0 ? View.VISIBLE : View.INVISIBLE);
				}
			}
		}
	}

	public final void setAlwaysShow() {
		mIsAlwaysShow = true;
	}

	public final void setFullScreen(boolean isFullScreen) {
		mIsFullScreenDialog = isFullScreen;
	}

	public final void show(FragmentManager manager, String tag) {
		if (!(mEnabled || mIsAlwaysShow)) {
			sPendingDialogs.addLast(this);
		} else {
			super.show(manager, tag);
		}
	}
}
