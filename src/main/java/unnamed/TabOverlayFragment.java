/*
 * Hosts tab fragments in a full-screen dialog whose view is offset to the left by up to one screen
 * width, with a background that fades with that offset. Tabs are keyed by subscreen id and swapped
 * into R.id.viewContainer by showTab. Before onStart, showTab only records the request, and
 * onStart then replays it. Open and drag requests are posted to the UI thread through the attached
 * activity. showOverlay and hideOverlay switch visibility and focus, and notify the current tab
 * and, when host is set, the native side.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.belrebex.nativeframework.fragments.FeralOverlayInterface;
import com.belrebex.saintsrow3_android.R;

import java.lang.invoke.VarHandle;

public class TabOverlayFragment extends FeralOverlayInterface implements View.OnClickListener, DialogInterface.OnKeyListener {
    public static final int NO_TAB = 0;

    /**
     * Base for each hosted tab. titleRes is the string shown as the title when the tab is
     * selected, and onCommand receives sendCommand calls. onOverlayVisibilityChanged, a no-op by
     * default, hears the overlay being shown and hidden while the tab is current.
     */
    public abstract static class TabFragment extends Fragment {
        public TabOverlayFragment overlay;
        public int titleRes;
        public abstract void onCommand(int cmd, Object param);
        public void onOverlayVisibilityChanged(boolean visible) {}
    }

    public View rootView = null;
    public TextView titleView = null;


    public boolean started = false;
    /**
     * Set to true only by a showTab that arrives before the start; onStart and isOverlayOpened
     * read it.
     */
    public boolean overlayOpen = false;
    /**
     * Guards showOverlay and hideOverlay so each notifies once per transition; onStart resets it
     * to false.
     */
    public boolean dialogShown = false;
    public boolean dialogAdded = false;

    public BaseGameActivity activity = null;
    public BaseGameActivity host = null;
    public Dialog dialog = null;
    public ColorDrawable backgroundDrawable = null;
    /**
     * Alpha of the overlay colour, which applyTranslation scales by how much of the view is on
     * screen.
     */
    public int backgroundAlpha = 0;
    /**
     * -1 marks that no position is set yet: onStart then hides the overlay, and onCreateView
     * treats any negative value as 0.
     */
    public float position = -1.0f;
    /**
     * Maximum window width, set in onCreateDialog; both the open threshold and the off-screen
     * offset come from it.
     */
    public int screenWidth = 0;

    /**
     * Keyed by subscreen id; showTab, sendCommand and currentTab all index into it.
     */
    public final android.util.ArrayMap<Integer, TabFragment> tabs = new android.util.ArrayMap<Integer, TabFragment>();
    // -1 when no tab is selected
    public int currentTab = -1;

    public TabOverlayFragment() {
        setFullScreen(true);
    }

    @Override
    public void showTab(int subscreen)
    {
        if (started) {
            // Reselecting the current tab skips the transaction but still opens the overlay. An id
            // with no tab leaves currentTab unchanged and also opens the overlay.
            if (subscreen != currentTab) {
                TabFragment tab = tabs.get(subscreen);
                if (tab != null) {
                    titleView.setText(getResources().getString(tab.titleRes));
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    // Fade animations apply to enter and exit only; back-stack pops get none.
                    childFragmentManager.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0).replace(R.id.viewContainer, tab).commit();
                    currentTab = subscreen;
                }
            }

            animateOpen(true);
        } else {
            // Wait for fragment to start
            overlayOpen = true;
            currentTab = subscreen;
        }

    }

    @Override
    public void animateOpen(boolean open) {
        Activity activity = this.activity;
        // Before onAttach or after onDetach the activity is null, and the request is dropped.
        if (activity != null) {

            DeferredRunnable runnable = new DeferredRunnable(1);
            runnable.target = this;
            runnable.flag = open;
            // The fence keeps the stores to the runnable's fields ordered before the runnable is
            // handed to the UI thread.
            VarHandle.storeStoreFence();
            activity.runOnUiThread(runnable);
        }

    }

    @Override
    public void animatePositionEnd(float targetX)
    {
        // Opens when the release point is at or past half the width, and closes otherwise; with
        // screenWidth 1080, 540 opens and 539 closes. Without a view, only position is reset to 0.
        if (rootView != null)
            animateOpen(targetX >= screenWidth / 2.0f);
        else
            position = 0.0F;
    }

    @Override
    public void animatePosition(float x) {

        Activity activity = this.activity;
        if (activity != null) {

            PositionAnimationRunnable animatePositionRunnable = new PositionAnimationRunnable();
            animatePositionRunnable.overlay = this;
            animatePositionRunnable.position = x;
            VarHandle.storeStoreFence();
            activity.runOnUiThread(animatePositionRunnable);
        }
    }

    @Override
    public boolean isOverlayOpened()
    {
        return overlayOpen;
    }

    @Override
    public Object sendCommand(int subscreen, int command, Object param)
    {
        TabFragment tab = tabs.get(subscreen);
        if (tab != null) {
            tab.onCommand(command, param);
        }
        return null;
     }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fails with ClassCastException when the host activity is not a BaseGameActivity.
        this.activity = (BaseGameActivity) getActivity();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        started = true;
        dialogShown = false;

        // A position still at -1 means none was set, so the overlay starts hidden; this relies on
        // onCreateDialog having built dialog.
        if (position == -1)
            hideOverlay();

		if (overlayOpen && currentTab != -1) {
			int tab = currentTab;
			// currentTab is cleared before the replay so that showTab's check against the current
			// tab lets the transaction run, even when onCreateView already selected the same tab.
			currentTab = -1;
			showTab(tab);			
		}
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.btnClose)
            animateOpen(false);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
    {
        // Back closes the overlay and consumes the key; other keys return false and get the
        // dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            animateOpen(false);
            return true;
        }
        return false;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        activity = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
		Dialog dialog = this.dialog;
		if (dialog == null) {
			dialog = new Dialog(this.activity, R.style.feralAppTheme);
			this.dialog = dialog;

			Resources res = getResources();
			int color = res.getColor(R.color.feralOverlayBg, null);
			backgroundDrawable = new ColorDrawable(color);

			// Starts fully transparent; backgroundAlpha keeps the colour's own alpha as the upper
			// bound for applyTranslation.
			backgroundDrawable.setAlpha(0);
			backgroundAlpha = Color.alpha(color);

			Window window = dialog.getWindow();
			if (window != null)
				window.setBackgroundDrawable(backgroundDrawable);

			dialog.setOnKeyListener(this);
			screenWidth = dialog.getWindow().getWindowManager().getMaximumWindowMetrics().getBounds().width();
		}
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_feral_overlay, container, false);
        rootView = view;
        titleView = view.findViewById(R.id.textTitle);
        view.findViewById(R.id.btnClose).setOnClickListener(this);

		// On first creation the tab that showTab asked for before the start is shown, else the
		// first key of the ArrayMap. ArrayMap orders keys by hash code, which for Integer is the
		// value itself.
		if (savedInstanceState == null) {
			if (!tabs.isEmpty()) {
				Object key = tabs.containsKey(currentTab) ? Integer.valueOf(currentTab) : tabs.keySet().toArray()[0];
				int k = (int) key;
				TabFragment tab = tabs.get(key);
				if (tab != null) {
					titleView.setText(getResources().getString(tab.titleRes));
					FragmentManager childFragmentManager = getChildFragmentManager();
					childFragmentManager.beginTransaction().replace(R.id.viewContainer, tab).commit();
					currentTab = k;
				}
			}
		}

		// Places the view one screen width to the left, moved right by the stored position. With
		// width 1080 and position -1, the translation is -1080 and the background alpha is 0;
		// position 300 gives -780.
		int offset = screenWidth;
		float clamped = Math.max(position, 0.0f);
		applyTranslation(-offset + clamped);

        return view;
    }

    public void showIfNeeded()
    {
        // With no activity, or one not yet started, it returns without setting dialogAdded, so a
        // later call can retry.
        if (!dialogAdded) {
            BaseGameActivity activity = this.activity;
            if (activity == null || !activity.started)
                return;

            FragmentManager manager = activity.getSupportFragmentManager();
            show(manager, "overlay");
            dialogAdded = true;
        }
    }

    public void hideOverlay()
    {
        // Runs even when the dialog was not shown; the flags stop the window from taking key focus
        // and input method focus.
        dialog.hide();

        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		if (dialogShown) {
			dialogShown = false;

			TabOverlayFragment.TabFragment tabFragment = tabs.get(currentTab);
			if (tabFragment != null) {
				tabFragment.onOverlayVisibilityChanged(false);
			}

			if (host != null) {
				FeralGameActivityInterface.nativeOverlayUpdated(false);
			}
		}
    }

    public void applyTranslation(float x)
    {
        rootView.setTranslationX(x);
        // Fraction of the width still on screen, capped at 1. With width 1000 and x -250 it is
        // 0.75, so a colour alpha of 200 becomes 150.
        float alpha = (screenWidth + x) / (float) screenWidth;
        alpha = Math.min(alpha, 1.0f);
        backgroundDrawable.setAlpha((int) (backgroundAlpha * alpha));
    }

    public void showOverlay()
    {
        if (!dialogShown) {
            dialogShown = true;
            getDialog().show();
            Window window = getDialog().getWindow();
            if (window != null)
                window.setFlags(0, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            TabOverlayFragment.TabFragment tabFragment = tabs.get(currentTab);
            if (tabFragment != null) {
                tabFragment.onOverlayVisibilityChanged(true);
            }
            if (host != null) {
                FeralGameActivityInterface.nativeOverlayUpdated(true);
            }
        }
    }
}
