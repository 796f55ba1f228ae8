/*
 * Sets up a WebView for off-screen use. Script is on, file URLs are allowed, and network loads,
 * caching, zoom and safe browsing are off. It is given a fixed 100×100 size and laid out directly,
 * and one bridge object serves as its client and as the "feral" script global.
 */
package com.belrebex.framework;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.belrebex.nativeframework.FeralOffscreenWebViewInterface;

public final class FeralOffscreenWebView extends FeralOffscreenWebViewInterface {

    public static final int BRIDGE_VERSION;
    public int width;
    public int height;

    static {
        BRIDGE_VERSION = 0;
    }

    public FeralOffscreenWebView(Context context) {
        super(context, 0);

        int mWidth = 100;
        int mHeight = 100;

        WebSettings settings = getSettings();
        settings.setAllowContentAccess(false);
        // Pages are reached through file URLs, and pages loaded from a file URL may read other
        // file URLs.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setJavaScriptEnabled(true);
        // Never load from the cache
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Block network loads
        settings.setBlockNetworkLoads(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(true);
        settings.setSafeBrowsingEnabled(false);

        // A scale of 100 percent keeps page pixels at a fixed ratio to view pixels.
        setInitialScale(100);

        // Existing layout params are reused if present, otherwise new ones are made with the same
        // size.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = mWidth;
            layoutParams.height = mHeight;
        } else {
            layoutParams = new ViewGroup.LayoutParams(mWidth, mHeight);
        }
        setLayoutParams(layoutParams);

        // These public fields copy the size the view is laid out at.
        width = mWidth;
        height = mHeight;

        // layout() sets the bounds directly, so the view has a 100×100 size without a parent
        // running measure and layout.
        layout(0, 0, mWidth, mHeight);

        FeralOffscreenWebView$WebViewInterface interface2 = new FeralOffscreenWebView$WebViewInterface();
        setWebViewClient(interface2);
        // Because the same instance is registered, script calling feral.setPropertyValue(...)
        // reaches the bridge methods.
        addJavascriptInterface(interface2, "feral");
        // A fully transparent background shows only what the page draws.
        setBackgroundColor(0x00000000);
    }
}
