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

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseGameActivity gameView = this.owner;
                String url = this.text;
                WebView webView = gameView.feralFrameworkHelper;
                // When no WebView exists, both branches do nothing.
                if (webView != null) {
                    // Passing true also drops disk-cached files, so the reload fetches the URL
                    // afresh.
                    webView.clearCache(true);
                    gameView.feralFrameworkHelper.loadUrl(url);
                    return;
                }
                return;
            default:
                BaseGameActivity gameView2 = this.owner;
                String data = this.text;
                WebView webView2 = gameView2.feralFrameworkHelper;
                if (webView2 != null) {
                    // Uri.EMPTY as the target origin matches any page origin.
                    webView2.postWebMessage(new WebMessage(data), Uri.EMPTY);
                    return;
                }
                return;
        }
    }
}
