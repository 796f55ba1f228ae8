/*
 * Runs one of two actions on the owner activity's offscreenWebView, chosen by kind; both do
 * nothing when that view is null.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebMessage;
import android.webkit.WebView;

public final class WebViewTask implements Runnable
{
    // 0 reloads the given URL, any other value posts the text as a web message
    public final int kind;
    public BaseGameActivity owner;
    public String text;

    public WebViewTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseGameActivity activity = this.owner;
                String url = this.text;
                WebView webView = activity.offscreenWebView;
                if (webView != null) {
                    // Passing true also clears disk-cached files, so the load cannot reuse cached
                    // copies.
                    webView.clearCache(true);
                    activity.offscreenWebView.loadUrl(url);
                    return;
                }
                return;
            default:
                String data = this.text;
                WebView messageView = this.owner.offscreenWebView;
                if (messageView != null) {
                    // The text is sent unchanged in a WebMessage with no ports and Uri.EMPTY as
                    // the target origin.
                    messageView.postWebMessage(new WebMessage(data), Uri.EMPTY);
                    return;
                }
                return;
        }
    }
}
