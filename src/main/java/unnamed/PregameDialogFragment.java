/*
 * Full-screen pre-game dialog with a download progress bar and label, a hidden play button, an
 * autoplay toggle, and login, logout and retry buttons. onCreateDialog builds the view, keeps
 * references to its widgets, posts a UI task and registers this fragment as the click listener.
 * onStart resets the login flag and, once the view exists, posts a refresh task. The login button
 * opens a login dialog that gets the account name and a reference back to this fragment.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;

import com.belrebex.saintsrow3_android.R;

import java.lang.invoke.VarHandle;

public class PregameDialogFragment extends ImmersiveDialogFragment implements View.OnClickListener {

    /**
     * rootView is null until onCreateDialog runs; onStart checks it before posting the refresh
     * task, and dismiss reads the toggle from it.
     */
    public View rootView;
    public ProgressBar progressBar;
    public TextView progressLabel;
    public Button playButton;

    /**
     * Set to false at the start of each onStart, before the refresh task is posted.
     */
    public boolean loggedIn = false;

    /**
     * Copied into each login dialog that the login button creates.
     */
    public String accountName;

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnPlay) {
            dismiss();
            throw null;
        } else if (id == R.id.btnFeralNetLogin) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // A new login dialog is made on each click and given this fragment so it can refer
            // back to it.
            LoginDialogFragment loginFragment = new LoginDialogFragment();
            loginFragment.accountName = accountName;
            loginFragment.pregameFragment = this;
            loginFragment.show(fragmentManager, "feralnet_login");
        } else if (id == R.id.btnFeralNetRetry) {
            if (!loggedIn) {
                throw null;
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        loggedIn = false;
        if (rootView != null) {
            Activity activity = getActivity();
            // runOnUiThread queues the refresh for the UI thread, or runs it at once if the caller
            // is already on that thread.
            UiAction refreshAction = new UiAction(21);
            refreshAction.target = this;
            // The fence publishes target before the task can be seen by the UI thread.
            VarHandle.storeStoreFence();
            activity.runOnUiThread(refreshAction);
        }
        if (!loggedIn) {
            throw null;
        }
    }

    @Override
    public final void dismiss() {
        // Window flags change before super.dismiss, while the dialog still exists.
        Window window = getDialog().getWindow();
        // FLAG_NOT_FOCUSABLE | FLAG_ALT_FOCUSABLE_IM
        window.setFlags(131080, 131080);
        ToggleButton autoPlayButton = (ToggleButton) rootView.findViewById(R.id.btnAutoPlay);
        autoPlayButton.isChecked();
        super.dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View frameLayout = layoutInflater.inflate(R.layout.fragment_feral_pregame_ui, null);
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();
        // FLAG_NOT_TOUCH_MODAL | FLAG_KEEP_SCREEN_ON
        window.setFlags(160, 160);
        ((BaseGameActivity) getActivity()).hideSystemBars(window);
        dialog.setContentView(frameLayout);
        window.getWindowManager().getMaximumWindowMetrics().getBounds().width();
        rootView = frameLayout;
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarDownload);
        // Progress is a percentage from 0 to 100, starting empty.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressLabel = (TextView) rootView.findViewById(R.id.labelProgressBarDownload);
        playButton = (Button) rootView.findViewById(R.id.btnPlay);
        // INVISIBLE rather than GONE, so the button keeps its place in the layout until it is
        // shown.
        playButton.setVisibility(View.INVISIBLE);
        ToggleButton togglePlaySetting = (ToggleButton) rootView.findViewById(R.id.btnAutoPlay);
        String autoplayLabel = this.getResources().getString(R.string.Startup_DisplayLaunchOptions);
        // Each label joins the launch-options text and a yes or no text with " : ".
        String yesLabel = autoplayLabel + " : " + this.getResources().getString(R.string.GenericUI_Yes);
        String noLabel = autoplayLabel + " : " + this.getResources().getString(R.string.GenericUI_No);
        togglePlaySetting.setTextOff(yesLabel);
        togglePlaySetting.setTextOn(noLabel);
        Activity activity = getActivity();
        UiTask task = new UiTask(4);
        task.target = this;
        task.arg = 0;
        VarHandle.storeStoreFence();
        activity.runOnUiThread(task);
        togglePlaySetting.setChecked(false);
        // One listener handles every button, choosing the action by view id in onClick.
        playButton.setOnClickListener(this);
        togglePlaySetting.setOnClickListener(this);
        rootView.findViewById(R.id.btnFeralNetLogin).setOnClickListener(this);
        rootView.findViewById(R.id.btnFeralNetLogOut).setOnClickListener(this);
        rootView.findViewById(R.id.btnFeralNetRetry).setOnClickListener(this);
        return dialog;
    }
}
