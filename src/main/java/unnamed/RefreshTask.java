/*
 * Reads the activity's offscreenWebView each time it runs, so a view removed before the task runs
 * is not touched.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.belrebex.framework.FeralOffscreenWebView;
import com.belrebex.nativeframework.FeralOffscreenWebViewInterface;

/**
 * kind picks the action. 0 captures what the offscreen web view shows, at its current size, and
 * hands the bitmap to native code with the id it was asked for (value). Without a web view nothing
 * is captured.
 */
public final class RefreshTask implements Runnable {
    public final int kind;
    public BaseGameActivity activity;
    public int value;

    public RefreshTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                FeralOffscreenWebView webView = this.activity.offscreenWebView;
                if (webView != null) {
                    // ARGB_8888 uses four bytes per pixel, so a 1280 by 720 view needs about 3.7
                    // MB per capture. A width or height of 0 makes createBitmap throw.
                    Bitmap capture = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.ARGB_8888);
                    webView.draw(new Canvas(capture));
                    // The bitmap is handed to native code and is not recycled here.
                    FeralOffscreenWebViewInterface.nativeOffscreenCapture(this.value, capture);
                }
                return;
        }
    }
}
