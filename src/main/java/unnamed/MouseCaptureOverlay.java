/*
 * Draws the cursor in a window above the game that takes no input. The icon and clamp come from
 * the activity when the view is built.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belrebex.framework.fragments.FeralMouseCaptureView;
import com.belrebex.nativeframework.types.CursorIcon;
import com.belrebex.saintsrow3_android.R;

/**
 * Transparent full-screen window over the game that draws the mouse cursor in a
 * FeralMouseCaptureView. It takes no touches and no focus, so input still goes to the activity.
 */
public class MouseCaptureOverlay extends ImmersiveDialogFragment
{
    public int themeResId;
    public CursorIcon cursorIcon;
    public View container;
    public FeralMouseCaptureView captureView;

    public MouseCaptureOverlay()
    {
        setFullScreen(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // themeResId must be set before the dialog is created, since it styles it.
        Dialog dialog = new Dialog(getActivity(), themeResId);
        Window window = dialog.getWindow();
        if (window != null)
        {
            // A panel window sits over the activity's own window.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setBackgroundDrawableResource(R.color.transparentFull);
            int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            // Passing flags as both value and mask sets just these two bits and leaves the other
            // window flags as they were.
            window.setFlags(flags, flags);
        }
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.feral_mouse_capture, container, false);
        // The icon and clamp set before the view existed are applied now. An overlay created by a
        // cursor move was given no icon, so it takes the activity's.
        BaseGameActivity activity = (BaseGameActivity) getActivity();
        // Both captureView and container are set only here, so updateCursor must not run before
        // onCreateView.
        captureView = view.findViewById(R.id.captureView);
        captureView.setCursorClamp(activity.cursorClamp);
        if (cursorIcon == null)
            cursorIcon = activity.cursorIcon;
        if (cursorIcon != null)
            captureView.setCursorIcon(cursorIcon);
        this.container = view;
        // The first visibility follows the icon that was just applied; with none, the container
        // starts invisible.
        updateCursor();
        return view;
    }

    /**
     * The drawn cursor shows only while the view holds an icon.
     */
    public final void updateCursor()
    {
        // INVISIBLE, not GONE, so the view keeps its layout while hidden.
        container.setVisibility(captureView.cursorIcon != null ? View.VISIBLE : View.INVISIBLE);
    }
}
