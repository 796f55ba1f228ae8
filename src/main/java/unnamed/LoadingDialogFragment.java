/*
 * Shows a loading view in a dialog window styled from the theme's loadingScreen attributes.
 * onCreateDialog builds the window with themeResId. onCreateView inflates the layout and applies
 * the optional logo and background drawables. onStart and onStop register and unregister this
 * fragment with ImmersiveDialogFragment's global callbacks. openDialogCount decides whether the
 * progress bar is hidden.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belrebex.saintsrow3_android.R;

public class LoadingDialogFragment
        extends ImmersiveDialogFragment
        implements GlobalDialogCallback {
    public int themeResId;
    public View progressBar;
    /**
     * onCreateView reads this once, so a change made after the view exists does not affect the
     * bar.
     */
    public int openDialogCount = 0;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // themeResId must be set before the dialog is created. Its theme is also the one whose
        // attributes onCreateView resolves through the dialog's context.
        Dialog dialog = new Dialog(this.getActivity(), this.themeResId);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setBackgroundDrawableResource(R.color.transparentFull);
            int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Passing the flags as both value and mask sets these four and leaves every other
            // window flag as it was. Together they keep the screen on and let touches and focus go
            // to the windows behind.
            window.setFlags(flags, flags);
        }
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean hide = false;
        View view = inflater.inflate(R.layout.fragment_feral_loading_screen, container, false);
        // Attributes are resolved against the dialog's context, so they come from the themeResId
        // theme.
        Context context = this.getDialog().getContext();
        int[] attrs = Styleables.loadingScreen;
        Drawable splashLogo;
        Drawable splashBg;
        try (TypedArray attributes = context.obtainStyledAttributes(attrs)) {
            // In the loadingScreen attribute set, index 1 is the logo and index 0 the background.
            // Try-with-resources closes the TypedArray.
            splashLogo = attributes.getDrawable(1);
            splashBg = attributes.getDrawable(0);
        }
        // The theme may leave out either drawable, and the layout's own defaults then stay in
        // place.
        if (splashLogo != null) {
            ((ImageView) view.findViewById(R.id.splashLogo)).setImageDrawable(splashLogo);
        }
        if (splashBg != null) {
            view.setBackground(splashBg);
        }
        this.progressBar = view.findViewById(R.id.progressBarLoading);
        if (this.progressBar != null) {
            // A openDialogCount above zero makes the bar INVISIBLE, which keeps its layout space.
            // Zero or less shows it.
            if (this.openDialogCount > 0) {
                hide = true;
            }
            this.progressBar.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so the global callback
        // reaches it only while it is started.
        ImmersiveDialogFragment.registerGlobalCallback(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        ImmersiveDialogFragment.unregisterGlobalCallback(this);
    }
}
